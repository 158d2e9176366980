/*
 * Holds one EPG programme entry: start times as local and UTC strings, a duration in minutes, text
 * fields and an optional EpgDate. Times become epoch millis through EpgHelper.parse. The nested
 * comparator orders entries by the UTC-based start time.
 */
package com.garlavo.app.core.bean;

import com.garlavo.android.tracking.core.bean.EpgHelper;

import java.io.Serializable;
import java.util.Comparator;

public class ChannelEpg implements Serializable {
    private static final int ONE_MINUTE_IN_MILLIS = 60000;

    private String img;
    private String progId;
    private String spid;
    private String channelImg;
    private String sl;
    private String su;
    private int d;
    private String t;
    private String e;
    private String ed;
    private EpgDate epgDate;

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public String getSpid() {
        return spid;
    }

    public String getImg() {
        return img;
    }

    public String getProgId() {
        return progId;
    }

    /**
     * An entry counts as empty only when spid is null.
     */
    public boolean isEmpty() {
        return spid == null;
    }

    /**
     * Concatenates spid with the start millis, e.g. spid "12" and start 5000 give "125000".
     */
    public String getUniqueId() {
        return spid + getStartTime();
    }

    public long getStartTime() {
        return EpgHelper.parse(getStartTimeUTC());
    }

    /**
     * d holds minutes as stored by setDuration, so setDuration and getDuration use different
     * units; 30 yields 1800000 ms.
     */
    public int getDuration() {
        // 返回的值是毫秒
        return d * ONE_MINUTE_IN_MILLIS;
    }

    public EpgDate getEpgDate() {
        return epgDate;
    }

    public void setEpgDate(EpgDate epgDate) {
        this.epgDate = epgDate;
    }

    /**
     * Unlike getStartTime, this falls back to the local start string when parsing the UTC one
     * returns -1.
     */
    public long getTime() {
        long time = EpgHelper.parse(this.su);
        if (time == -1) {
            time = EpgHelper.parse(this.sl);
        }
        return time;
    }

    public String getStartTimeLocal() {
        return sl;
    }

    public void setStartTimeLocal(String startTimeLocal) {
        this.sl = startTimeLocal;
    }

    /**
     * 返回UTC 时间
     */
    public String getStartTimeUTC() {
        return su;
    }

    public void setStartTimeUTC(String startTimeUTC) {
        this.su = startTimeUTC;
    }

    public void setDuration(int duration) {
        this.d = duration;
    }

    public String getTitle() {
        return t;
    }

    public void setTitle(String title) {
        this.t = title;
    }

    public String getDescription() {
        return e;
    }

    public void setDescription(String description) {
        this.e = description;
    }

    public String getDescriptionDetails() {
        return ed;
    }

    public void setDescriptionDetails(String descriptionDetails) {
        this.ed = descriptionDetails;
    }

    /**
     * Orders entries by getStartTime ascending, with equal start times comparing as 0. Explicit
     * comparisons keep the result at -1, 0 or 1 rather than subtracting longs.
     */
    public static class ChannelEpgComparator implements Comparator<ChannelEpg> {

        @Override
        public int compare(ChannelEpg epg1, ChannelEpg epg2) {
            return epg1.getStartTime() == epg2.getStartTime() ? 0 : (epg1.getStartTime() > epg2.getStartTime() ? 1 : -1);
        }
    }
}
