/*
 * Stand-in for the ExoPlayer "endeavor" fork's DateRangeCue (the fork's own class, served by no
 * registry): one HLS #EXT-X-DATERANGE tag with its SCTE-35 cue, as DateRangeManager queues and
 * delivers it. Only the members the project calls.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import android.os.Parcel;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateRangeCue implements Metadata.Entry {

    /** Values of scte35. */
    public static final int SCTE35_NONE = 0;
    public static final int SCTE35_OUT = 1;
    public static final int SCTE35_IN = 2;
    public static final int SCTE35_CMD = 3;

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    public final String tag;
    public String id;
    public String cls;
    /** One of the SCTE35_* values. */
    public int scte35 = SCTE35_NONE;
    /** The SCTE-35 payload as written in the tag (hex), or null. */
    public String scte35Data;
    /** START-DATE in microseconds since the epoch, 0 when absent. */
    public long startWallUs;
    /** DURATION (or PLANNED-DURATION) in microseconds, 0 when absent. */
    public long durationUs;

    private boolean parsed;

    public DateRangeCue(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    /**
     * Reads the attributes of the tag once; later calls return at once. Returns this.
     */
    public DateRangeCue parse() {
        if (parsed) {
            return this;
        }
        parsed = true;
        int colon = tag.indexOf(':');
        Matcher matcher = ATTRIBUTE.matcher(colon < 0 ? tag : tag.substring(colon + 1));
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            switch (name) {
                case "ID":
                    id = value;
                    break;
                case "CLASS":
                    cls = value;
                    break;
                case "START-DATE":
                    try {
                        startWallUs = Util.parseXsDateTime(value) * 1000;
                    } catch (Exception e) {
                        startWallUs = 0;
                    }
                    break;
                case "DURATION":
                case "PLANNED-DURATION":
                    try {
                        durationUs = (long) (Double.parseDouble(value) * 1000000);
                    } catch (NumberFormatException e) {
                        durationUs = 0;
                    }
                    break;
                case "SCTE35-OUT":
                    scte35 = SCTE35_OUT;
                    scte35Data = value;
                    break;
                case "SCTE35-IN":
                    scte35 = SCTE35_IN;
                    scte35Data = value;
                    break;
                case "SCTE35-CMD":
                    scte35 = SCTE35_CMD;
                    scte35Data = value;
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    /** True when the range carries no cue, so nothing to act on. */
    public boolean empty() {
        return scte35 == SCTE35_NONE;
    }

    public boolean isCueOut() {
        return scte35 == SCTE35_OUT;
    }

    public boolean isCueIn() {
        return scte35 == SCTE35_IN;
    }

    public boolean isCueCmd() {
        return scte35 == SCTE35_CMD;
    }

    public long getWallUs() {
        return startWallUs;
    }

    /**
     * Hands the attributes this (earlier) range of the same ID carries on to the later range where
     * that one lacks them, and returns the later range.
     */
    public DateRangeCue cloneTo(DateRangeCue range) {
        range.parse();
        if (id != null && id.equals(range.id)) {
            if (range.cls == null) range.cls = cls;
            if (range.startWallUs == 0) range.startWallUs = startWallUs;
            if (range.durationUs == 0) range.durationUs = durationUs;
        }
        return range;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
    }

    @Override
    public String toString() {
        return "DATERANGE: id=" + id + ", class=" + cls + ", scte35=" + scte35 + ", startWallUs=" + startWallUs + ", durationUs=" + durationUs;
    }
}
