/*
 * Plays pre-roll, mid-roll and post-roll ad slots for a video view through a separately set ad
 * player. When media opens, the slots from the request are copied into a deque, and the front slot
 * is opened at once if it is a pre-roll. After that, position updates open the front slot once a
 * mid-roll's position is reached, and completion opens the back slot if it is a post-roll. Open
 * and close events from the player track the one slot currently showing, and may hide or pause the
 * video while it runs and restore it afterwards. Stop, error and removal clear the deque.
 */
package com.garlavo.media.core.videoview.feature;

import com.garlavo.media.core.MediaAdvertisementPlayer;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.ArrayDeque;

public class AdvertisementFeature extends BaseFeature {
    private MediaAdvertisementPlayer mAdvertisementPlayer;
    private MediaAdvertisementPlayer.MediaAdSlot mCurrentAdSlot;
    /**
     * Pre-roll and mid-roll slots are taken from the front and post-roll slots from the back, in
     * the request's list order. Only the front slot is ever checked for a mid-roll, so a later
     * mid-roll cannot fire before an earlier one.
     */
    private final ArrayDeque<MediaAdvertisementPlayer.MediaAdSlot> mPendingAdSlots = new ArrayDeque<>();

    /**
     * This receives updates from PositionUpdateFeature, registered in onAdded. At most one slot is
     * opened per update.
     */
    private final OnPositionUpdateSupport.OnPositionUpdateListener mOnPositionUpdateListener = (position) -> {
        MediaAdvertisementPlayer.MediaAdSlot adSlot = checkMidRoll(position);
        if (adSlot != null) {
            openAdvertisement(adSlot);
        }
    };

    private final IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onOpen(MediaRequest request) {
            // The slots are queued only when a player is already set. Slots from a request that
            // arrives while no player is set are never queued.
            if (request.getMediaAdvertisement() != null
                    && !request.getMediaAdvertisement().isEmpty()
                    && mAdvertisementPlayer != null) {
                // Clearing first drops any slots left over from the previous media.
                mPendingAdSlots.clear();
                mPendingAdSlots.addAll(request.getMediaAdvertisement());
                // The player is told about the new media before any pre-roll for it is opened.
                mAdvertisementPlayer.onMediaOpen(request);
                MediaAdvertisementPlayer.MediaAdSlot pendingAdSlot = checkPreRoll();
                if (pendingAdSlot != null) {
                    openAdvertisement(pendingAdSlot);
                }
            }
        }

        @Override
        public void onPrepared() {
            if (mAdvertisementPlayer != null && mVideoView != null) {
                mAdvertisementPlayer.onMediaPrepared(mVideoView.isLive(), mVideoView.getDurationMillis());
            }
        }

        @Override
        public void onCompletion() {
            MediaAdvertisementPlayer.MediaAdSlot postRollAdSlot = checkPostRoll();
            if (postRollAdSlot != null) {
                openAdvertisement(postRollAdSlot);
            }
        }

        @Override
        public void onMediaStop(boolean openNewMedia) {
            mPendingAdSlots.clear();
            if (mAdvertisementPlayer != null) {
                mAdvertisementPlayer.onMediaStop();
            }
        }

