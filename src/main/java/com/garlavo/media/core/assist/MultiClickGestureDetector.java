/*
 * Extends the platform gesture detector with thrice-tap and continuous-tap recognition, and passes
 * events straight to the base class while both features are off. Each DOWN and UP is copied into
 * PlayerGestureHandler, UP times are kept in a TimeStampQueue, and recognised gestures are posted
 * as handler messages that call the listener with the stored copies. Double and thrice taps are
 * confirmed only after a double-tap timeout with no new touch, because each DOWN or UP removes
 * pending confirmations. Events taken by this layer return true and never reach the base detector.
 */
package com.garlavo.media.core.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The Custom GestureDetector with double click(and continuous click) detection.
 */
public class MultiClickGestureDetector extends GestureDetector {

    public static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Lower bound in milliseconds on the gap between taps: TimeStampQueue links two stamps only
     * when their difference lies between this value and DOUBLE_TAP_TIMEOUT, inclusive.
     */
    public static final int DOUBLE_TAP_MIN_TIME = 40;

    private static final int MSG_DOUBLE_TAB_CONFIRMED = 1;
    private static final int MSG_THRICE_TAB = 2;
    private static final int MSG_THRICE_TAB_CONFIRMED = 3;
    private static final int MSG_CONTINUOUS_TAB = 4;
    private static final int MSG_CONTINUOUS_TAB_UP = 5;

    private final PlayerGestureHandler mMultipleClickHandler;
    private TimeStampQueue mTimeStampQueue = new TimeStampQueue();
    private boolean mThriceClickEnabled = false;
    private boolean mContinuousClickEnabled = false;
    /**
     * True from a DOWN recognised as a continuous tap until the next UP or CANCEL, which then
     * posts MSG_CONTINUOUS_TAB_UP once.
     */
    boolean isContinuousClicking;

    public MultiClickGestureDetector(Context context, SimpleMultiClickOnGestureListener listener) {
        super(context, listener);
        mMultipleClickHandler = new PlayerGestureHandler(listener);
    }

    /**
     * Clears pending gesture messages and forgets past taps, so toggling a feature mid-sequence
     * cannot match against taps counted under the old settings.
     */
    private void reset() {
        if (mMultipleClickHandler.hasMessages(MSG_DOUBLE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_DOUBLE_TAB_CONFIRMED);
        }
        if (mMultipleClickHandler.hasMessages(MSG_THRICE_TAB)) {
            mMultipleClickHandler.removeMessages(MSG_THRICE_TAB);
        }
        if (mMultipleClickHandler.hasMessages(MSG_THRICE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_THRICE_TAB_CONFIRMED);
        }
        if (mMultipleClickHandler.hasMessages(MSG_CONTINUOUS_TAB)) {
            mMultipleClickHandler.removeMessages(MSG_CONTINUOUS_TAB);
        }
        mTimeStampQueue.clear();
    }

    public boolean isThriceClickEnabled() {
        return mThriceClickEnabled;
    }

    public void setThriceClickEnabled(boolean enabled) {
        mThriceClickEnabled = enabled;
        reset();
        // The continuous threshold sits one above the largest tap gesture in use: with thrice taps
        // on it is 4, so a third quick DOWN yields a thrice tap and only the fourth is continuous;
        // with them off it is 3; -1 makes every continuous check fail.
        mTimeStampQueue.setContinuousClickLimitNum(
                mContinuousClickEnabled ?
                        (mThriceClickEnabled ? 4 : 3) :
                        -1);
    }

    public boolean isContinuousClickEnabled() {
        return mContinuousClickEnabled;
    }

