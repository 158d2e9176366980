/*
 * Builds and publishes the state of a seek bar: range, position, offset, percent and their
 * formatted strings, plus live-edge tracking and user drags. The constructor registers a
 * position-update listener and a media-event listener on the controller, and destroy removes both.
 * Each position update or drag calls refreshState, which reads the controller's playback,
 * completed and live flags and then picks one of three filling paths. It finishes by notifying
 * every registered listener with the single shared SeekState object. For live streams, the media
 * events keep a private offset and percent relative to the live edge, which the has-duration path
 * uses instead of the raw position.
 */
package com.garlavo.media.core.controller.helper;

import android.util.Pair;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.controller.IMediaTimeFormat;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;

public class SeekStateHelper extends BaseControllerHelper implements ISeekStateSupport {

    /**
     * A method reference held in a field, so the same instance that was added can later be removed
     * in destroy.
     */
    private final OnPositionUpdateSupport.OnPositionUpdateListener mOnPositionUpdateListener = this::refreshState;

    /**
     * One mutable object reused on every refresh and handed to listeners, so listeners see later
     * updates through the same reference.
     */
    protected final SeekState mSeekState = new SeekState();

    protected final OnSeekStateChangeListenerListWrapper mOnSeekStateChangeListenersWrapper =
            new OnSeekStateChangeListenerListWrapper();

    private final IMediaEventListener.SimpleMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onOpen(MediaRequest mr) {
            // A new item starts at the live edge with an unknown live window length.
            resetLiveParams();
        }

        @Override
        public void onSeek(long position) {
            Pair<Long, Long> range = mVideoController.getSeekRange();
            // Only live items with a known seek range update the live offset; other seeks are
            // reflected through normal position updates.
            if (!mVideoController.isLive() || range == null) {
                return;
            }

            // The window length is captured once, from the controller's duration, and kept until
            // the next reset.
            if (mLiveDuration <= 0) {
                mLiveDuration = mVideoController.getDuration();
            }

            if (mLiveDuration > 0) {
                // The offset is measured from the range end and clamped to between minus the
                // window and zero. For example, end 100000, window 60000 and position 70000 give
                // offset -30000 and percent 0.5. Position 20000 clamps to -60000 and percent 0,
                // and position 120000 clamps to 0 and percent 1.
                long offset = position - range.second;
                mLiveOffset = Math.max(Math.min(offset, 0), -mLiveDuration);
                mLivePercent = 1f - (float) (-mLiveOffset) / mLiveDuration;
            }
        }

