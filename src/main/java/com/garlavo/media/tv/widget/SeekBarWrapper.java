/*
 * Turns D-pad left and right key events on a focused leanback SeekBar into seek requests. onKey
 * tracks the press and schedules a long-press check on the handler. A quick release becomes
 * onClick with one base offset. A long press starts a self-reposting handler message that reports
 * a growing offset every 200 ms until release. The Handler is built in the constructor, so all
 * timing runs on that thread's Looper.
 */
package com.garlavo.media.tv.widget;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.annotation.IntDef;
import androidx.leanback.widget.SeekBar;

import com.garlavo.media.tv.utils.TelevisionLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SeekBarWrapper implements Handler.Callback {

    private Handler mHandler;
    /**
     * Start time of the repeating seek. It is set when the long press fires, not at key down, so
     * speed steps are counted from the long-press timeout.
     */
    private long mKeyDownStart = -1;
    private static final long INTERVAL_TIME = 200;
    /**
     * Hold durations in milliseconds, paired index by index with SPEED_MULTIPLE; both arrays must
     * be ascending and the same length.
     */
    private final long[] SPEED_INTERVAL_POINTS = {1000, 2000, 4000, 5000, 8000};
    private final int[] SPEED_MULTIPLE = {4, 6, 8, 12, 30};

    private OnSeekBarKeyListener mOnSeekBarKeyListener;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private int mFastForwardRewindOffset;

    private int mKeyCode;

    private boolean mIsLongEvent;
    private boolean mPressed;
    private CheckForLongPress mPendingCheckForLongPress;

    private SeekBar mSeekBar;

    public SeekBarWrapper(SeekBar seekBar, int offset) {
        mSeekBar = seekBar;

        mFastForwardRewindOffset = offset;

        mHandler = new Handler(this);
    }

    public boolean onKey(int keyCode, KeyEvent keyEvent) {

        // A null SeekBar skips the focus check, so keys are still handled.
        if (mSeekBar != null && !mSeekBar.isFocused()) {
            return false;
        }

        if (!isConfirmKey(keyCode)) {
            return false;
        }
        mKeyCode = keyCode;
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // Auto-repeated ACTION_DOWN events arrive while already pressed and are ignored,
                // so the long-press timer is scheduled once per press.
                if (!isPressed()) {
                    setPressed(true);
                    checkForLongClick();
                }
                break;

            case KeyEvent.ACTION_UP:
                removeLongPressCallback();
                setPressed(false);
                // After a long press, the release reports onLongClick(false) instead of a click,
                // so a held key does not also seek one extra step.
                if (mIsLongEvent) {
                    onLongClick(false);
                } else {
                    onClick();
                }
                break;
        }
        // Every path returns false, so the event is never reported as consumed.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries the held key code. Each branch reports a seek and reposts itself after
        // INTERVAL_TIME, and this loop runs until key up clears the handler.
        switch (msg.what) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mOnSeekBarChangeListener != null) {
                    TelevisionLogUtils.logV("SpeedFactor:" + getSpeedFactor());
                    mOnSeekBarChangeListener.onSeekChange(mKeyCode, mFastForwardRewindOffset * getSpeedFactor());
                }
                mHandler.sendEmptyMessageDelayed(KeyEvent.KEYCODE_DPAD_LEFT, INTERVAL_TIME);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mOnSeekBarChangeListener != null) {
                    TelevisionLogUtils.logV("SpeedFactor:" + getSpeedFactor());
                    mOnSeekBarChangeListener.onSeekChange(mKeyCode, mFastForwardRewindOffset * getSpeedFactor());
                }
                mHandler.sendEmptyMessageDelayed(KeyEvent.KEYCODE_DPAD_RIGHT, INTERVAL_TIME);
                break;
        }
        return false;
    }

    private void checkForLongClick() {
        mIsLongEvent = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }

        // Removing first keeps at most one pending check in the queue.
        mHandler.removeCallbacks(mPendingCheckForLongPress);
        mHandler.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            mHandler.removeCallbacks(mPendingCheckForLongPress);
        }
        // This also drops the repeating seek messages, which is what stops a long-press seek on
        // release.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        mOnSeekBarKeyListener = null;
        mHandler.removeCallbacksAndMessages(null);
        if (mSeekBar != null) {
            mSeekBar.setOnFocusChangeListener(null);
        }
    }

    private final class CheckForLongPress implements Runnable {

        @Override
        public void run() {
            mIsLongEvent = true;
            onLongClick(true);
        }
    }

    private boolean isPressed() {
        return mPressed;
    }

    private void setPressed(boolean pressed) {
        this.mPressed = pressed;
    }

    public void onClick() {
        if (mOnSeekBarKeyListener != null) {
            mOnSeekBarKeyListener.onSeekKeyClick(mKeyCode);
        }
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onSeekChange(mKeyCode, mFastForwardRewindOffset);
        }
    }

    public void onLongClick(boolean longClick) {
        if (mOnSeekBarKeyListener != null) {
            mOnSeekBarKeyListener.onSeekKeyLongClick(mKeyCode, longClick);
        }
        if (longClick) {
            mKeyDownStart = System.currentTimeMillis();
            // Starts the handler loop at once; mKeyCode is left or right here, the only what
            // values that handleMessage acts on.
            mHandler.sendEmptyMessage(mKeyCode);
        }
    }

    // Speed multiplier grows with how long the key has been held down.
    private int getSpeedFactor() {

        // Example: 4500 ms after the start, the loop skips 8000 and 5000 and stops at 4000, giving
        // 8. Under 1000 ms nothing matches, and the fallback returns 4.
        long duration = System.currentTimeMillis() - mKeyDownStart;

        for (int i = SPEED_INTERVAL_POINTS.length - 1; i >= 0; i--) {
            if (duration >= SPEED_INTERVAL_POINTS[i]) {
                return SPEED_MULTIPLE[i];
            }
        }
        return SPEED_MULTIPLE[0];
    }

    public void setOnSeekBarKeyListener(OnSeekBarKeyListener onSeekBarKeyListener) {
        mOnSeekBarKeyListener = onSeekBarKeyListener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * True only for D-pad left and right; onKey returns false for every other key without touching
     * any state.
     */
    public static boolean isConfirmKey(int keyCode) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;

            default:
                return false;
        }
    }

    /**
     * The seek keys: D-pad left and right.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT})
    public @interface DirectKey {
    }

    public interface OnSeekBarKeyListener {
        void onSeekKeyClick(int keyCode);

        /**
         * isDown is true when the long press begins and false when the key is released after it.
         */
        void onSeekKeyLongClick(int keyCode, boolean isDown);
    }

    public interface OnSeekBarChangeListener {
        void onSeekChange(int keyCode, long offset);
    }
}
