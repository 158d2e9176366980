/*
 * Packs a program and either a camera option or download info into a tag, an .mp4 file name and a
 * JSON substitute, and reads that JSON back to build the download-URL request. The KEY_ constants
 * are shared by the writers and by getItemBaseInfo, which every get...FromDownloadItem reader
 * delegates to. Unlike the game readers, these never fetch a missing substitute, so an item
 * without one yields empty strings. Both request builders send the stored camera id as the video
 * id, together with the bitrate and a download flag.
 */
package com.garlavo.android.download.nl_download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.android.download.download_base.utils.Logger;
import com.garlavo.android.download.nl_download.bean.NLDownloadInfo;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadOption;
import com.garlavo.android.download.nl_download.bean.NLDownloadProgram;
import com.garlavo.android.download.nl_download.bean.NLDownloadType;
import com.garlavo.android.download.nl_download.nlservice.NetworkType;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Program Util
 */

public class ProgramUtil {
    /**
     * Same key names as the game side except KEY_PROGRAMID, which takes the place of the game id
     * key.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_SEONAME = "seoname";
    public static final String KEY_EXTID = "extid";
    public static final String KEY_PROGRAMID = "programid";
    public static final String KEY_CAMERAID = "cameraid";
    public static final String KEY_CAMERATYPE = "cameratype";
    public static final String KEY_CAMERANAME = "cameraname";
    public static final String KEY_CAMERADESC = "cameradesc";
    public static final String KEY_CAMERABITRATE = "camerabitrate";

    public static NLDownloadType getDownloadType(String streamType) {
        return NLDownloadType.ProGram;
    }

    /**
     * Logs a warning and returns "" on a null argument. Otherwise, for example, extId "E", seoName
     * "s", id "7", option id "2", type "t", name "n", desc "d" and bitrate "800" give the ProGram
     * type value followed by "_E_s_7_2_t_n_d_800".
     */
    public static String getDownloadTag(NLDownloadProgram program, NLDownloadOption option) {
        if (option == null || program == null) {
            Logger.w("option or progam is empty");
            return "";
        }
        return NLDownloadType.ProGram.getValue()
                + "_" + program.getExtId()
                + "_" + program.getSeoName()
                + "_" + program.getId()
                + "_" + option.getID()
                + "_" + option.getType()
                + "_" + option.getName()
                + "_" + option.getDesc()
                + "_" + option.getBitrate();

    }

    /**
     * With the values from the tag example, the result is "s_7_2_t_n_d_800.mp4"; a seoName of
     * "a/b" would give "a-b_7_2_t_n_d_800.mp4" after the slash replacement.
     */
    public static String getDownloadFileName(NLDownloadProgram program, NLDownloadOption option) {
        if (option == null || program == null) {
            Logger.w("option or progam is empty");
            return "";
        }
        String path = program.getSeoName() + "_"
                + program.getId()
                + "_" + option.getID() + "_"
                + option.getType()
                + "_" + option.getName()
                + "_" + option.getDesc()
                + "_" + option.getBitrate()
                + ".mp4";
        path = path.replaceAll("/", "-");
        return path;
    }

    /**
     * Flat JSON of nine string fields under the KEY_ names; getItemBaseInfo reads any one of them
     * back by key.
     */
    public static String generateDownloadUrlSubstitute(NLDownloadProgram program, NLDownloadOption option) {
        if (option == null || program == null) {
            Logger.w("option or progam is empty");
            return "";
        }
        Map<String, String> values = new HashMap<>();
        values.put(KEY_TYPE, NLDownloadType.ProGram.getValue());
        values.put(KEY_SEONAME, program.getSeoName());
        values.put(KEY_EXTID, program.getExtId());
        values.put(KEY_PROGRAMID, program.getId());
        values.put(KEY_CAMERAID, option.getID());
        values.put(KEY_CAMERATYPE, option.getType());
        values.put(KEY_CAMERANAME, option.getName());
        values.put(KEY_CAMERADESC, option.getDesc());
        values.put(KEY_CAMERABITRATE, option.getBitrate());
        // put all the keys into the json string
        return new JSONObject(values).toString();
    }

