/*
 * Declares how the download module asks for the URL of an item, with the answer delivered later
 * through a listener.
 */
package com.garlavo.android.download.nl_download.delegate;

import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;

@SuppressWarnings("EmptyMethod")
public interface NLDownloadAssetsDelegate {

    void getDownloadUrl(NLDownloadItem item, OnGetDownloadUrlListener listener);
}
