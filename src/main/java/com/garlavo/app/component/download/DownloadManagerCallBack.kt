/*
 * Actions a download row reports to its host: play an item, delete it, and signal that a removal
 * has finished.
 */
package com.garlavo.app.component.download

import com.garlavo.android.download.nl_download.bean.NLDownloadItem

interface DownloadManagerCallBack {

    fun playDownloadInfo(item: NLDownloadItem)

    fun deleteDownloadInfo(item: NLDownloadItem)

    fun removeFinished(item: NLDownloadItem)
}
