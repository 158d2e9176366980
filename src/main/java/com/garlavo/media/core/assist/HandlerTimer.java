package com.garlavo.media.core.assist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Repeating timer on the main looper: each onUpdate result sets the delay before the next call,
 * and a negative result ends the loop.
 */
public abstract class HandlerTimer {

    public static final long INTERVAL_NONE = -1l;
    private static final int MESSAGE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MESSAGE) {
                return false;
            }

            long interval = onUpdate();
            // A zero interval posts again immediately, so onUpdate runs on every main-loop turn.
            if (interval >= 0) {
                mHandler.sendEmptyMessageDelayed(MESSAGE, interval);
            }

            return true;
        }
    });

    /**
     * Choose the min interval which is not negative; if the first interval is negative, the second one is returned as is.
     *
     * @param interval1 the interval1
     * @param interval2 the interval2
     * @return the min non-negative interval, otherwise interval2
     */
    public static long chooseInterval(long interval1, long interval2) {
        // Example: (-1, 500) gives 500, (300, 500) gives 300, and (-1, -1) gives -1, which stops
        // updates.
        if (interval1 < 0) {
            return interval2;
        }
        if (interval2 < 0) {
            return interval1;
        }
        return Math.min(interval1, interval2);
    }

    public void startUpdate() {
        // Removes any pending tick first, so repeated starts never leave two update chains
        // running.
        stopUpdate();
        mHandler.sendEmptyMessage(MESSAGE);
    }

    public void stopUpdate() {
        mHandler.removeMessages(MESSAGE);
    }

    /**
     * Returns false while onUpdate is running, because the message being handled is no longer
     * queued.
     */
    public boolean isUpdating() {
        return mHandler.hasMessages(MESSAGE);
    }

    /**
     * Callback at the interval when updating. If you want stop update, should call {@link #stopUpdate()}.
     *
     * @return interval the update interval, ms, if the interval value is negative (e.g. {@link #INTERVAL_NONE}), will be stop updating.
     */
    protected abstract long onUpdate();
}
