/*
 * Turns repeated forward or rewind presses into one seek gesture. At the start of a burst, a click
 * detector snapshots the playback position inside the controller's seek range. Each press moves
 * that offset by a signed step and reports a down event with the new fraction, and finishing the
 * burst reports an up event. The step size is stored here, and changes to it are broadcast to
 * offset listeners.
 */
package com.garlavo.media.core.controller.helper;

import android.content.res.TypedArray;
import android.util.Pair;

import com.garlavo.media.core.assist.MultiClickDetector;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.nlplayer.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FastForwardRewindHelper extends BaseControllerHelper {

    /**
     * 30 seconds; also the fallback when the styled attribute is missing.
     */
    private static final int DEFAULT_FAST_FORWARD_REWIND_MILLIS = 30000;

    private int mFastForwardRewindMillis = DEFAULT_FAST_FORWARD_REWIND_MILLIS;

    protected final OnFastForwardRewindOffsetChangeListenerListWrapper mOffsetChangeListenerListWrapper = new OnFastForwardRewindOffsetChangeListenerListWrapper();

    private final MultiClickDetector mForwardRewindClickDetector = new MultiClickDetector() {
        private long mOffset;
        private long mDuration;
        private boolean mStarted;

        @Override
        protected void onStartMultiClick() {
            boolean started = false;

            // A burst only starts during playback with a non-null seek range of positive length.
            // Otherwise mStarted stays false, and the burst's clicks and finish are ignored.
            if (MediaStateUtil.isPlayback(mVideoController.getVideoViewState())) {
                Pair<Long, Long> range = mVideoController.getSeekRange();
                if (range != null) {
                    long duration = range.second - range.first;
                    if (duration > 0) {
                        started = true;
                        // The offset is kept relative to the range start so it maps directly onto
                        // a 0-to-1 fraction.
                        mOffset = mVideoController.getCurrentPosition() - range.first;
                        mDuration = duration;
                    }
                }
            }
            mStarted = started;
        }

        @Override
        protected void onSingleClick(int offset) {
            if (!mStarted) {
                return;
            }
            // Avoid the offset is out of seeking's range.
            mOffset = Math.min(Math.max(mOffset + offset, 0), mDuration);
            final float percent = (float) mOffset / mDuration;
            // Each press sends another down event carrying the updated fraction; only the finish
            // sends up.
            mVideoController.getSeekStateHelper().onSeekEvent(ISeekStateSupport.SEEK_EVENT_DOWN, percent);
        }

        @Override
        protected void onFinishMultiClick() {
            if (!mStarted) {
                return;
            }
            // Clears mStarted before reporting up, so a later finish without a new start is
            // ignored.
            onCancelMultiClick();
            final float percent = (float) mOffset / mDuration;
            mVideoController.getSeekStateHelper().onSeekEvent(ISeekStateSupport.SEEK_EVENT_UP, percent);
        }

        @Override
        protected void onCancelMultiClick() {
            mStarted = false;
        }
    };

    public FastForwardRewindHelper(NLVideoController videoController) {
        super(videoController);
    }

    @Override
    public void initStyle(TypedArray a) {
        // Assigned directly, bypassing the positive-value check and the listener broadcast in
        // setFastForwardRewindMillis.
        mFastForwardRewindMillis = a.getInt(R.styleable.M_CommonVideoController_m_fastForwardRewindOffset, DEFAULT_FAST_FORWARD_REWIND_MILLIS);
    }

    public void rewind() {
        // The step is read from the controller's getFastForwardRewindMillis, not from this
        // helper's field.
        mForwardRewindClickDetector.onClick(-mVideoController.getFastForwardRewindMillis());
    }

    public void forward() {
        mForwardRewindClickDetector.onClick(+mVideoController.getFastForwardRewindMillis());
    }

    /**
     * Rejects zero or negative steps; listeners hear only of real changes.
     */
    public void setFastForwardRewindMillis(int millis) throws IllegalArgumentException {
        if (millis <= 0) {
            throw new IllegalArgumentException("Millis must greater than 0.");
        }
        if (mFastForwardRewindMillis != millis) {
            mFastForwardRewindMillis = millis;
            mOffsetChangeListenerListWrapper.onFastForwardRewindOffsetChange(millis);
        }
    }

    public int getFastForwardRewindMillis() {
        return this.mFastForwardRewindMillis;
    }

    public void addOnFastForwardRewindOffsetChangeListener(OnFastForwardRewindOffsetChangeListener listener) {
        mOffsetChangeListenerListWrapper.add(listener);
    }

    public void removeOnFastForwardRewindOffsetChangeListener(OnFastForwardRewindOffsetChangeListener listener) {
        mOffsetChangeListenerListWrapper.remove(listener);
    }

    public interface OnFastForwardRewindOffsetChangeListener {
        void onFastForwardRewindOffsetChange(int offset);
    }

    /**
     * Same fan-out as the seek-state wrapper: duplicate adds are ignored, and the copy-on-write
     * list allows changes during dispatch.
     */
    public static class OnFastForwardRewindOffsetChangeListenerListWrapper implements OnFastForwardRewindOffsetChangeListener {
        private final List<OnFastForwardRewindOffsetChangeListener> mWrappedListeners = new CopyOnWriteArrayList<>();

        public void add(OnFastForwardRewindOffsetChangeListener listener) {
            if (!mWrappedListeners.contains(listener)) {
                mWrappedListeners.add(listener);
            }
        }

        public void remove(OnFastForwardRewindOffsetChangeListener listener) {
            mWrappedListeners.remove(listener);
        }

        @Override
        public void onFastForwardRewindOffsetChange(int offset) {
            for (OnFastForwardRewindOffsetChangeListener listener : mWrappedListeners) {
                listener.onFastForwardRewindOffsetChange(offset);
            }
        }
    }
}
