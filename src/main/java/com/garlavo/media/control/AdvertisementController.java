/*
 * A FrameLayout that holds a PlaybackPlayer and an optional AdvertisementState describing ad
 * segments. While a state is present, a repeating task refreshes it from its position source every
 * 500 ms and passes it to onAdvertisementChanged, which subclasses override. Once the state is
 * cleared, the next tick returns -1 and leaves the state alone. restartTicker starts the cycle
 * again and does nothing when there is no state.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.RepeatingTask;

public class AdvertisementController extends FrameLayout {

    //----------------------------------------------------------------------------------------------
    // Members
    //----------------------------------------------------------------------------------------------

    protected AdvertisementState mAdvertisementState;
    protected PlaybackPlayer mPlayer;
    private final RepeatingTask mUpdateTask = new RepeatingTask() {
        @Override
        protected long tick() {
            // Returns the delay before the next tick: 500 ms while advertisement state exists,
            // otherwise -1. The state is read into one local so that the same object is both
            // updated and reported.
            boolean hasAdvertisement = hasAdvertisement();
            long delay = -1L;
            if (hasAdvertisement) {
                delay = 500L;
                AdvertisementState s = mAdvertisementState;
                s.updateForPosition();
                onAdvertisementChanged(s);
            }
            return delay;
        }
    };

    //----------------------------------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------------------------------

    public AdvertisementController(@NonNull Context context) {
        super(context);
    }

    public AdvertisementController(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementController(@NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------

    protected void setPlayer(final @NonNull PlaybackPlayer player) {
        mPlayer = player;
    }

    protected void clearPlayer() {
        mPlayer = null;
    }

    protected void clearAdvertisementState() {
        mAdvertisementState = null;
    }

    public final PlaybackPlayer getPlayer() {
        return mPlayer;
    }

    public final @Nullable AdvertisementState getAdvertisementState() {
        return mAdvertisementState;
    }

    /**
     * Releases the player's media but keeps the reference; clearPlayer drops the reference
     * separately.
     */
    public void releasePlayer() {
        PlaybackPlayer player = mPlayer;
        if (player != null)
            player.releaseMedia();
    }

    protected boolean hasAdvertisement() {
        return mAdvertisementState != null;
    }

    protected void onAdvertisementChanged(@NonNull AdvertisementState state) {
    }

    protected void restartTicker() {
        if (!hasAdvertisement())
            return;
        mUpdateTask.restart();
    }

    //----------------------------------------------------------------------------------------------
    // Inner Classes
    //----------------------------------------------------------------------------------------------

    public static class AdvertisementState {
        /**
         * baseOffset is the source position clamped into the current segment, and segmentEnd is
         * that segment's entry in ends; both use the position source's units.
         */
        private long baseOffset, segmentEnd, totalDuration;
        private PositionSource positionSource;
        private int count, currentIndex;
        private long[] offsets;
        private long[] ends;

        public int getCount() {
            return count;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * Requires offsets to have an entry at currentIndex. Example: totalDuration 60000,
         * offsets[1] 30000 and baseOffset 5000 give 25000.
         */
        public long getRemainingDuration() {
            return totalDuration - offsets[currentIndex] - baseOffset;
        }

        /**
         * Time left in the current segment. With end 30000 and position 12000 this is 18000. It is
         * 0 once the position passes the end or the index was out of range.
         */
        public long getSegmentDuration() {
            return segmentEnd - baseOffset;
        }

        void updateForPosition() {
            int index = positionSource.getIndex();
            if (index < 0 || index >= count) {
                // An out-of-range index is clamped into 0..count-1 and both offsets are reset.
                // With count 3, index -1 gives 0 and index 5 gives 2; with count 0 the result is
                // 0.
                currentIndex = Math.max(Math.min(index, count - 1), 0);
                baseOffset = 0L;
                segmentEnd = 0L;
            } else {
                long position = positionSource.getPosition(), end = ends[index];
                currentIndex = index;
                baseOffset = Math.max(Math.min(position, end), 0L);
                segmentEnd = end;
            }
        }
    }

    public interface TimeFormatter {
        CharSequence formatTime(long timeMs);
        CharSequence formatRange(int start, int end);
    }
}
