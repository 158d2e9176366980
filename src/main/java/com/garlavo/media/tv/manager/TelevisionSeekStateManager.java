/*
 * Tracks seeking for a TelevisionCommonVideoView and builds a SeekState snapshot for display. A
 * listener registered in the constructor resets live tracking on open, learns the live window
 * length from the first positive seek range or duration, and records how far behind the live edge
 * each seek lands. seekOffset turns a relative offset into an absolute seek and moves the live
 * marker by the same amount, while getSeekState recomputes every snapshot field from the view's
 * current position and seek range on each call. For live media the offset stays between minus the
 * window length and zero, and the percent equals one minus the offset's share of the window.
 */
package com.garlavo.media.tv.manager;

import android.util.Pair;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.controller.IMediaTimeFormat;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.tv.TelevisionCommonVideoView;
import com.garlavo.media.tv.utils.TelevisionLogUtils;

public class TelevisionSeekStateManager {
    private TelevisionCommonVideoView mTelevisionCommonVideoView;
    private IMediaTimeFormat mMediaTimeFormat;
    private ISeekStateSupport.SeekState mSeekState;

    /**
     * A percent of 1 and offset of 0 mean at the live edge; a duration of 0 means the window
     * length is still unknown and will be learned again.
     */
    private float mLivePercent = 1f;
    private long mLiveOffset = 0L;
    private long mLiveDuration = 0L;

    public TelevisionSeekStateManager(final TelevisionCommonVideoView televisionCommonVideoView) {
        mTelevisionCommonVideoView = televisionCommonVideoView;
        mTelevisionCommonVideoView.addMediaEventListener(new IMediaEventListener.SimpleMediaEventListener() {
            @Override
            public void onOpen(MediaRequest request) {
                resetLiveParams();
            }

            @Override
            public void onSeek(long position) {
                Pair<Long, Long> seekRange = televisionCommonVideoView.getSeekRange();
                if (!televisionCommonVideoView.isLive() || seekRange == null)
                    return;
                if (mLiveDuration <= 0) {
                    mLiveDuration = televisionCommonVideoView.getDurationMillis();
                }

                if (mLiveDuration > 0) {
                    // Example: range end 10000, seek to 7000 and window 6000 give offset -3000 and
                    // percent 0.5; seeking to 1000 clamps -9000 to -6000 and percent 0, and
                    // seeking past 10000 clamps to 0 and percent 1.
                    long currentOffset = position - seekRange.second;
                    mLiveOffset = Math.max(Math.min(currentOffset, 0), -mLiveDuration);
                    mLivePercent = 1 - ((float) -mLiveOffset / (float) mLiveDuration);
                }
            }

            @Override
            public void onSeekRangeChanged(long begin, long end) {
                // Only the first positive span is kept; later range changes are ignored until
                // resetLiveParams clears the duration on the next open.
                if (mLiveDuration <= 0){
                    mLiveDuration = end - begin;
                }
            }
        });
        // The time format is read once, so the view must already provide one when this manager is
        // constructed.
        mMediaTimeFormat = mTelevisionCommonVideoView.getTimeFormat();
        createEmptySeekState();
    }

    /**
     * Does nothing outside playback or without a usable seek range. The live marker moves by the
     * requested offset, not by where the seek lands: offset -2000 plus -5000 in a 6000 window
     * clamps to -6000, giving percent 0.
     */
    public void seekOffset(long offset) {
        if (!MediaStateUtil.isPlayback(mTelevisionCommonVideoView.getCurrentState()))
            return;
        if (!seekEnable()) {
            return;
        }
        calculateSeekPosition(offset);

        if (mTelevisionCommonVideoView.isLive()) {
            if (mLiveDuration <= 0) {
                mLiveDuration = mTelevisionCommonVideoView.getDurationMillis();
            }

            if (mLiveDuration > 0) {
                mLiveOffset = Math.max(Math.min(mLiveOffset + offset, 0), -mLiveDuration);
                mLivePercent = 1 - ((float) -mLiveOffset / (float) mLiveDuration);
            }
        }
    }
    /**
     * Each call rewrites the same SeekState object from current view values, so a caller holding
     * an earlier result sees it change; releaseSeekState replaces the object instead.
     */
    public ISeekStateSupport.SeekState getSeekState() {
        updateSeekStateFormat();
        return mSeekState;
    }

    public void releaseSeekState() {
        createEmptySeekState();
    }

    public void createEmptySeekState() {
        this.mSeekState = new ISeekStateSupport.SeekState();
    }

    /**
     * Also overwrites beginTime, endTime and duration in the snapshot as a side effect of
     * computing the target.
     */
    public void calculateSeekPosition(long offset) {
        Pair<Long, Long> seekRange = mTelevisionCommonVideoView.getSeekRange();

        mSeekState.beginTime = seekRange != null ? seekRange.first : 0;
        mSeekState.endTime = seekRange != null ? seekRange.second : 0;
        mSeekState.duration = mSeekState.endTime - mSeekState.beginTime;

        // Holds the clamped millisecond distance from beginTime, not a fraction: with range 1000
        // to 11000, position 4000 and offset +3000 it is 6000.
        float percent = Math.min(Math.max(mTelevisionCommonVideoView.getCurrentPositionMillis() - mSeekState.beginTime + offset, 0), mSeekState.duration);
        // Scaling duration by the distance over duration gives the distance back, so the example
        // above yields 7000.
        long position = (long) (mSeekState.duration * (percent / (float) mSeekState.duration)) + mSeekState.beginTime;

        // A target clamped onto either end is not sought: offset +20000 in the example clamps to
        // 10000, gives 11000 equal to endTime, and no seek is issued.
        if (position != mSeekState.beginTime && position != mSeekState.endTime) {
            TelevisionLogUtils.logV("position:" + position);
            mTelevisionCommonVideoView.seekTo(position);
        }
    }

