/*
 * Declares the single lookup through which the download module fetches its shared
 * NLDownloadGlobalData.
 */
package com.garlavo.android.download.nl_download.delegate;

import com.garlavo.android.download.nl_download.bean.NLDownloadGlobalData;

@SuppressWarnings("EmptyMethod")
public interface NLDownloadGlobalDataDelegate {

    NLDownloadGlobalData getGlobalData();
}
