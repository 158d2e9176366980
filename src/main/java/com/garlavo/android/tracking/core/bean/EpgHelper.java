/*
 * Converts guide timestamps between strings and epoch milliseconds and picks the programme entry
 * that matches the current server time. parse reads the fixed format with one shared formatter
 * pinned to GMT. format writes the same layout using the zone from getTimeZone. getEpg adds the
 * uptime passed since sync to an EpgInfo's server time and walks its Epg list with that value.
 */
package com.garlavo.android.tracking.core.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EpgHelper {
    public static final String EPG_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            EPG_TIME_FORMAT, Locale.US);
    /**
     * EpgInfo and format share this zone. setTimeZone replaces it but leaves dateFormat alone, so
     * parse keeps the GMT zone set in the static block.
     */
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT");

    static {
        dateFormat.setTimeZone(timeZone);
    }

    private EpgInfo toEpgInfo(Object object) {
        if (object instanceof EpgInfo) return (EpgInfo) object;
        return null;
    }

    public static String format(long date) {
        // Each field is padded by hand to match EPG_TIME_FORMAT; Calendar months start at 0, so
        // month index 2 becomes "03".
        Calendar calendar = Calendar.getInstance(getTimeZone(), Locale.US);
        calendar.setTimeInMillis(date);
        String year = pad(calendar.get(Calendar.YEAR), 4);
        String month = padTwo(calendar.get(Calendar.MONTH) + 1);
        String day = padTwo(calendar.get(Calendar.DATE));
        String hour = padTwo(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = padTwo(calendar.get(Calendar.MINUTE));
        String second = padTwo(calendar.get(Calendar.SECOND));
        String mSecond = pad(calendar.get(Calendar.MILLISECOND), 3);
        return year + "-" + month + "-" + day +
                "T" + hour + ":" + minute + ":" + second + "." + mSecond;
    }

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public static long parse(String time) {
        // Null, empty or unparsable input all yield -1, which callers treat as the failure marker.
        if (TextUtils.isEmpty(time)) return -1;
        try {
            return dateFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static String padTwo(int i) {
        return pad(i, 2);
    }

    public static void setTimeZone(String zoneId) {
        timeZone = TimeZone.getTimeZone(zoneId);
    }

    //pad(26, 3) => 026
    //pad(6, 2) => 06
    private static String pad(int value, int length) {
        StringBuilder vBuilder = new StringBuilder(String.valueOf(value));
        int vLen = vBuilder.length();
        // A value already as long as the target length or longer is returned unchanged, e.g.
        // pad(1234, 2) stays "1234".
        if (vLen < length) {
            for (int i = 0; i < length - vLen; i++) {
                vBuilder.insert(0, "0");
            }
        }
        return vBuilder.toString();
    }

    public Epg getEpg(Object o) {
        EpgInfo epgInfo = toEpgInfo(o);
        if (epgInfo == null) return null;

        Epg playingEpg = null;
        // Estimates the current server time as the last synced server time plus the device uptime
        // since that sync.
        long serverUptime = epgInfo.getServerTime() + epgInfo.getOffsetDuration();
        List<Epg> epgs = epgInfo.getEpgList();
        if (epgs != null) {
            // The entries must be in ascending start order, because the loop stops at the first
            // entry that has not started yet. A null list, or an argument that is not an EpgInfo,
            // gives null.
            for (final Epg epg : epgs) {
                long startTime = epg.getTime();
                //是当次epg，或者， 遍历完了还没找到新的epg， 则以最后一个匹配。
                if (serverUptime >= startTime) {
                    playingEpg = epg;
                } else {
                    //如果没有已播放的EPG,则直接显示将播放的EPG.
                    if (playingEpg == null) return epg;
                    break;
                }
            }
        }
        return playingEpg;
    }
}
