/*
 * Holds one in-app message record that CommonParser can fill from XML or JSON, and decides whether
 * the message may be shown now. isAvailable combines several checks: the optional GMT start and
 * end window, the Frequency repeat rule and the Platform bitmask. The repeat rule uses a last-show
 * time and show count passed in by the caller, and the bitmask is compared against the current
 * device. A caller dismiss flag is checked last. The string and int constants in the nested
 * annotations are the values those checks compare Frequency and Platform against. Trigger and
 * ButtonText are trimmed when read.
 */
package com.garlavo.app.core.bean;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.manager.DateManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppMessage implements Serializable, CommonParser.IXMLObject, CommonParser.IJSONObject {
    /**
     * Start and end strings must match this pattern and are read as GMT, not in the device time
     * zone.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String TIMEZONE_GMT = "GMT";

    public @interface FrequencyType {
        String One = "0";
        String Day = "1";
        String Week = "2";
        String EveryTime = "3";
    }

    public @interface StyleType {
        String Modal = "modal";
        String Bubble = "bubble";
        String Bubble_Header = "header";
    }

    /**
     * Tablet 2 and Phone 4 are bit flags that can be combined, e.g. 6 for both. ALL 0 and
     * UnSupport -1 are handled as special cases in platformAvailable.
     */
    public @interface PlatformType {
        int UnSupport = -1;
        int ALL = 0;
        int Tablet = 2;
        int Phone = 4;
    }

    private String ID;
    private String GroupID;
    private String Frequency;
    private String Message;
    private String Trigger;
    private String CurrentSKU;
    private String StartTime;
    private String EndTime;
    private String ButtonText;
    private String Style;
    /**
     * Defaults to ALL, so a record without a platform value passes the platform check.
     */
    private int Platform = PlatformType.ALL;
    private String PurchaseType;
    private String Link;

    private boolean NoThanks;//默认为false
    private boolean OptOut;  //默认为false

    public String getId() {
        return ID;
    }

    public String getGroupId() {
        return GroupID;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getMessage() {
        return Message;
    }

    public String getTrigger() {
        // Null or empty values are returned unchanged, since TextUtils.isEmpty catches null before
        // trim is reached; anything else is trimmed.
        return TextUtils.isEmpty(Trigger) ? Trigger : Trigger.trim();
    }

    public String getCurrentSKU() {
        return CurrentSKU;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getButtonText() {
        return TextUtils.isEmpty(ButtonText) ? ButtonText : ButtonText.trim();
    }

    public String getLink() {
        return Link;
    }

    public String getStyle() {
        return Style;
    }

    public int getPlatform() {
        return Platform;
    }

    public String getPurchaseType() {
        return PurchaseType;
    }

    public boolean isNoThanks() {
        return NoThanks;
    }

    public boolean isOptOut() {
        return OptOut;
    }

    /**
     * latest is an epoch-millis time and playTimes a count. One passes only when playTimes is 0,
     * and EveryTime always passes. Day and Week pass once the calendar day or week of latest,
     * together with its year, differs from now. Example: with Frequency Day, a latest in an
     * earlier day gives true, while one earlier today gives false. Unknown Frequency values fall
     * through to false.
     */
    public boolean frequencyAvailable(long latest, int playTimes) {
        // -1 means no earlier time is recorded, which passes whatever Frequency holds.
        if (latest == -1) {
            return true;
        }

        if (TextUtils.equals(FrequencyType.One, Frequency) && playTimes == 0) {
            return true;//首次播放
        }

        if (TextUtils.equals(FrequencyType.EveryTime, Frequency)) {
            return true;//每次通知
        }

        if (TextUtils.equals(FrequencyType.Day, Frequency) && !isInSameTimeFiled(latest, Calendar.DAY_OF_YEAR)) {
            return true;//每天通知一次
        }

        if (TextUtils.equals(FrequencyType.Week, Frequency) && !isInSameTimeFiled(latest, Calendar.WEEK_OF_YEAR)) {
            return true;//每周通知一次
        }

        return false;
    }

    /**
     * Empty StartTime means no lower bound; otherwise now must be strictly after the parsed GMT
     * time.
     */
    public boolean startTimeAvailable() {
        if (!TextUtils.isEmpty(StartTime)) {
            Date startTime = DateManager.NLDates.parse(StartTime, TIME_FORMAT, TimeZone.getTimeZone(TIMEZONE_GMT));
            if (new Date().after(startTime)) {
                //当前时间在startTime之后
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty EndTime means no upper bound; otherwise now must be strictly before the parsed GMT
     * time.
     */
    public boolean endTimeAvailable() {
        if (!TextUtils.isEmpty(EndTime)) {
            Date endTime = DateManager.NLDates.parse(EndTime, TIME_FORMAT, TimeZone.getTimeZone(TIMEZONE_GMT));
            if (new Date().before(endTime)) {
                //当前时间在endTime之前
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Phone is checked before tablet, so a device reporting both counts as Phone; one reporting
     * neither yields UnSupport.
     */
    private int getCurrentPlatform() {
        if (DeviceManager.getDefault().isPhone()) {
            return PlatformType.Phone;
        } else if (DeviceManager.getDefault().isTablet()) {
            return PlatformType.Tablet;
        }
        return PlatformType.UnSupport;
    }

    /**
     * Example: Platform 6 on a tablet gives 6 & 2 = 2, which is true; Platform 4 on a tablet gives
     * 0, which is false. On an UnSupport device (-1), Platform & -1 equals Platform, which cannot
     * be -1 in this branch, so the check fails.
     */
    public boolean platformAvailable() {
        final int currentPlatform = getCurrentPlatform();
        if (Platform == PlatformType.UnSupport) {
            return false;
        } else if (Platform == PlatformType.ALL) {
            return true;
        } else {
            return (Platform & currentPlatform) == currentPlatform;
        }
    }

    /**
     * The checks short-circuit in this order, so a message outside its time window never consults
     * the device; dismiss true always rejects.
     */
    public boolean isAvailable(long latest, int playTimes, boolean dismiss) {
        return startTimeAvailable() && endTimeAvailable()
                && frequencyAvailable(latest, playTimes) &&
                platformAvailable() && !dismiss;
    }

    /**
     * Compares the year and the given Calendar field of latest and now in the default time zone,
     * so the same day-of-year in different years counts as different. A latest of -1 counts as the
     * same period.
     */
    private boolean isInSameTimeFiled(long latest, int field) {
        if (latest == -1) {
            return true;
        }
        final Calendar now = Calendar.getInstance();
        final Calendar latestNotifyTime = Calendar.getInstance();
        latestNotifyTime.setTimeInMillis(latest);
        if (now != null && latestNotifyTime != null) {
            return now.get(Calendar.YEAR) == latestNotifyTime.get(Calendar.YEAR)
                    && now.get(field) == latestNotifyTime.get(field);
        }
        return false;
    }
}