    public void setContinuousClickEnabled(boolean enabled) {
        mContinuousClickEnabled = enabled;
        reset();
        mTimeStampQueue.setContinuousClickLimitNum(
                mContinuousClickEnabled ?
                        (mThriceClickEnabled ? 4 : 3) :
                        -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mThriceClickEnabled && !mContinuousClickEnabled) {
            return super.onTouchEvent(ev);
        }
        // Deliver the event to multi-tab Handler
        final long currentTime = ev.getEventTime();

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (handleActionDown(ev, currentTime)) return true;
                break;

            case MotionEvent.ACTION_UP:
                if (handleActionUp(ev, currentTime)) return true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch still ends an active continuous run, so the listener gets its
                // closing call.
                if (isContinuousClicking) {
                    isContinuousClicking = false;
                    mMultipleClickHandler.sendEmptyMessage(MSG_CONTINUOUS_TAB_UP);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Checks this UP time against stored UP times, longest gesture first. Example with a 300 ms
     * timeout: UPs stored at 1000 and 1200, now 1400; both 200 ms gaps lie between 40 and 300, so
     * three taps match, a confirmation is posted for 1700 and 1400 is stored.
     */
    private boolean handleActionUp(MotionEvent ev, long currentTime) {
        mMultipleClickHandler.renewUpEvent(ev);
        if (mMultipleClickHandler.hasMessages(MSG_DOUBLE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_DOUBLE_TAB_CONFIRMED);
        }
        if (mMultipleClickHandler.hasMessages(MSG_THRICE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_THRICE_TAB_CONFIRMED);
        }
        if (isContinuousClicking) {
            isContinuousClicking = false;
            mMultipleClickHandler.sendEmptyMessage(MSG_CONTINUOUS_TAB_UP);
        }
        if (mThriceClickEnabled && mTimeStampQueue.isConsideredThriceTap(currentTime)) {
            mMultipleClickHandler.sendEmptyMessageDelayed(
                    MSG_THRICE_TAB_CONFIRMED, DOUBLE_TAP_TIMEOUT);
            // Stored only after the check, because the check already counts this time as the first
            // tap.
            mTimeStampQueue.put(currentTime);
            return true;
        } else if (mTimeStampQueue.isConsideredDoubleTap(currentTime)) {
            mMultipleClickHandler.sendEmptyMessageDelayed(
                    MSG_DOUBLE_TAB_CONFIRMED, DOUBLE_TAP_TIMEOUT);
            mTimeStampQueue.put(currentTime);
            return true;
        } else {
            // A lone tap is still recorded so it can begin the next sequence, and returning false
            // lets the base detector treat it as an ordinary tap.
            mTimeStampQueue.put(currentTime);
            return false;
        }
    }

    /**
     * DOWN checks count this DOWN time plus stored UP times, so two quick taps followed by a third
     * DOWN report onThriceTab at once, before the UP that posts the confirmation. The continuous
     * check runs first because a thrice match would otherwise shadow its higher threshold.
     */
    private boolean handleActionDown(MotionEvent ev, long currentTime) {
        mMultipleClickHandler.renewDownEvent(ev);
        if (mMultipleClickHandler.hasMessages(MSG_DOUBLE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_DOUBLE_TAB_CONFIRMED);
        }
        if (mMultipleClickHandler.hasMessages(MSG_THRICE_TAB_CONFIRMED)) {
            mMultipleClickHandler.removeMessages(MSG_THRICE_TAB_CONFIRMED);
        }

        if (mTimeStampQueue.isConsideredContinuousTaps(currentTime)) {
            isContinuousClicking = true;
            mMultipleClickHandler.sendEmptyMessage(MSG_CONTINUOUS_TAB);
            return true;
        } else if (mThriceClickEnabled && mTimeStampQueue.isConsideredThriceTap(currentTime)) {
            mMultipleClickHandler.sendEmptyMessage(MSG_THRICE_TAB);
            return true;
        }

        return false;
    }

    /**
     * Keeps its own copies of the latest DOWN and UP so messages handled later still have an event
     * to pass; each copy is recycled when the next event of its kind arrives, so listeners should
     * not hold them past that.
     */
    private static class PlayerGestureHandler extends Handler {
        private MotionEvent mCurrentDownEvent;
        private MotionEvent mCurrentUpEvent;
        private final OnMultiTabListener mThriceTabListener;

        PlayerGestureHandler(SimpleMultiClickOnGestureListener listener) {
            mThriceTabListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mThriceTabListener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DOUBLE_TAB_CONFIRMED:
                    mThriceTabListener.onDoubleTapConfirmed(mCurrentUpEvent);
                    break;
                case MSG_THRICE_TAB:
                    mThriceTabListener.onThriceTab(mCurrentDownEvent);
                    break;
                case MSG_THRICE_TAB_CONFIRMED:
                    mThriceTabListener.onThriceTabConfirmed(mCurrentUpEvent);
                    break;
                case MSG_CONTINUOUS_TAB:
                    mThriceTabListener.onContinuousTab(mCurrentDownEvent);
                    break;
                case MSG_CONTINUOUS_TAB_UP:
                    // This closing call of a continuous run carries the stored UP copy, so the
                    // listener can tell it from the DOWN-time calls by the event's action.
                    mThriceTabListener.onContinuousTab(mCurrentUpEvent);
                default:
                    break;
            }
        }

        public void renewDownEvent(MotionEvent event) {
            if (mCurrentDownEvent != null) {
                mCurrentDownEvent.recycle();
            }
            mCurrentDownEvent = MotionEvent.obtain(event);
        }

        public void renewUpEvent(MotionEvent event) {
            if (mCurrentUpEvent != null) {
                mCurrentUpEvent.recycle();
            }
            mCurrentUpEvent = MotionEvent.obtain(event);
        }
    }

    /**
     * Ignores every multi-tap callback by default; the same object feeds both the base detector
     * and the handler, so one subclass receives all gestures.
     */
    public static class SimpleMultiClickOnGestureListener extends SimpleOnGestureListener implements OnMultiTabListener {
        @Override
        public boolean onDoubleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onThriceTab(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onThriceTabConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onContinuousTab(MotionEvent e) {
            return false;
        }
    }

    public interface OnMultiTabListener {

        /**
         * Notified when a double tap is confirmed.
         *
         * @param e The up motion event of the last tap.
         * @return true if the event is consumed, else false
         */
        boolean onDoubleTapConfirmed(MotionEvent e);

        /**
         * Sent on the third quick DOWN, before it is known whether tapping continues.
         */
        boolean onThriceTab(MotionEvent e);

        /**
         * Sent with the third UP once a double-tap timeout passes with no new touch.
         */
        boolean onThriceTabConfirmed(MotionEvent e);

        /**
         * Sent with the DOWN of each tap in a continuous run, and once more with the last stored
         * UP when the touch ends or is cancelled.
         */
        boolean onContinuousTab(MotionEvent e);
    }
}
