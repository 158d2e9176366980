/*
 * Builds the parameter map for an ad media event. Every instance is typed "AD". The five-argument
 * constructor also sets the action to "START" and records the ad's id, name, position, start time
 * and length, storing each numeric value as a decimal string. Each setter returns this, so calls
 * can be chained.
 */
package com.garlavo.android.tracking.core.param.media;

/**
 * Parameter builder for JS tracking for common use on media advertisements.
 */
public class NLTrackingMediaAdParams extends NLTrackingMediaParams {

    public NLTrackingMediaAdParams(String adUniqueId,
                                   String adName,
                                   long adPosition,
                                   long adStartTime,
                                   long adLength) {
        // Delegating first sets the "AD" type and the "START" action, and only then are the ad
        // fields added.
        this("START");
        setAdUniqueId(adUniqueId);
        setAdName(adName);
        setAdPosition(adPosition);
        setAdStartTime(adStartTime);
        setAdLength(adLength);
    }

    public NLTrackingMediaAdParams(String mediaAction) {
        super("AD");
        setMediaAction(mediaAction);
    }

    /**
     * Copies every entry of the other ad parameters through the parent's putAll.
     */
    public NLTrackingMediaAdParams(NLTrackingMediaAdParams that) {
        super(that);
    }

    public NLTrackingMediaAdParams setAdLength(long adLength) {
        // The length is stored as text, so 30000 becomes "30000".
        put("adLength", String.valueOf(adLength));
        return this;
    }

    public NLTrackingMediaAdParams setAdName(String adName) {
        put("adName", adName);
        return this;
    }

    public NLTrackingMediaAdParams setAdPosition(long adPosition) {
        put("adPosition", String.valueOf(adPosition));
        return this;
    }

    public NLTrackingMediaAdParams setAdStartTime(long adStartTime) {
        put("asStartTime", String.valueOf(adStartTime));
        return this;
    }

    public NLTrackingMediaAdParams setAdUniqueId(String adUniqueId) {
        put("adUniqueId", adUniqueId);
        return this;
    }
}
