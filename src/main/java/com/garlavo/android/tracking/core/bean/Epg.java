/*
 * Holds one programme guide entry: local and UTC start strings, a duration, a title and
 * descriptions. It can turn itself into a tracking parameter map or a compact log string. getTime
 * turns the start strings into epoch milliseconds through EpgHelper.parse, and EpgHelper.getEpg
 * relies on that value to find the entry that is playing.
 */
package com.garlavo.android.tracking.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Epg implements Serializable {
    private String startTimeLocal;
    private String startTimeUTC;
    /**
     * toMap sends this only when it is positive; this class does not fix its unit.
     */
    private int duration;
    private String title;
    private String description;
    private String descriptionDetails;

    public String getDescription() {
        return description;
    }

    public String getDescriptionDetails() {
        return descriptionDetails;
    }

    public int getDuration() {
        return duration;
    }

    public String getStartTimeLocal() {
        return startTimeLocal;
    }

    public String getStartTimeUTC() {
        return startTimeUTC;
    }

    /**
     * Tries the UTC string first and falls back to the local one, both in EpgHelper's fixed format
     * read as GMT. Returns -1 when neither parses, and getEpg then treats the entry as already
     * started.
     */
    public long getTime() {
        long time = EpgHelper.parse(startTimeUTC);
        if (time == -1) time = EpgHelper.parse(startTimeLocal);
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionDetails(String descriptionDetails) {
        this.descriptionDetails = descriptionDetails;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStartTimeLocal(String startTimeLocal) {
        this.startTimeLocal = startTimeLocal;
    }

    public void setStartTimeUTC(String startTimeUTC) {
        this.startTimeUTC = startTimeUTC;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds a new map on each call and leaves out empty strings and a non-positive duration, so
     * receivers see only keys that carry values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(this.startTimeLocal))
            params.put("epgSl", this.startTimeLocal);

        if (!TextUtils.isEmpty(this.startTimeUTC))
            params.put("epgSu", this.startTimeUTC);

        if (this.duration > 0)
            params.put("epgD", this.duration);

        if (!TextUtils.isEmpty(this.title))
            params.put("epgT", this.title);

        if (!TextUtils.isEmpty(this.description))
            params.put("epgE", this.description);

        if (!TextUtils.isEmpty(this.descriptionDetails))
            params.put("epgEd", this.descriptionDetails);

        return params;
    }

    @Override
    public String toString() {
        return "{sl:" + startTimeLocal +
                ",su:" + startTimeUTC +
                ",d:" + duration +
                ",t:" + title +
                ",e:" + description +
                ",ed:" + descriptionDetails +
                "}";
    }
}
