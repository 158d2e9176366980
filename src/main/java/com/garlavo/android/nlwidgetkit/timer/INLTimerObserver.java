package com.garlavo.android.nlwidgetkit.timer;

/**
 * Observers get the formatted remaining time on each tick and a single time-up call when the
 * countdown ends.
 */
public interface INLTimerObserver {

    /**
     * This is the callback method triggered by a specific time interval. The String format is
     * day-hour-minute-second-, e.g., 01-05-59-59-.
     * @param timeString time conveyance
     * @param ownerId the owner id of the instance, can be null.
     */
    void onTick(String timeString, String ownerId);

    /**
     * The callback method triggered when the time is up.
     */
    void onTimeUp();
}
