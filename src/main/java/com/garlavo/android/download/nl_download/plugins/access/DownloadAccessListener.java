package com.garlavo.android.download.nl_download.plugins.access;

/**
 * A Listener for {@link DownloadAccessPlugin}, that use for notify client download state changed
 */
public interface DownloadAccessListener {

    /**
     * when client want to download files, but this plugin return can't download =>
     * so client can notify user why can't download
     *
     * @param status the reason why can't download
     * @see DownloadAccessStatus
     */
    void downloadAccessDenied(@DownloadAccessStatus.AccessStatus int status);
}
