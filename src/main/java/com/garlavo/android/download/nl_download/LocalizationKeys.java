/*
 * Constant keys naming localized text for download options: fastest, condensed, best quality,
 * mobile view, full replay and game broadcast. Some keys are dotted and namespaced while others
 * are bare words, so callers must use the exact string.
 */
package com.garlavo.android.download.nl_download;

public class LocalizationKeys {

    public static final String NL_P_DOWNLOAD_OPTIONS = "nl.p.download.downloadoptions";
    public static final String NL_P_DOWNLOAD_FAST = "fastestdownload";
    public static final String NL_P_DOWNLOAD_CONDENSED = "condensed";
    public static final String NL_P_DOWNLOAD_BEST_QUALITY = "bestquality";
    public static final String NL_P_DOWNLOAD_MOBILE_VIEW = "nl.p.download.mobileview";
    public static final String FullReplay = "fullreplay";
    public static final String NL_P_GAME_CAMERA_BROADCAST = "nl.p.games.broadcast";

}