    private void updateSeekStateFormat() {

        long position = mTelevisionCommonVideoView.getCurrentPositionMillis();
        boolean live = mTelevisionCommonVideoView.isLive();

        long offset = 0L;
        long mediaOffset = 0L;

        // Every string starts as the format's empty value and is replaced only where the range
        // allows.
        mSeekState.durationString
                = mSeekState.positionString
                = mSeekState.mediaPositionString
                = mMediaTimeFormat.formatNone();

        Pair<Long, Long> seekRange = mTelevisionCommonVideoView.getSeekRange();
        mSeekState.beginTime = seekRange != null ? seekRange.first : 0;
        mSeekState.endTime = seekRange != null ? seekRange.second : 0;
        mSeekState.duration = mSeekState.endTime - mSeekState.beginTime;

        if (mSeekState.duration > 0) {
            float mediaPercent = 1 ;

            mSeekState.available = true;
            mSeekState.durationString = mMediaTimeFormat.formatDuration(mSeekState.duration, live);

            // Once completed, non-live media shows the full duration as its offset and live media
            // shows zero, with the position pinned to endTime.
            if (!mSeekState.completed) {
                if (live) {
                    // A position of -1 takes the offset from endTime; any other live position uses
                    // the offset and percent tracked by seeks.
                    if (position == -1L) {
                        mediaOffset = mSeekState.endTime - position;
                        mediaPercent = 1f + (float) mediaOffset / (float) mSeekState.duration;
                    } else {
                        mediaOffset = mLiveOffset;
                        mediaPercent = mLivePercent;
                    }
                } else {
                    // Example: beginTime 0, duration 10000 and position 2500 give offset 2500 and
                    // percent 0.25.
                    mediaOffset = position - mSeekState.beginTime;
                    mediaPercent = ((float) mediaOffset) / mSeekState.duration;
                }
            } else {
                mediaOffset = !live ? mSeekState.duration : 0L;
                position = mSeekState.endTime;
            }

            mSeekState.mediaPositionString = mMediaTimeFormat.formatPosition(mediaOffset, live);
            mSeekState.mediaPosition = position;
            mSeekState.mediaOffset = mediaOffset;
            mSeekState.mediaPercent = mediaPercent;

            // While dragging, the caller's percent drives the shown position: percent 0.75 over
            // 8000 gives seekOffset 6000, position beginTime plus 6000, and a live offset of -2000
            // counted back from the end. Otherwise the media values are copied and percent is
            // overwritten to match playback.
            if (mSeekState.dragging) {
                long seekOffset = (long) (mSeekState.duration * mSeekState.percent);
                long seekPosition = mSeekState.beginTime + (live ? seekOffset :  seekOffset);
                offset = live ? seekOffset - mSeekState.duration : seekOffset;
                position = seekPosition;
            }else{
                offset = mediaOffset;
                mSeekState.percent = mediaPercent;
            }

            mSeekState.position = position;
            mSeekState.offset = offset;
            mSeekState.positionString = mSeekState.dragging ?
                    mMediaTimeFormat.formatPosition(offset, live) : mSeekState.mediaPositionString;
            notifySeekStateChanged();
        } else {
            //not available
            offset = position - mSeekState.beginTime;
            mSeekState.available = false;
            mSeekState.mediaPosition = position;
            mSeekState.position = position;
            mSeekState.mediaOffset = offset;
            mSeekState.offset = offset;
            mSeekState.mediaPercent = 1f;
            mSeekState.percent = 1f;
            mSeekState.durationString = mMediaTimeFormat.formatDuration(mSeekState.duration, live);
            mSeekState.positionString = mSeekState.mediaPositionString = mMediaTimeFormat.formatNone();
            notifySeekStateChanged();
        }
    }

    private void notifySeekStateChanged() {
    }

    private boolean seekEnable() {
        Pair<Long, Long> seekRange = mTelevisionCommonVideoView.getSeekRange();
        //noinspection SimplifiableIfStatement
        if (seekRange == null)
            return false;
        // Seeking needs a range with a positive span and a positive end.
        return (seekRange.second - seekRange.first > 0 && seekRange.second > 0);
    }

    public void resetLiveParams() {
        this.mLivePercent = 1f;
        this.mLiveOffset = 0L;
        this.mLiveDuration = 0L;
    }

    /**
     * Unlike resetLiveParams, keeps the learned window length and only moves the marker back to
     * the live edge.
     */
    public void toLive() {
        this.mLiveOffset = 0L;
        this.mLivePercent = 1f;
    }
}
