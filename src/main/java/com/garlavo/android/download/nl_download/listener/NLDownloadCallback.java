/*
 * Reports the lifecycle events of a download item: start, removal, finish and error.
 */
package com.garlavo.android.download.nl_download.listener;

import com.garlavo.android.download.nl_download.bean.NLDownloadItem;

public interface NLDownloadCallback {

    void onStart(NLDownloadItem task);

    void onRemove(NLDownloadItem task);

    void onFinish(NLDownloadItem task);

    void onError(NLDownloadItem task);
}
