/*
 * Lifecycle callbacks fired with a task's DownloadInfo on start, finish, error and removal.
 */
package com.garlavo.android.download.download_base;

public interface DownloadCallback {

	void onStart(DownloadInfo model);

	void onFinish(DownloadInfo model);


	void onError(DownloadInfo model);

	void onRemove(DownloadInfo model);

}