    /**
     * Same JSON shape as generateDownloadUrlSubstitute, but the camera fields come from an
     * NLDownloadInfo instead of an option, so the same readers work on either.
     */
    public static String generateDownloadDataSubstitute(NLDownloadProgram program, NLDownloadInfo info) {
        if (info == null || program == null) {
            Logger.w("option or progam is empty");
            return "";
        }
        Map<String, String> values = new HashMap<>();
        values.put(KEY_TYPE, NLDownloadType.ProGram.getValue());
        values.put(KEY_SEONAME, program.getSeoName());
        values.put(KEY_EXTID, program.getExtId());
        values.put(KEY_PROGRAMID, program.getId());
        values.put(KEY_CAMERAID, info.getCameraID());
        values.put(KEY_CAMERATYPE, info.getCameraType());
        values.put(KEY_CAMERANAME, info.getCameraName());
        values.put(KEY_CAMERADESC, info.getCameraDesc());
        values.put(KEY_CAMERABITRATE, info.getCameraBitrate());
        // put all the keys into the json string
        return new JSONObject(values).toString();
    }

    /**
     * Returns defaultValue for a null item, an empty tag or an empty substitute, and never calls
     * acquireDownloadUrlSubstitute.
     */
    private static String getItemBaseInfo(NLDownloadItem item, String key, String defaultValue) {
        String id = defaultValue;
        if (item == null
                || TextUtils.isEmpty(item.getTag())
                || TextUtils.isEmpty(item.getUrlSubstitute())) {
            return id;
        }
        String subStr = item.getUrlSubstitute();
        try {
            JSONObject obj = new JSONObject(subStr);
            // defaultValue survives only the early exit and a parse failure. Once the JSON parses,
            // a missing key gives "" from optString whatever the default: with {"cameraid":"5"},
            // KEY_CAMERAID gives "5" and KEY_EXTID gives "".
            id = obj.optString(key);
        } catch (Exception e) {
        }
        return id;
    }

    public static  String getExtIdFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_EXTID, "");
    }

    public static String getCameraIdFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_CAMERAID, "");
    }

    public static String getStreamTypeFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_CAMERATYPE, "");
    }

    public static String getCameraNameFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_CAMERANAME, "");
    }

    public static String getCameraDescFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_CAMERADESC, "");
    }

    public static String getBitrateFromDownloadItem(NLDownloadItem item) {
        return getItemBaseInfo(item, KEY_CAMERABITRATE, "");
    }

    @SuppressWarnings("ResourceType")
    public static Map<String, String> getRequestParamsMapForDownloadUrl(NLDownloadItem item, Context context) {
        // Program downloads are requested as type "video" and identified by the camera id under
        // "id". No stream type, camera or network parameters are added, and the context is not
        // read.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "video");
        //CHECKSTYLE:OFF
        paramMap.put("download", String.valueOf(true));
        //CHECKSTYLE:ON
        paramMap.put("bitrate", getBitrateFromDownloadItem(item));
        paramMap.put("id", getCameraIdFromDownloadItem(item));

        return paramMap;
    }

    @SuppressWarnings("ResourceType")
    public static NLSPublishPointRequest getRequestForDownloadUrl(NLDownloadItem item, Context context) {
        String cameraId = getCameraIdFromDownloadItem(item);
        String type = getStreamTypeFromDownloadItem(item);
        cameraId = getCameraIdFromDownloadItem(item);
        String bitrate = getBitrateFromDownloadItem(item);
        // The request is created as VIDEO and uses the camera id as its identifier, matching the
        // "id" sent by the map builder; an item with no substitute passes "" here.
        NLSPublishPointRequest request = new NLSPublishPointRequest(context, NLSPublishPointRequest.Type.VIDEO, cameraId);

        //CHECKSTYLE:OFF
        request.putParam("download", String.valueOf(true));
        //CHECKSTYLE:ON
        request.setBitrate(bitrate);

        return request;
    }

    private static NetworkType getNetworkType(Context context) {
        if (context == null) return null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.CARRIER;
            }
        }
        return null;
    }
}
