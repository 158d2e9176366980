/*
 * Adds per-task progress updates to the lifecycle callbacks.
 */
package com.garlavo.android.download.download_base;

public interface DownloadListener extends DownloadCallback {

	void onProgress(DownloadInfo model);
}
