package com.garlavo.media.core.assist;

/**
 *
 * Simple queue for time-stamps (long).
 */
public class TimeStampQueue {

    /**
     * Ring buffer of the last four stamps, where put overwrites the oldest once full.
     * mCurrentCursor is the newest slot, or -1 when empty.
     */
    private final long[] mQueue;
    private int mCurrentCursor = -1;
    /**
     * A value below 0 or above the capacity of 4 makes isConsideredContinuousTaps always false.
     */
    private int mContinuousClickLimitNum = 3;

    public TimeStampQueue() {
        int defaultCappacity = 4;
        mQueue = new long[defaultCappacity];
    }

    public void setContinuousClickLimitNum(int mContinuousClickLimitNum) {
        this.mContinuousClickLimitNum = mContinuousClickLimitNum;
    }

    public int getContinuousClickLimitNum() {
        return mContinuousClickLimitNum;
    }

    public void put(long b) {
        ++mCurrentCursor;
        if (mCurrentCursor == mQueue.length) {
            mCurrentCursor = 0;
        }
        mQueue[mCurrentCursor] = b;
    }

    public void clear() {
        for (int i = 0; i < mQueue.length; i++) {
            mQueue[i] = 0;
        }
        mCurrentCursor = -1;
    }

    /**
     * check if it is regarded as a double tap event. If is is continuous
     * click that isConsideredContinuousTaps should be called instead.
     *
     * @param time time stamp in milliseconds.
     * @return true if it is double tap event. false for otherwise.
     */
    public boolean isConsideredDoubleTap(long time) {
        return isConsideredTaps(time, 2);
    }

    /**
     * check if it is regarded as a thrice tap event. If is is continuous
     * click that isConsideredContinuousTaps should be called instead.
     *
     * @param time time stamp in milliseconds.
     * @return true if it is thrice tap event. false for otherwise.
     */
    public boolean isConsideredThriceTap(long time) {
        return isConsideredTaps(time, 3);
    }

    /**
     * check if it is regarded as a continuous tap event, defined as multiple
     * clicks, each click's interval is validated to be small enough.
     *
     * @param time time stamp in milliseconds.
     * @return true if it is continuous tap event. false for otherwise.
     */
    public boolean isConsideredContinuousTaps(long time) {
        return isConsideredTaps(time, mContinuousClickLimitNum);
    }

    /**
     * Counts b as tap one, then walks the stored stamps from newest to oldest while each gap to
     * the next-newer stamp lies within DOUBLE_TAP_MIN_TIME to DOUBLE_TAP_TIMEOUT. It returns true
     * once tabLimitNum taps chain. For example, stored 1000 and 1250 with b at 1500 give three
     * taps under a 300 ms timeout.
     */
    private boolean isConsideredTaps(long b, int tabLimitNum) {
        if (tabLimitNum < 0 || tabLimitNum > mQueue.length) {
            return false;
        }
        if (mCurrentCursor == -1) {
            return false;
        }
        int tabNum = 1;//b belongs to num 1
        int cursor = mCurrentCursor;
        while (cursor >= 0) {
            if (tabNum >= tabLimitNum) {
                return true;
            } else if (isConsideredDoubleTap(b, mQueue[cursor])) {
                b = mQueue[cursor];
                ++tabNum;
            } else {
                return false;
            }
            --cursor;
        }
        // The second pass wraps to the slots after the cursor, which hold the older stamps.
        cursor = mQueue.length - 1;
        while (cursor > mCurrentCursor) {
            if (tabNum >= tabLimitNum) {
                return true;
            } else if (isConsideredDoubleTap(b, mQueue[cursor])) {
                b = mQueue[cursor];
                ++tabNum;
            } else {
                return false;
            }
            --cursor;
        }
        return true;
    }

    /**
     * a must be the later stamp. Gaps under 40 ms are rejected as well, so near-duplicate stamps
     * never chain.
     */
    public boolean isConsideredDoubleTap(long a, long b) {
        return (a - b <= MultiClickGestureDetector.DOUBLE_TAP_TIMEOUT
                && a - b >= MultiClickGestureDetector.DOUBLE_TAP_MIN_TIME);
    }
}
