/*
 * Packs a game and a chosen camera option into the strings the download layer keeps with each
 * item: a tag, an .mp4 file name and a JSON substitute. It later reads that JSON back to build the
 * request for the download URL. The KEY_ constants are the shared contract:
 * generateDownloadUrlSubstitute writes them and each get...FromDownloadItem reader parses them
 * back with optString. Both request builders map the stored stream type to a known enum value and
 * mark the stream as archive. They add a camera only for streams that are not condensed or
 * highlights and whose id is a positive number.
 */
package com.garlavo.android.download.nl_download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.android.download.nl_download.bean.NLDownloadGame;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadOption;
import com.garlavo.android.download.nl_download.bean.NLDownloadType;
import com.garlavo.android.download.nl_download.nlservice.GameStreamStatus;
import com.garlavo.android.download.nl_download.nlservice.GameStreamType;
import com.garlavo.android.download.nl_download.nlservice.NetworkType;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless static helpers; all per-download data travels in the NLDownloadItem or the game and
 * option passed in.
 */
public class GameUtil {
    /**
     * JSON keys shared by the substitute writers and the readers below; a substitute can only be
     * read back with the same key names it was written with.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_SEONAME = "seoname";
    public static final String KEY_EXTID = "extid";
    public static final String KEY_GAMEID = "gameid";
    public static final String KEY_CAMERAID = "cameraid";
    public static final String KEY_CAMERATYPE = "cameratype";
    public static final String KEY_CAMERANAME = "cameraname";
    public static final String KEY_CAMERADESC = "cameradesc";
    public static final String KEY_CAMERABITRATE = "camerabitrate";

    public static NLDownloadType getDownloadType() {
        return NLDownloadType.Game;
    }

    /**
     * Joins the game type value, extId, seoName, gameId and the option's id, type, name, desc and
     * bitrate with underscores, so tags differ whenever any of these differ; a null field becomes
     * the text "null". A null argument gives "", and the readers below return "" for any item
     * whose tag is empty.
     */
    public static String getDownloadTag(NLDownloadGame game, NLDownloadOption option) {
        if (game == null || option == null) return "";
        return NLDownloadType.Game.getValue() +
                "_" + game.getExtId() +
                "_" + game.getSeoName() +
                "_" + game.getGameId() +
                "_" + option.getID() +
                "_" + option.getType() +
                "_" + option.getName() +
                "_" + option.getDesc() +
                "_" + option.getBitrate();
    }

    public static String getDownloadFileName(NLDownloadGame game, NLDownloadOption option) {
        if(option == null || game == null){
            return "";
        }
        String path = game.getSeoName() + "_" + game.getGameId() + "_" + option.getID()
                + "_" + option.getType() + "_" + option.getName() + "_" + option.getName() +"_" + option.getBitrate() +".mp4";
        // A '/' in any component would read as a directory separator in a path, so each one
        // becomes '-'; '/' has no special meaning in the regex replaceAll takes.
        path = path.replaceAll("/","-");
        return path;
    }

    /**
     * Builds a flat JSON object of nine string fields under the KEY_ names, which is the shape
     * every reader below expects; key order follows the HashMap and is not fixed. A null argument
     * gives "", which no reader can parse.
     */
    public static String generateDownloadUrlSubstitute(NLDownloadGame game,NLDownloadOption option){
        if(option == null || game == null){
            return "";
        }
        Map<String, String> values = new HashMap<>();
        values.put(KEY_TYPE, NLDownloadType.Game.getValue());
        values.put(KEY_SEONAME, game.getSeoName());
        values.put(KEY_EXTID, game.getExtId());
        values.put(KEY_GAMEID, game.getGameId());
        values.put(KEY_CAMERAID, option.getID());
        values.put(KEY_CAMERATYPE, option.getType());
        values.put(KEY_CAMERANAME, option.getName());
        values.put(KEY_CAMERADESC, option.getDesc());
        values.put(KEY_CAMERABITRATE, option.getBitrate());
        // put all the keys into the json string
        return new JSONObject(values).toString();
    }

