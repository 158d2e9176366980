/*
 * Pluggable lookup that resolves a task's download URLs and reports the outcome through the given
 * listener.
 */
package com.garlavo.android.download.download_base.delegate;

import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;

public interface DownloadAssetsDelegate {

    void getDownloadUrl(DownloadInfo model, OnGetDownloadUrlListener listener);

}