        @Override
        public void onError(NLMediaError error) {
            mPendingAdSlots.clear();
        }
    };

    private final MediaAdvertisementPlayer.WrappedListMediaAdvertisementEventListener
            mAdvertisementEventListenersWrapper = new MediaAdvertisementPlayer.WrappedListMediaAdvertisementEventListener() {
        @Override
        public void onAdvertisementOpen(MediaAdvertisementPlayer.MediaAdSlot adSlot) {
            super.onAdvertisementOpen(adSlot);
            if (mVideoView == null) {
                return;
            }
            // Recording the slot makes shouldPollPendingAdSlot return false, so no other slot is
            // taken until the matching close event arrives.
            mCurrentAdSlot = adSlot;
            if (mAdvertisementPlayer != null) {
                mAdvertisementPlayer.show();
            }
            if (mVideoView != null) {
                if (adSlot.shouldHideVideo()) {
                    mVideoView.setVideoContentVisible(false);
                }
                if (adSlot.shouldPauseVideo()) {
                    mVideoView.pause();
                }
            }
        }

        @Override
        public void onAdvertisementClosed(MediaAdvertisementPlayer.MediaAdSlot adSlot) {
            super.onAdvertisementClosed(adSlot);
            // A close event for any slot other than the current one is ignored. Visibility and
            // playback are restored only by the slot that changed them.
            if (mVideoView == null || mCurrentAdSlot != adSlot) {
                return;
            }
            mCurrentAdSlot = null;
            if (mAdvertisementPlayer != null) {
                mAdvertisementPlayer.hide();
            }
            if (mVideoView != null) {
                if (adSlot.shouldHideVideo()) {
                    mVideoView.setVideoContentVisible(true);
                }
                if (adSlot.shouldPauseVideo()) {
                    mVideoView.play();
                }
            }
        }
    };

    @Override
    public void onAdded(NLVideoView videoView) {
        super.onAdded(videoView);
        videoView.addMediaEventListener(mMediaEventListener);
        PositionUpdateFeature feature = videoView.getFeature(PositionUpdateFeature.class);
        if (feature != null) {
            feature.addOnPositionUpdateListener(mOnPositionUpdateListener);
        }
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        PositionUpdateFeature feature = videoView.getFeature(PositionUpdateFeature.class);
        if (feature != null) {
            feature.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        }
        videoView.removeMediaEventListener(mMediaEventListener);
        // This runs before super.onRemoved because closeAdvertisement does nothing once mVideoView
        // is null. The field is reset here regardless of whether a close event follows.
        if (mCurrentAdSlot != null) {
            closeAdvertisement(mCurrentAdSlot);
            mCurrentAdSlot = null;
        }
        mPendingAdSlots.clear();
        mAdvertisementPlayer = null;
        super.onRemoved(videoView);
    }

    public void setMediaAdvertisementPlayer(MediaAdvertisementPlayer mediaAdvertisementPlayer) {
        // The same player is ignored, so a repeated call does not hide a player that is showing.
        // An old player is hidden and unsubscribed before it is replaced.
        if (mAdvertisementPlayer == mediaAdvertisementPlayer) {
            return;
        }
        if (mAdvertisementPlayer != null) {
            mAdvertisementPlayer.hide();
            mAdvertisementPlayer.removeMediaAdvertisementEventListener(mAdvertisementEventListenersWrapper);
        }
        mAdvertisementPlayer = mediaAdvertisementPlayer;
        if (mAdvertisementPlayer != null) {
            // A new player starts hidden and is shown only from onAdvertisementOpen.
            mAdvertisementPlayer.hide();
            mAdvertisementPlayer.addMediaAdvertisementEventListener(mAdvertisementEventListenersWrapper);
        }
    }

    public MediaAdvertisementPlayer getMediaAdvertisementPlayer() {
        return mAdvertisementPlayer;
    }

    public void openAdvertisement(MediaAdvertisementPlayer.MediaAdSlot adSlot) {
        if (mVideoView != null && mAdvertisementPlayer != null) {
            mAdvertisementPlayer.openAdvertisement(adSlot);
        }
    }

    public void closeAdvertisement(MediaAdvertisementPlayer.MediaAdSlot adSlot) {
        if (mVideoView != null && mAdvertisementPlayer != null) {
            mAdvertisementPlayer.closeAdvertisement(adSlot);
        }
    }

    private MediaAdvertisementPlayer.MediaAdSlot checkPreRoll() {
        if (mVideoView != null && shouldPollPendingAdSlot()) {
            MediaAdvertisementPlayer.MediaAdSlot firstAdSlot = mPendingAdSlots.peekFirst();
            // For example, with a queue of [PRE_ROLL, MID_ROLL], the pre-roll is removed and
            // returned. With [MID_ROLL, POST_ROLL], nothing is removed and the result is null.
            if (firstAdSlot.type == MediaAdvertisementPlayer.MediaAdSlot.PRE_ROLL) {
                mPendingAdSlots.pollFirst();
                return firstAdSlot;
            }
        }
        return null;
    }

    private MediaAdvertisementPlayer.MediaAdSlot checkMidRoll(long position) {
        if (mVideoView != null && shouldPollPendingAdSlot()) {
            MediaAdvertisementPlayer.MediaAdSlot adSlot = mPendingAdSlots.peekFirst();
            // For example, a front slot of type MID_ROLL with mediaPosition 30000 returns null at
            // position 29500 and is removed and returned at 30200. A non-mid-roll at the front
            // blocks all mid-rolls behind it.
            if ((adSlot.type == MediaAdvertisementPlayer.MediaAdSlot.MID_ROLL
                    || adSlot.type == MediaAdvertisementPlayer.MediaAdSlot.MID_ROLL_OVERLAY) && adSlot.mediaPosition <= position) {
                mPendingAdSlots.pollFirst();
                return adSlot;
            }
        }
        return null;
    }

    private MediaAdvertisementPlayer.MediaAdSlot checkPostRoll() {
        if (mVideoView != null && shouldPollPendingAdSlot()) {
            MediaAdvertisementPlayer.MediaAdSlot lastAdSlot = mPendingAdSlots.peekLast();
            // The back is checked, so a trailing post-roll is found even when mid-rolls that never
            // played are still queued ahead of it.
            if (lastAdSlot.type == MediaAdvertisementPlayer.MediaAdSlot.POST_ROLL) {
                mPendingAdSlots.pollLast();
                return lastAdSlot;
            }
        }
        return null;
    }

    private boolean shouldPollPendingAdSlot() {
        // The empty check also keeps peekFirst and peekLast in the check methods from returning
        // null.
        return mCurrentAdSlot == null && mAdvertisementPlayer != null && !mPendingAdSlots.isEmpty();
    }

    public void addMediaAdvertisementEventListener(MediaAdvertisementPlayer.MediaAdvertisementEventListener listener) {
        // Listeners are held by the wrapper, not by the player, so they stay held when
        // setMediaAdvertisementPlayer swaps players.
        mAdvertisementEventListenersWrapper.add(listener);
    }

    public void removeMediaAdvertisementEventListener(MediaAdvertisementPlayer.MediaAdvertisementEventListener listener) {
        mAdvertisementEventListenersWrapper.remove(listener);
    }
}
