/*
 * Maps raw player positions onto a continuous timeline. Small steps pass through, shifted by the
 * current base, while a jump of two seconds or more starts a new segment that continues from the
 * last real position plus the elapsed wall-clock time. State lasts until reset.
 */
package com.garlavo.media.core;

public class RealPlayerPosition {
    private final String TAG = "RealPosition";

    private long mLastPosition = -1;
    private long mLastRealPosition = -1;
    private long mBasePosition = 0;
    private long mFirstPosition = 0;
    private long mLastTime = -1;

    public void reset() {
        mLastPosition = -1;
        mLastRealPosition = -1;
        mBasePosition = 0;
        mFirstPosition = 0;
        mLastTime = -1;
    }

    public long getPlayerPosition(long mPosition) {
        if (mPosition < 0) {
            return -1;
        }

        // mLastPosition > 0 means the first call, or one whose previous raw position was 0, never
        // rebases.
        long mRealPosition = mPosition - mFirstPosition + mBasePosition;
        final long curTime = Util.currentMilliseconds();
        // A jump of 2 seconds or more rebases the position on the elapsed wall-clock time
        if (mLastPosition > 0
                && (mPosition <= mLastPosition - 2000 || mPosition >= mLastPosition + 2000)) {
            mFirstPosition = mPosition;
            // For example, raw 5000 maps to 5000, then raw 1000 arrives 300 ms later: first
            // becomes 1000, base becomes 5300, and real becomes 5300.
            mBasePosition = mLastRealPosition + (curTime - mLastTime);
            mRealPosition = mBasePosition + (mPosition - mFirstPosition);
            NLog.log(1, TAG + String.format("Position changed - first:%d, base:%d, Real:%d.",
                    mFirstPosition, mBasePosition, mRealPosition));
        }
        mLastPosition = mPosition;
        mLastTime = curTime;
        mLastRealPosition = mRealPosition;

        return mRealPosition;
    }
}
