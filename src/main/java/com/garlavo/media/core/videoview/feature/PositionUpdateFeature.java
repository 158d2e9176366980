/*
 * Delivers the current playback position to registered listeners on a HandlerTimer while playback
 * runs. Each listener is stored with its requested interval, clamped to at least 100 ms. Each
 * timer tick folds those intervals through chooseInterval into the value it returns. Media events
 * and add/remove calls start or stop the timer. Starting is refused unless there are listeners, an
 * attached view and a playback state.
 */
package com.garlavo.media.core.videoview.feature;

import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.assist.HandlerTimer;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.HashMap;
import java.util.Map;

public class PositionUpdateFeature extends BaseFeature implements OnPositionUpdateSupport {

    /**
     * Maps each listener to its clamped interval. Adding the same listener again replaces its
     * interval.
     */
    private final HashMap<OnPositionUpdateListener, Long> mPositionUpdateListenerMap = new HashMap<>();
    private final HandlerTimer mPositionTimer = new HandlerTimer() {
        @Override
        protected long onUpdate() {
            // Returned unchanged as -1 when updating isn't allowed at this tick.
            long minInterval = -1L;
            if (canUpdatePosition()) {
                long position = mVideoView.getCurrentPositionMillis();
                // Iterates a copy, so a listener that adds or removes listeners inside
                // onPositionUpdate doesn't break the loop. Every listener gets the same position
                // on every tick, whatever its own interval.
                for (Map.Entry<OnPositionUpdateListener, Long> entry : new HashMap<>(mPositionUpdateListenerMap).entrySet()) {
                    minInterval = chooseInterval(minInterval, entry.getValue());
                    entry.getKey().onPositionUpdate(position);
                }
            }
            return minInterval;
        }
    };
    private final IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onResume() {
            startUpdatePosition();
        }

        @Override
        public void onPause() {
            stopUpdatePosition();
        }

        @Override
        public void onCompletion() {
            stopUpdatePosition();
        }

        @Override
        public void onMediaStop(boolean isNext) {
            // startUpdatePosition still checks the state, so the timer only restarts if the
            // stopped state counts as playback.
            startUpdatePosition();
        }
    };

    @Override
    public void onAdded(NLVideoView videoView) {
        super.onAdded(videoView);
        videoView.addMediaEventListener(mMediaEventListener);
        // Starts at once in case listeners are already registered and playback is already active.
        startUpdatePosition();
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        // Stops ticks first, then unregisters and forgets every listener. Listeners must register
        // again after the feature is re-added.
        stopUpdatePosition();
        videoView.removeMediaEventListener(mMediaEventListener);
        mPositionUpdateListenerMap.clear();
        super.onRemoved(videoView);
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) {
        // An interval of 20 ms is stored as 100 ms. Adding also tries to start the timer, which
        // only succeeds during playback.
        mPositionUpdateListenerMap.put(listener, Math.max(100L, interval));
        startUpdatePosition();
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        mPositionUpdateListenerMap.remove(listener);
        // The timer stops only when the last listener is gone; otherwise it keeps ticking for the
        // rest.
        if (mPositionUpdateListenerMap.isEmpty()) {
            stopUpdatePosition();
        }
    }

    private void startUpdatePosition() {
        if (!canUpdatePosition()) {
            return;
        }
        mPositionTimer.startUpdate();
    }

    private void stopUpdatePosition() {
        // The guard calls stopUpdate only while the timer is running.
        if (mPositionTimer.isUpdating()) {
            mPositionTimer.stopUpdate();
        }
    }

    private boolean canUpdatePosition() {
        // MediaStateUtil.isPlayback decides which player states count as playback.
        return mPositionUpdateListenerMap.size() > 0 && mVideoView != null && MediaStateUtil.isPlayback(mVideoView.getCurrentState());
    }
}
