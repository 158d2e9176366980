/*
 * Builds parameters for a channel stream, typed "CHANNEL", whose media status starts as "LIVE".
 * Setting either DVR field switches the status to "VOD", and nothing in this class switches it
 * back. The other setters only add channel identity and EPG entries, and each returns this for
 * chaining.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.bean.EpgInfo;

public class NLTrackingMediaChannelParams extends NLTrackingMediaParams {

    public NLTrackingMediaChannelParams() {
        super("CHANNEL");
        setMediaStatus("LIVE");
    }

    public NLTrackingMediaChannelParams(String id, String name) {
        // Calling this() first puts the type and the LIVE status in place before the id and name
        // are added.
        this();
        setId(id);
        setName(name);
    }

    public NLTrackingMediaChannelParams setDvrDuration(String dvrDuration) {
        put("dvrDuration", dvrDuration);
        // This overwrites the LIVE status set by the constructor.
        setMediaStatus("VOD");
        return this;
    }

    public NLTrackingMediaChannelParams setDvrStartTime(String dvrStartTime) {
        put("dvrStartTime", dvrStartTime);
        setMediaStatus("VOD");
        return this;
    }

    public NLTrackingMediaChannelParams setEpgInfo(EpgInfo epgInfo) {
        // The EPG info goes in through putObject rather than put, so it is not turned into a
        // string here.
        putObject("epgList", epgInfo);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgName(String epgName) {
        put("epgName", epgName);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgShowTime(String epgShowTime) {
        putObject("epgShowTime", epgShowTime);
        return this;
    }

    public NLTrackingMediaChannelParams setId(String id) {
        put("id", id);
        return this;
    }

    public NLTrackingMediaChannelParams setName(String name) {
        put("name", name);
        return this;
    }
}
