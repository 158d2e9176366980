/*
 * Base parameter builder shared by the ad, channel, game and program builders. It writes the
 * common media type, status and action keys, which are prefixed with an underscore, along with
 * stream and publish-point details, into the inherited map. The STATUS enum gives the numeric
 * state codes that subclasses compare against LIVE. setPublishPoint accepts a map, a JSON object
 * or a string, and the first two both end up as a JSON string in the single "ppt" entry.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameter builder for JS tracking.
 */
@SuppressWarnings("unused")
public class NLTrackingMediaParams extends NLTrackingBasicParams {

    /**
     * Codes are compared by value. FINAL and _FINAL reuse the values of ARCHIVE and PENDING, so
     * two constants can carry the same code.
     */
    public enum STATUS {
        UNAVAILABLE(-1),
        UPCOMING(0),
        LIVE(1),
        DVR(2),
        ARCHIVE(3),
        PENDING(4),
        @Deprecated
        FINAL(ARCHIVE.value), // alias for ARCHIVE
        @Deprecated
        _FINAL(PENDING.value); // alias for PENDING

        /**
         * This field has package access, which lets the subclasses here read it directly.
         */
        int value;

        STATUS(int value) {
            this.value = value;
        }
    }

    public NLTrackingMediaParams(String mediaType) {
        setMediaType(mediaType);
    }

    public NLTrackingMediaParams(String mediaType, String mediaStatus, String mediaAction) {
        setMediaType(mediaType);
        setMediaStatus(mediaStatus);
        setMediaAction(mediaAction);
    }

    public NLTrackingMediaParams(NLTrackingMediaParams that) {
        // Copies every entry of the other instance, including its type, status and action.
        putAll(that);
    }

    public NLTrackingMediaParams setAudioChannel(String audioChannel) {
        put("audioChannel", audioChannel);
        return this;
    }

    public NLTrackingMediaParams setDataSource(String dataSource) {
        // The data source is stored under the "_streamURL" key.
        put("_streamURL", dataSource);
        return this;
    }

    public NLTrackingMediaParams setMediaAction(String mediaAction) {
        put("_mediaAction", mediaAction);
        return this;
    }

    public NLTrackingMediaParams setMediaStatus(String mediaStatus) {
        put("_mediaStatus", mediaStatus);
        return this;
    }

    public NLTrackingMediaParams setMediaType(String mediaType) {
        put("_mediaType", mediaType);
        return this;
    }

    public NLTrackingMediaParams setPublishPoint(String publishPoint) {
        put("ppt", publishPoint);
        return this;
    }

    public NLTrackingMediaParams setPublishPoint(Map<String, String> map) {
        // The JSON object is created only when the first entry arrives. This way a null or empty
        // map passes null on, never "{}".
        JSONObject data = null;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (data == null) {
                    data = new JSONObject();
                }
                try {
                    // An entry that makes JSONObject.put throw is printed and skipped, and the
                    // remaining entries are still added.
                    data.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, a map {"cdn": "a"} is stored as the text {"cdn":"a"}.
        return setPublishPoint(data);
    }

    public NLTrackingMediaParams setPublishPoint(JSONObject publishPoint) {
        // A null object passes through as a null string. Otherwise its JSON text is stored.
        return setPublishPoint(publishPoint == null ? null : publishPoint.toString());
    }

    public NLTrackingMediaParams setStreamLength(int streamLength) {
        // The length is stored as an int, unlike the ad lengths, which are stored as strings.
        put("_streamLength", streamLength);
        return this;
    }

    public NLTrackingMediaParams setVideoDownloaded(boolean videoDownloaded) {
        put("hasDownloaded", videoDownloaded);
        return this;
    }
}
