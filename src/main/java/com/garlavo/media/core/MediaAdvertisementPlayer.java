/*
 * Declares the contract for an advertisement player that is told about media lifecycle events
 * (open, prepared, stop), opens and closes ad slots, and can be shown or hidden. A MediaAdSlot
 * records an ad type, a media position used to sort slots, and a bit mask saying whether the main
 * video should pause and/or hide while the ad runs. WrappedListMediaAdvertisementEventListener
 * lets one listener reference fan ad open and close events out to any number of registered
 * listeners.
 */
package com.garlavo.media.core;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public interface MediaAdvertisementPlayer {
    void addMediaAdvertisementEventListener(MediaAdvertisementEventListener listener);
    void removeMediaAdvertisementEventListener(MediaAdvertisementEventListener listener);
    void openAdvertisement(MediaAdSlot adSlot);
    void closeAdvertisement(MediaAdSlot adSlot);
    void playAdvertisement();
    void pauseAdvertisement();
    void onMediaPrepared(boolean isSplay, long duration);
    void onMediaOpen(MediaRequest request);
    void onMediaStop();

    void show();
    void hide();
    boolean isShowing();

    /**
     * Slots are sorted by mediaPosition through compareTo, and extras are transient, so a
     * deserialized slot always has null extras.
     */
    class MediaAdSlot implements Comparable<MediaAdSlot>, Serializable {
        public static final int PRE_ROLL = 0;
        public static final int MID_ROLL = 1;
        public static final int POST_ROLL = 2;
        public static final int MID_ROLL_OVERLAY = 3;

        public static final int VIDEO_STRATEGY_NONE = 0;
        public static final int VIDEO_STRATEGY_PAUSE = 1;
        /**
         * HIDE uses bit 4 (value 16) so it never overlaps PAUSE (value 1); both flags together
         * give 17.
         */
        public static final int VIDEO_STRATEGY_HIDE = 1 << 4;

        public final int type;
        /**
         * Stays -1 for mid-roll types until the caller sets a real position; the constructor
         * replaces it for pre-roll and post-roll.
         */
        public long mediaPosition = -1;

        final int videoStrategy;
        transient Bundle extras;

        public MediaAdSlot(int type) {
            this(type, createVideoStrategy(type));
        }

        public MediaAdSlot(int type, int videoStrategy) {
            this.type = type;
            this.videoStrategy = videoStrategy;

            // The extreme sentinels make a sort place pre-roll slots before, and post-roll slots
            // after, every mid-roll position.
            if (type == PRE_ROLL) mediaPosition = Long.MIN_VALUE;
            else if (type == POST_ROLL) mediaPosition = Long.MAX_VALUE;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public boolean shouldPauseVideo() {
            // Masks out one flag. For example, strategy 17 gives 17 & 1 = 1, so this is true, and
            // strategy 0 gives false.
            return (videoStrategy & VIDEO_STRATEGY_PAUSE) == VIDEO_STRATEGY_PAUSE;
        }

        public boolean shouldHideVideo() {
            return (videoStrategy & VIDEO_STRATEGY_HIDE) == VIDEO_STRATEGY_HIDE;
        }

        @Override
        public int compareTo(MediaAdSlot another) {
            // Compares the positions directly instead of subtracting them, so the Long.MIN_VALUE
            // and Long.MAX_VALUE sentinels cannot overflow. The result is -1 when this slot comes
            // earlier and 1 otherwise.
            return mediaPosition < another.mediaPosition ? -1 : 1;
        }

        /**
         * MID_ROLL_OVERLAY gets 0, so the video keeps playing and stays visible. Every other type
         * gets PAUSE | HIDE = 17.
         */
        private static int createVideoStrategy(int adType) {
            int videoStrategy = VIDEO_STRATEGY_NONE;
            if (adType != MID_ROLL_OVERLAY) {
                videoStrategy |= VIDEO_STRATEGY_PAUSE;
                videoStrategy |= VIDEO_STRATEGY_HIDE;
            }
            return videoStrategy;
        }
    }

    interface MediaAdvertisementEventListener {
        void onAdvertisementOpen(MediaAdSlot adSlot);
        void onAdvertisementClosed(MediaAdSlot adSlot);
    }

    class WrappedListMediaAdvertisementEventListener implements MediaAdvertisementEventListener {
        /**
         * A copy-on-write set ignores duplicate registrations, and each dispatch iterates a
         * snapshot, so a listener may add or remove listeners from inside its callback without
         * breaking the loop.
         */
        private Set<MediaAdvertisementEventListener> mWrappedListener = new CopyOnWriteArraySet<>();

        public void add(MediaAdvertisementEventListener listener) {
            mWrappedListener.add(listener);
        }

        public void remove(MediaAdvertisementEventListener listener) {
            mWrappedListener.remove(listener);
        }

        @Override
        public void onAdvertisementOpen(MediaAdSlot adSlot) {
            for (MediaAdvertisementEventListener listener : mWrappedListener) {
                listener.onAdvertisementOpen(adSlot);
            }
        }

        @Override
        public void onAdvertisementClosed(MediaAdSlot adSlot) {
            for (MediaAdvertisementEventListener listener : mWrappedListener) {
                listener.onAdvertisementClosed(adSlot);
            }
        }
    }
}