        @Override
        public void onSeekRangeChanged(long beginTime, long endTime) {
            // Fills the window length only when onSeek has not set it already.
            if (mLiveDuration <= 0) {
                mLiveDuration = endTime - beginTime;
            }
        }
    };
    /**
     * Live-edge state: percent 1 and offset 0 mean at the edge; the duration stays zero until it
     * is learned from a seek or a range change.
     */
    private float mLivePercent = 1.0f;
    private long mLiveOffset = 0;
    private long mLiveDuration = 0;

    public SeekStateHelper(NLVideoController controller) {
        super(controller);
        controller.addOnPositionUpdateListener(mOnPositionUpdateListener);
        controller.addMediaEventListener(mMediaEventListener);
    }

    public SeekState getSeekState() {
        return mSeekState;
    }

    /**
     * Jumps the tracked position back to the live edge but keeps the learned window length, unlike
     * resetLiveParams.
     */
    public void toLive() {
        mLiveOffset = 0;
        mLivePercent = 1.0f;
    }

    public void resetLiveParams() {
        mLivePercent = 1.0f;
        mLiveOffset = 0;
        mLiveDuration = 0;
    }

    @Override
    public void addOnSeekStateChangeListener(OnSeekStateChangeListener listener) {
        mOnSeekStateChangeListenersWrapper.add(listener);
        // Pushes the current state straight away, so a new listener need not wait for the next
        // position update.
        listener.onSeekStateChanged(mSeekState);
    }

    @Override
    public void removeOnSeekStateChangeListener(OnSeekStateChangeListener listener) {
        mOnSeekStateChangeListenersWrapper.remove(listener);
    }

    @Override
    public void onSeekEvent(Object from, int seekEvent, float value) {
        // Down and move both update the drag, and up commits the seek; other event codes are
        // ignored.
        switch (seekEvent) {
            case ISeekStateSupport.SEEK_EVENT_DOWN:
            case ISeekStateSupport.SEEK_EVENT_MOVE:
                mVideoController.setSelecting(true);
                startDragging(from, value);
                break;
            case ISeekStateSupport.SEEK_EVENT_UP:
                // The seek is issued before selecting is cleared.
                stopDragging(value);
                mVideoController.setSelecting(false);
                break;
        }
    }

    @Override
    public void destroy() {
        mVideoController.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        mVideoController.removeMediaEventListener(mMediaEventListener);
        super.destroy();
    }

    public void refreshState() {
        refreshState(mVideoController.getCurrentPosition());
    }

    protected void refreshState(long position) {
        refreshMediaState();

        // Not in playback takes priority over everything else, which also covers a completed item,
        // because the playback flag is cleared when completed.
        if (!mSeekState.playback) {
            refreshStateOnNotPlayback();
        } else if (hasDuration()) {
            refreshStateOnHasDuration(position);
        } else {
            refreshStateOnNoDuration(position);
        }

        mOnSeekStateChangeListenersWrapper.onSeekStateChanged(mSeekState);
    }

    protected boolean hasDuration() {
        return mVideoController.getDuration() > 0;
    }

    protected void refreshMediaState() {
        mSeekState.playback = mVideoController.isFlagsTrue(FlagsHelper.FLAG_IN_PLAYBACK_STATE);
        mSeekState.completed = mVideoController.isFlagsTrue(FlagsHelper.FLAG_IS_COMPLETED);
        mSeekState.live = mVideoController.isFlagsTrue(FlagsHelper.FLAG_IS_LIVE);
    }

    protected void refreshStateOnNotPlayback() {
        CharSequence noneText = mVideoController.getConfiguration().getTimeFormat().formatNone();
        mSeekState.durationString = noneText;
        mSeekState.positionString = noneText;
        mSeekState.mediaPositionString = noneText;
    }

    protected void refreshStateOnHasDuration(long position) {
        // Calls the hook twice: a null result means "no opinion" and leaves the bar available.
        mSeekState.available = seekStateAvailable() == null ? true : seekStateAvailable();

        IMediaTimeFormat mediaTimeFormat = mVideoController.getConfiguration().getTimeFormat();

        Pair<Long, Long> range = mVideoController.getSeekRange();
        // A missing seek range is treated as begin and end of zero.
        long beginTime = range != null ? range.first : 0;
        long endTime = range != null ? range.second : 0;
        long duration = endTime - beginTime;

        mSeekState.beginTime = beginTime;
        mSeekState.endTime = endTime;
        mSeekState.duration = duration;
        mSeekState.durationString = mediaTimeFormat.formatDuration(duration, mSeekState.live);

        // A completed item is pinned to the range end, whatever position was reported.
        long realPosition = mSeekState.completed ? endTime : position;
        long mediaPosition = realPosition;
        long mediaOffset = 0;
        float mediaPercent = 0;
        CharSequence mediaPositionString;

        // Live items take the offset and percent kept by the media events instead of deriving
        // them. On-demand items use the distance from the range start; begin 0, end 200000 and
        // position 50000 give offset 50000 and percent 0.25.
        if (!mSeekState.completed) {
            if (mSeekState.live) {
                mediaOffset = mLiveOffset;
                mediaPercent = mLivePercent;
            } else {
                mediaOffset = mediaPosition - beginTime;
                mediaPercent = (float) mediaOffset / duration;
            }
        } else {
            // At completion, a live item shows offset 0 (the edge) and an on-demand item shows the
            // full duration, both at percent 1.
            mediaOffset = mSeekState.live ? 0 : duration;
            mediaPercent = 1.0f;
        }
        mediaPositionString = mediaTimeFormat.formatPosition(mediaOffset, mSeekState.live);

        mSeekState.mediaPosition = mediaPosition;
        mSeekState.mediaOffset = mediaOffset;
        mSeekState.mediaPercent = mediaPercent;
        mSeekState.mediaPositionString = mediaPositionString;

        long position_ = 0;
        long offset_ = 0;
        CharSequence positionString_ = null;

        // While dragging, the shown position follows the drag percent, not playback. For live,
        // with duration 60000 and percent 0.75, position 45000 gives offset -15000 from the end,
        // and beginTime is added afterwards.
        if (mSeekState.dragging) {
            position_ = (long) (duration * mSeekState.percent);
            offset_ = mSeekState.live ? (position_ - duration) : position_;
            position_ = position_ + beginTime;
            positionString_ = mediaTimeFormat.formatPosition(offset_, mSeekState.live);
        } else {
            position_ = realPosition;
            offset_ = mediaOffset;
            positionString_ = mediaPositionString;
            // When not dragging, the percent is synced to playback so the thumb follows the media.
            mSeekState.percent = mediaPercent;
        }

        mSeekState.position = position_;
        mSeekState.offset = offset_;
        mSeekState.positionString = positionString_;
    }

    protected void refreshStateOnNoDuration(long position) {
        // Without a duration the bar cannot be sought: percent is pinned at 1 and the position
        // text uses the "none" format, while the raw offset from the range start is still stored.
        mSeekState.available = false;
        IMediaTimeFormat mediaTimeFormat = mVideoController.getConfiguration()
                .getTimeFormat();
        Pair<Long, Long> range = mVideoController.getSeekRange();
        long beginTime = range != null ? range.first : 0;
        long endTime = range != null ? range.second : 0;
        long duration = endTime - beginTime;
        long offset = position - beginTime;

        mSeekState.beginTime = beginTime;
        mSeekState.endTime = endTime;
        mSeekState.duration = duration;
        mSeekState.position = position;
        mSeekState.mediaPosition = position;
        mSeekState.offset = offset;
        mSeekState.mediaOffset = offset;
        mSeekState.percent = 1f;
        mSeekState.mediaPercent = 1f;
        mSeekState.durationString = mediaTimeFormat.formatDuration(duration, mSeekState.live);
        mSeekState.positionString = mediaTimeFormat.formatNone();
        mSeekState.mediaPositionString = mSeekState.positionString;
    }

    /**
     * Records the drag target percent and its source, then refreshes so listeners see the drag
     * position straight away.
     */
    private void startDragging(Object from, float value) {
        mSeekState.percent = value;
        mSeekState.dragging = true;
        mSeekState.draggedFrom = from;

        refreshState();
    }

    private void stopDragging(float value) {
        mSeekState.percent = value;
        mSeekState.dragging = false;
        mSeekState.draggedFrom = null;

        Pair<Long, Long> range = mVideoController.getSeekRange();
        // With no seek range, the drag is ended without seeking and without a refresh, so
        // listeners learn of it only on the next update.
        if (range == null) {
            return;
        }

        long beginTime = range.first;
        long duration = range.second - beginTime;
        if (duration > 0) {
            NLVideoView videoView = mVideoController.getVideoView();
            if (videoView != null) {
                // Maps the release percent onto the range; begin 10000, duration 60000 and value
                // 0.5 seek to 40000.
                videoView.seek(beginTime + (long) (duration * value));
            }
        }

        refreshState();
    }

    /**
     * Hook for subclasses to force availability on or off on the has-duration path; returning null
     * keeps the default.
     */
    protected Boolean seekStateAvailable() {
        return null;
    }
}
