/*
 * Declares how the download module asks for the sub-type string of an item.
 */
package com.garlavo.android.download.nl_download.delegate;

import com.garlavo.android.download.nl_download.bean.NLDownloadItem;

public interface NLDownloadParamsDelegate {

    String getDownloadSubType(NLDownloadItem item);
}
