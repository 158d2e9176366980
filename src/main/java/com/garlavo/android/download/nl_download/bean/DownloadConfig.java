/*
 * Builds the offline download settings from a JSON object: season, the number of parallel
 * downloads, archive, condensed and mobileview bitrates for low and high quality, paired key
 * substitutions and a default folder under the app's files directory. newInstanceFromConfig reads
 * the raw JSON values and hands them to the private constructor, which settles the pool size and
 * splits the bitrate arrays into separate fields. Every field is final once built.
 */
package com.garlavo.android.download.nl_download.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.download.nl_download.utils.ParseUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线下载配置文件对象
 */
public class DownloadConfig implements Serializable {
    private static final long     serialVersionUID     = -3733101248385149576L;
    public final         String   season;
    public final         int      maxDownloads;
    public final         String   defaultDownloadFolder;
    public final         String   lowBitrate_archive;
    public final         String   lowBitrate_condensed;
    public final         String   lowBitrate_mobileview;
    public final         String   highBitrate_archive;
    public final         String   highBitrate_condensed;
    public final         String   highBitrate_mobileview;
    public final         String[] from;
    public final         String[] to;
    /**
     * Pool size used when maxDownloads is empty or parses to a negative number, including the -1
     * fallback passed to ParseUtil.
     */
    private final        int      DEFAULT_DOWNLOAD_POOL = 1;

    /**
     * Both bitrate arrays need at least three entries; when a bitrate object is missing from the
     * JSON, parseBitrate returns null and the indexing below throws NullPointerException.
     */
    private DownloadConfig(Context context, String season, String maxDownloads, String[] lowBitrate, String[] highBitrate, String[] from, String[] to) {
        this.season = season;
        // Examples: "3" gives 3, "" gives 1, "-2" gives 1, while "0" passes the check and stays 0.
        if (TextUtils.isEmpty(maxDownloads)) {
            this.maxDownloads = DEFAULT_DOWNLOAD_POOL;
        } else {
            int max = ParseUtil.parseInt(maxDownloads, -1);
            this.maxDownloads = max < 0 ? DEFAULT_DOWNLOAD_POOL : max;
        }
        this.defaultDownloadFolder = createDefaultDownloadFolder(context);
        this.from = from;
        this.to = to;
        // bitrate arrays are ordered archive, condensed, mobileview
        this.lowBitrate_archive = lowBitrate[0];
        this.lowBitrate_condensed = lowBitrate[1];
        this.lowBitrate_mobileview = lowBitrate[2];
        this.highBitrate_archive = highBitrate[0];
        this.highBitrate_condensed = highBitrate[1];
        this.highBitrate_mobileview = highBitrate[2];
    }

    public static DownloadConfig newInstanceFromConfig(Context context, JSONObject json) {
        // optString yields an empty string for a missing key, so season is empty rather than null
        // and maxDownloads falls back to the pool default.
        String seasons = json.optString("seasons");
        String maxDownloads = json.optString("maxDownloads");
        String[] lowBitrate = parseBitrate(json.optJSONObject("lowBitrate"));
        String[] highBitrate = parseBitrate(json.optJSONObject("highBitrate"));

        JSONArray keysubs = json.optJSONArray("keysubs");
        String[] from = null;
        String[] to = null;
        // from[i] and to[i] form one pair by index, and both arrays stay null when keysubs is
        // missing or empty. Each entry must be a JSON object, since optJSONObject returns null
        // otherwise and the following optString call would throw.
        if (keysubs != null && keysubs.length() > 0) {
            from = new String[keysubs.length()];
            to = new String[keysubs.length()];
            for (int i = 0; i < keysubs.length(); i++) {
                from[i] = keysubs.optJSONObject(i).optString("from");
                to[i] = keysubs.optJSONObject(i).optString("to");
            }
        }
        return new DownloadConfig(context, seasons, maxDownloads, lowBitrate, highBitrate, from, to);
    }

    /**
     * Entries come in archive, condensed, mobileview order, each empty when its key is absent; the
     * whole result is null when the object itself is missing.
     */
    private static String[] parseBitrate(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new String[]{
                json.optString("archive"),
                json.optString("condensed"),
                json.optString("mobileview")
        };
    }

    /**
     * Yields "<filesDir>/download" using the platform separator, or an empty string when there is
     * no context or files directory; the folder is not created here.
     */
    public String createDefaultDownloadFolder(Context context) {
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        return context.getFilesDir() + File.separator + "download";
    }

    @Override
    public String toString() {
        return "DownloadConfig{" +
                "season='" + season + '\'' +
                ", lowBitrate_archive='" + lowBitrate_archive + '\'' +
                ", lowBitrate_condensed='" + lowBitrate_condensed + '\'' +
                ", lowBitrate_mobileview='" + lowBitrate_mobileview + '\'' +
                ", highBitrate_archive='" + highBitrate_archive + '\'' +
                ", highBitrate_condensed='" + highBitrate_condensed + '\'' +
                ", highBitrate_mobileview='" + highBitrate_mobileview + '\'' +
                ", from=" + Arrays.toString(from) +
                ", to=" + Arrays.toString(to) +
                '}';
    }
}