    /**
     * Produces the same JSON as generateDownloadUrlSubstitute for the same game and option.
     */
    public static String generateDownloadDataSubstitute(NLDownloadGame game,NLDownloadOption option){
        if(option == null || game == null){
            return "";
        }
        Map<String, String> values = new HashMap<>();
        values.put(KEY_TYPE, NLDownloadType.Game.getValue());
        values.put(KEY_SEONAME, game.getSeoName());
        values.put(KEY_EXTID, game.getExtId());
        values.put(KEY_GAMEID, game.getGameId());
        values.put(KEY_CAMERAID, option.getID());
        values.put(KEY_CAMERATYPE, option.getType());
        values.put(KEY_CAMERANAME, option.getName());
        values.put(KEY_CAMERADESC, option.getDesc());
        values.put(KEY_CAMERABITRATE, option.getBitrate());
        // put all the keys into the json string
        return new JSONObject(values).toString();
    }

    /**
     * Passes needAcquire false, so an item with no stored substitute gets one from
     * acquireDownloadUrlSubstitute before parsing.
     */
    public static String getExtIdFromDownloadItem(NLDownloadItem item) {
        return getExtIdFromDownloadItem(item, false);
    }

    /**
     * Returns "" for a null item or an empty tag. With needAcquire false, an empty stored
     * substitute is replaced by acquireDownloadUrlSubstitute(); with true, the stored string is
     * parsed as it is. A parse failure, including on an empty or null string, is swallowed and
     * leaves "", and a missing key also gives "" through optString. The other reader pairs below
     * repeat this pattern with a different key.
     */
    public static String getExtIdFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String extId = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return extId;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }
        try {
            JSONObject obj = new JSONObject(subStr);
            extId = obj.optString(KEY_EXTID);
        } catch (Exception e) {
        }
        return extId;
    }

    public static String getCameraIdFromDownloadItem(NLDownloadItem item) {
        return getCameraIdFromDownloadItem(item, false);
    }

    /**
     * Same lookup as getExtIdFromDownloadItem, reading KEY_CAMERAID; the request builders only use
     * the value when it parses to a positive int.
     */
    public static String getCameraIdFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String cameraId = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return cameraId;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }
        try {
            JSONObject obj = new JSONObject(subStr);
            cameraId = obj.optString(KEY_CAMERAID);
        } catch (Exception e) {
        }
        return cameraId;
    }

    public static String getStreamTypeFromDownloadItem(NLDownloadItem item) {
        return getStreamTypeFromDownloadItem(item, false);
    }

    /**
     * Reads KEY_CAMERATYPE, which holds the option's type; the request builders compare it against
     * stream type enum values.
     */
    public static String getStreamTypeFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String streamType = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return streamType;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }
        try {
            JSONObject obj = new JSONObject(subStr);
            streamType = obj.optString(KEY_CAMERATYPE);
        } catch (Exception e) {
        }
        return streamType;
    }

    public static String getCameraNameFromDownloadItem(NLDownloadItem item) {
        return getCameraNameFromDownloadItem(item, false);
    }

    public static String getCameraNameFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String cameraName = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return cameraName;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }
        try {
            JSONObject obj = new JSONObject(subStr);
            cameraName = obj.optString(KEY_CAMERANAME);
        } catch (Exception e) {
        }
        return cameraName;
    }

    public static String getCameraDescFromDownloadItem(NLDownloadItem item) {
        return getCameraDescFromDownloadItem(item, false);
    }

    public static String getCameraDescFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String cameraDesc = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return cameraDesc;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }
        try {
            JSONObject obj = new JSONObject(subStr);
            cameraDesc = obj.optString(KEY_CAMERADESC);
        } catch (Exception e) {
        }
        return cameraDesc;
    }

    public static String getBitrateFromDownloadItem(NLDownloadItem item) {
        return getBitrateFromDownloadItem(item, false);
    }

    /**
     * Same lookup as the other readers, reading KEY_CAMERABITRATE; the value is passed on as text
     * without any numeric check.
     */
    public static String getBitrateFromDownloadItem(NLDownloadItem item, boolean needAcquire) {
        String bitrate = "";
        if (item == null || TextUtils.isEmpty(item.getTag())) return bitrate;
        String subStr = item.getUrlSubstitute();
        if (TextUtils.isEmpty(subStr) && !needAcquire) {
            subStr = item.acquireDownloadUrlSubstitute();
        }

        try {
            JSONObject obj = new JSONObject(subStr);
            bitrate = obj.optString(KEY_CAMERABITRATE);
        } catch (Exception e) {
        }
        return bitrate;
    }

    /**
     * Query parameters for the download URL, built in parallel with getRequestForDownloadUrl but
     * as a plain string map that also carries the network type. Every read passes needAcquire
     * true, so only the substitute already stored on the item is used. The context must be
     * non-null, since getApplicationContext is called on it before getNetworkType's own null
     * check.
     */
    @SuppressWarnings("ResourceType")
    public static Map<String, String> getRequestParamsMapForDownloadUrl(NLDownloadItem item, Context context) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "game");
        //CHECKSTYLE:OFF
        paramMap.put("download", String.valueOf(true));
        //CHECKSTYLE:ON
        paramMap.put("extid", GameUtil.getExtIdFromDownloadItem(item, true));
        String type = getStreamTypeFromDownloadItem(item, true);
        // "gt" is added only when the stored type equals one of GameStreamType's values; an empty
        // or unknown type leaves it out instead of sending it raw.
        for (GameStreamType st : GameStreamType.values()) {
            if (TextUtils.equals(type, st.getValue())) {
                paramMap.put("gt", st.getValue());
                break;
            }
        }
        String cameraId = getCameraIdFromDownloadItem(item, true);
        // Condensed and highlight streams never carry a camera. For other types, an empty or
        // non-numeric camera id is treated as no camera, and "cam" is sent only for ids above 0.
        if (TextUtils.equals(type, GameStreamType.CONDENSED.getValue())
                || TextUtils.equals(type, GameStreamType.CONTINUOUS_HIGHLIGHT.getValue())
                || TextUtils.equals(type, GameStreamType.HALFTIME_HIGHLIGHT.getValue())) {
            //do nothing
        } else if (parseCameraId(cameraId) > 0) {
            paramMap.put("cam", cameraId);
        }
        // Downloads always ask for the archive stream status.
        paramMap.put("gs", GameStreamStatus.ARCHIVE.getValue());
        paramMap.put("bitrate", getBitrateFromDownloadItem(item, true));
        // getNetworkType returns null on no network or a type other than Wi-Fi or mobile, in
        // which case "nt" is left out.
        NetworkType networkType = getNetworkType(context.getApplicationContext());
        if (networkType != null) {
            paramMap.put("nt", networkType.getValue());
        }
        return paramMap;
    }

    @SuppressWarnings("ResourceType")
    public static NLSPublishPointRequest getRequestForDownloadUrl(NLDownloadItem item, Context context) {
        // Reads with needAcquire true, like the map builder, so both work from the stored
        // substitute only.
        String extId = getExtIdFromDownloadItem(item, true);
        String type = getStreamTypeFromDownloadItem(item, true);
        String cameraId = getCameraIdFromDownloadItem(item, true);
        String bitrate = getBitrateFromDownloadItem(item, true);
        NLSPublishPointRequest request = new NLSPublishPointRequest(context, NLSPublishPointRequest.Type.GAME, extId);
        request.setExternalId(true);
        // Matches against NLSPublishPointRequest's own stream type enum; with no match, setGt is
        // never called.
        for (NLSPublishPointRequest.GameStreamType tp : NLSPublishPointRequest.GameStreamType.values()) {
            if (TextUtils.equals(type, tp.getValue())) {
                request.setGt(tp);
                break;
            }
        }
        request.setGs(NLSPublishPointRequest.GameStreamStatus.ARCHIVE);

        request.setBitrate(bitrate);
        request.putParam("download", String.valueOf(true));

        // Same camera rule as the map builder: for a type other than the three listed, cameraId
        // "3" gives setCam(3), while "abc", "0" or "-2" parse to 0 or less and leave the camera
        // unset.
        if (TextUtils.equals(type, NLSPublishPointRequest.GameStreamType.CONDENSED.getValue())
                || TextUtils.equals(type, NLSPublishPointRequest.GameStreamType.CONTINUOUS_HIGHLIGHT.getValue())
                || TextUtils.equals(type, NLSPublishPointRequest.GameStreamType.HALFTIME_HIGHLIGHT.getValue())) {
            //do nothing
        } else if (parseCameraId(cameraId) > 0) {
            // Integer.valueOf cannot throw here, because parseCameraId has just parsed the same
            // string to a positive value.
            request.setCam(Integer.valueOf(cameraId));
        }

        return request;
    }

    /**
     * Maps the active connection to WIFI or CARRIER; no active network, or any other connection
     * type, gives null.
     */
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

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
     * out-of-int-range text, so each of these gives 0, which callers treat as no camera.
     */
    private static int parseCameraId(String cameraId) {
        try {
            return Integer.parseInt(cameraId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
