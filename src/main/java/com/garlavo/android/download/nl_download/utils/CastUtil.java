/*
 * Adapts a base DownloadInfo into the NLDownloadItem type by wrapping it in NLDownloadItemImpl.
 */
package com.garlavo.android.download.nl_download.utils;

import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadItemImpl;

public class CastUtil {

    /**
     * DownloadInfo 转 NLDownloadItem
     */
    public static NLDownloadItem downloadInfo2NLDownloadItem(DownloadInfo downloadInfo) {
        // A null input yields null instead of an empty wrapper.
        if (downloadInfo == null){
            return null;
        }
        return new NLDownloadItemImpl(downloadInfo);
    }
}
