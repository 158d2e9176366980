/*
 * Builds parameters for a program stream, typed "PROGRAM" with status "VOD". setLiveState switches
 * the status to "LIVE" only for the LIVE code, and the deprecated setLiveStatus overloads forward
 * to it. Other setters add keyed values and return this for chaining.
 */
package com.garlavo.android.tracking.core.param.media;

public class NLTrackingMediaProgramParams extends NLTrackingMediaParams {

    public NLTrackingMediaProgramParams() {
        super("PROGRAM");
        setMediaStatus("VOD");
    }

    public NLTrackingMediaProgramParams(String id, String name) {
        // Calling this() first sets the type and the VOD status before the id and name are added.
        this();
        setId(id);
        setName(name);
    }

    public NLTrackingMediaProgramParams setBeginDate(String beginDate) {
        put("beginDateTime", beginDate);
        return this;
    }

    /** @see Boolean#toString() */
    @SuppressWarnings("SameParameterValue")
    public NLTrackingMediaProgramParams setHighRes(boolean highRes) {
        // The flag is stored as the string "true" or "false", not as a boolean value.
        put("highRes", String.valueOf(highRes));
        return this;
    }

    public NLTrackingMediaProgramParams setId(String id) {
        put("id", id);
        return this;
    }

    public NLTrackingMediaProgramParams setIsTrailer(String isTrailer) {
        put("isTrailer", isTrailer);
        return this;
    }

    public NLTrackingMediaProgramParams setLiveState(int state) {
        // The raw code is always recorded, whatever its value.
        put("liveState", state);
        // Only code 1 switches the status. Other codes leave the current status unchanged,
        // including an earlier LIVE.
        if (state == STATUS.LIVE.value) {
            setMediaStatus("LIVE");
        }
        return this;
    }

    public NLTrackingMediaProgramParams setName(String name) {
        put("name", name);
        return this;
    }

    public NLTrackingMediaProgramParams setReleaseDate(String releaseDate) {
        put("releaseDate", releaseDate);
        return this;
    }

    @Deprecated
    public NLTrackingMediaProgramParams setLiveStatus(int state) {
        return setLiveState(state);
    }

    @Deprecated
    public NLTrackingMediaProgramParams setLiveStatus(STATUS state) {
        // A null state throws NullPointerException when its value is read.
        return setLiveState(state.value);
    }
}
