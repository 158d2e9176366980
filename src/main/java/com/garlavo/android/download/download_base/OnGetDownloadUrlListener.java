/*
 * Result of a URL lookup: a sub-task map on success, a message on failure.
 */
package com.garlavo.android.download.download_base;

import java.util.Map;

public interface OnGetDownloadUrlListener {

	public void onSuccess(DownloadInfo model, Map<String, SubTaskEntity> urls);

	public void onFail(DownloadInfo model, String msg);

}
