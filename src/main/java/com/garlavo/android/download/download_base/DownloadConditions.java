package com.garlavo.android.download.download_base;

import java.io.Serializable;
import java.util.Map;

/**
 * Supplies everything needed to create a download task when passed to addDownloadToQueue.
 */
public interface DownloadConditions {
    String acquireDownloadType();

    String acquireDownloadSubType();

    String acquireDownloadUrlSubstitute();

    String acquireDownloadOwner();

    /**
     * Download Tag
     *
     * @return
     */
    String acquireDownloadTag();

    /**
     * Download FileName
     *
     * @return
     */
    String acquireDownloadFileName();

    /**
     * Download Folder
     *
     * @return
     */
    String acquireDownloadFolder();

    /**
     * Download Url
     *
     * @return
     */
    Map<String, SubTaskEntity> acquireDownloadUrl();

    /**
     * download data substitute (for saving customer data ext.)
     *
     * @return
     */
    String acquireDownloadDataSubstitute();

    /**
     * download priority (set task in waiting queue which priority is higher)
     *
     * @return
     */
    int acquireDownloadPriority();

    /**
     * download extra data, used by custom
     *
     * @return
     */
    Serializable acquireDownloadExtra1();

    /**
     * Second and third custom payloads, carried alongside the first and readable back through
     * DownloadInfo.
     */
    Serializable acquireDownloadExtra2();

    Serializable acquireDownloadExtra3();
}
