/*
 * Pairs a programme list with a server time anchor. The server time is stored together with
 * SystemClock.uptimeMillis at the moment it is set, and getOffsetDuration reports the uptime
 * passed since then. EpgHelper.getEpg uses the two to estimate the present server time without a
 * new sync. When no valid time string is given, the anchor falls back to the device clock.
 */
package com.garlavo.android.tracking.core.bean;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EpgInfo implements Serializable {
    private List<Epg> epgList;
    private long serverTime; // 服务器时间，用于与epg时间绑定
    private long syncUptime; // 和服务器同步serverTime时候，将本地开机时间赋值给该字段

    public EpgInfo() {
        resetSyncTime();
    }

    public EpgInfo(List<Epg> epgs) {
        resetSyncTime();
        setEpgList(epgs);
    }

    public EpgInfo(String time, List<Epg> epgs) {
        setServerTime(time);
        setEpgList(epgs);
    }

    /**
     * getTimeInMillis gives epoch milliseconds whatever zone is passed, so this is the device's
     * current time.
     */
    private void resetSyncTime() {
        serverTime = Calendar.getInstance(EpgHelper.getTimeZone(), Locale.US)
                .getTimeInMillis();
        syncUptime = SystemClock.uptimeMillis();
    }

    public List<Epg> getEpgList() {
        return epgList;
    }

    public long getOffsetDuration() {
        // A non-positive anchor is replaced by the current uptime, so the offset starts at 0
        // instead of counting from boot.
        if (syncUptime <= 0) syncUptime = SystemClock.uptimeMillis();
        // uptimeMillis does not advance during deep sleep, so after the device sleeps this offset
        // can lag behind wall-clock time.
        return SystemClock.uptimeMillis() - syncUptime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setEpgList(List<Epg> epgList) {
        this.epgList = epgList;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        syncUptime = SystemClock.uptimeMillis();
    }

    public void setServerTime(String serverTime) {
        long serverTimeValue = EpgHelper.parse(serverTime);
        if (serverTimeValue != -1) {
            this.serverTime = serverTimeValue;
            syncUptime = SystemClock.uptimeMillis();
        } else {
            // An unparsable string falls back to the device clock rather than keeping an older
            // anchor.
            resetSyncTime();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        builder.append("serverTime:")
                .append(EpgHelper.format(serverTime))
                .append(",\n");

        if (epgList != null && epgList.size() > 0) {
            for (int i = 0; i < epgList.size(); i++) {
                Epg epg = epgList.get(i);
                builder.append("epg:").append(epg);
                if (i < epgList.size() - 1) builder.append(",");
                builder.append("\n");
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
