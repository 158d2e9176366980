package com.garlavo.app.core.assist;

import android.os.SystemClock;

import java.util.Date;

/**
 * This class is used to provide accurate time calculated from the server time data but not the local time data to avoid
 * the problems when the local time wrong.
 */
public class ServerTimeClock {
    private Date mServerDate;
    private long mLastRecordTime;

    /**
     * Null dates are ignored, keeping the last known server time.
     */
    public void updateServerTime(Date serverDate) {
        if (serverDate != null) {
            mServerDate = serverDate;
            mLastRecordTime = SystemClock.elapsedRealtime();
        }
    }

    public Date getCurrentDate() {
        return getCurrentDate(false);
    }

    /**
     * Server time plus elapsed monotonic time since it was recorded, so device clock changes do
     * not affect it; e.g. server 10000 recorded, 2500 ms elapsed gives 12500. Strict returns null
     * if no server time is known.
     */
    public Date getCurrentDate(boolean strict) {
        if (mServerDate != null) {
            long timePeriod = SystemClock.elapsedRealtime() - mLastRecordTime;
            return new Date(mServerDate.getTime() + timePeriod);
        }
        return strict ? null : new Date();
    }
}
