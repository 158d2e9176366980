/*
 * Wraps a swappable IMediaPlayer so callers can hold one stable object while the underlying player
 * is replaced or removed, and adds timed position callbacks on top of it. Each player call is
 * forwarded when a player is wrapped; otherwise it does nothing or returns a default. Playback
 * events from the wrapped player pass through an internal listener list that lives on this
 * wrapper. That list also starts the position timer on prepare and resume and stops it on pause
 * and stop. Each timer tick reads the current position once, hands it to every registered position
 * listener, and works out the next delay from their intervals.
 */
package com.garlavo.media.core.audio;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.collection.ArraySet;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.assist.HandlerTimer;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.DrmEventListener;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.IMediaPlayer;
import com.garlavo.media.core.player.IMetadataUpdateListener;
import com.garlavo.media.core.player.IThumbnailInfo;
import com.garlavo.media.core.player.NLAudioPlayer;
import com.garlavo.media.core.player.NLMediaInfo;
import com.garlavo.media.core.util.MediaStateUtil;

import java.util.List;
import java.util.Set;

public class NLAudioPlayerWrapper implements IMediaPlayer, OnPositionUpdateSupport {

    /**
     * Entries match by listener alone through PositionUpdateWrapper.equals, so a listener appears
     * at most once whatever interval it was added with.
     */
    private final Set<PositionUpdateWrapper> mPositionUpdateWrappers = new ArraySet<>();
    /**
     * Belongs to this wrapper, not to the wrapped player, so event listeners added through
     * addMediaEventListener stay registered across wrap and destroy.
     */
    private final IMediaEventListener.WrappedListMediaEventListener mMediaListenerWrapper
            = new IMediaEventListener.WrappedListMediaEventListener() {
        @Override
        public void onPrepared() {
            super.onPrepared();
            // Starts the timer only if a position listener exists and the state counts as
            // playback, so a listener added before preparing gets its first tick from here.
            startUpdatePosition();
        }

        @Override
        public void onResume() {
            super.onResume();
            startUpdatePosition();
        }

        @Override
        public void onPause() {
            super.onPause();
            stopUpdatePosition();
        }

        @Override
        public void onMediaStop(boolean bByUser) {
            super.onMediaStop(bByUser);
            stopUpdatePosition();
        }
    };

    private final HandlerTimer mPositionTimer = new HandlerTimer() {
        @Override
        protected long onUpdate() {
            // Removing the last listener does not touch the timer, so a later tick lands here and
            // returns -1 instead of an interval; the same happens once the state is no longer
            // playback.
            if (!canUpdatePosition()) {
                return -1;
            }

            long interval = -1;
            // Read once so every listener in this tick receives the same position.
            long position = getCurrentPositionMillis();
            // Iterates over a copy so a listener can add or remove position listeners inside its
            // own callback without disturbing this loop.
            for (PositionUpdateWrapper wrapper : new ArraySet<>(mPositionUpdateWrappers)) {
                // interval starts at -1 and is combined with each listener's interval in turn; the
                // final value is what this tick returns to the timer.
                interval = chooseInterval(interval, wrapper.interval);
                wrapper.listener.onPositionUpdate(position);
            }
            return interval;
        }
    };

    private IMediaPlayer mAudioPlayer;
    /**
     * Set by wrap; when true, destroy also releases the wrapped player.
     */
    private boolean mReleaseWhenDestroy = true;

    /**
     * Wraps nothing until wrap is called; until then calls have no effect and getters return
     * defaults.
     */
    public NLAudioPlayerWrapper() {
    }

    public NLAudioPlayerWrapper(Context context) {
        // Passes true, so this wrapper owns the player it creates and destroy releases it.
        wrap(new NLAudioPlayer(context), true);
    }

    public NLAudioPlayerWrapper wrap(IMediaPlayer player, boolean releaseWhenDestroy) {
        // Unhooks the previous player and releases it if owned before taking the new one, so the
        // internal listener is attached to one player at a time.
        destroy();
        // player must not be null, because the internal listener is added to it immediately.
        mAudioPlayer = player;
        mReleaseWhenDestroy = releaseWhenDestroy;
        // Add inner listener.
        mAudioPlayer.addMediaEventListener(mMediaListenerWrapper);
        return this;
    }

    /**
     * Does nothing when no player is wrapped, so repeated calls and the call from wrap on a fresh
     * instance have no effect.
     */
    public void destroy() {
        if (mAudioPlayer != null) {
            // Remove inner listener.
            mAudioPlayer.removeMediaEventListener(mMediaListenerWrapper);
            // Release origin player if necessary.
            if (mReleaseWhenDestroy) {
                mAudioPlayer.release();
            }
            mAudioPlayer = null;
        }
    }

    @Override
    public void setConfigurator(IMediaConfigurator config) {
        if (mAudioPlayer != null) mAudioPlayer.setConfigurator(config);
    }

    @Override
    public IMediaConfigurator getConfigurator() {
        return mAudioPlayer != null ? mAudioPlayer.getConfigurator() : null;
    }

    @Override
    public void open(MediaRequest request) throws NullPointerException {
        if (mAudioPlayer != null) mAudioPlayer.open(request);
    }

    @Override
    public void play() {
        if (mAudioPlayer != null) mAudioPlayer.play();
    }

    @Override
    public void pause() {
        if (mAudioPlayer != null) mAudioPlayer.pause();
    }

    @Override
    public void stop() {
        if (mAudioPlayer != null) mAudioPlayer.stop();
    }

    @Override
    public void release() {
        // Releases the wrapped player but keeps it wrapped with its listener attached; only
        // destroy drops the reference.
        if (mAudioPlayer != null) mAudioPlayer.release();
    }

    @Override
    public void seek(long pos) {
        if (mAudioPlayer != null) mAudioPlayer.seek(pos);
    }

    @Override
    public void mute(boolean bMute) {
        if (mAudioPlayer != null) mAudioPlayer.mute(bMute);
    }

    @Override
    public boolean isMute() {
        return mAudioPlayer != null && mAudioPlayer.isMute();
    }

    @Override
    public boolean isLive() {
        return mAudioPlayer != null && mAudioPlayer.isLive();
    }

    @Override
    public long getCurrentPositionMillis() {
        return mAudioPlayer != null ? mAudioPlayer.getCurrentPositionMillis() : 0;
    }

    @Override
    public long getDurationMillis() {
        return mAudioPlayer != null ? mAudioPlayer.getDurationMillis() : 0;
    }

    @Override
    public int getCurrentState() {
        // Returns state 1 when nothing is wrapped; canUpdatePosition passes this value to
        // MediaStateUtil.isPlayback.
        return mAudioPlayer != null ? mAudioPlayer.getCurrentState() : 1;
    }

    @Override
    public int getTargetState() {
        return mAudioPlayer != null ? mAudioPlayer.getTargetState() : 1;
    }

    @Override
    public NLMediaInfo getMediaInfo() {
        return mAudioPlayer != null ? mAudioPlayer.getMediaInfo() : null;
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mAudioPlayer != null ? mAudioPlayer.getMediaRequest() : null;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (mAudioPlayer != null) mAudioPlayer.setPlaybackSpeed(speed);
    }

    @Override
    public List<VideoTrack> getVideoTracks() {
        return mAudioPlayer != null ? mAudioPlayer.getVideoTracks() : null;
    }

    @Override
    public VideoTrack getCurrentVideoTrack() {
        return mAudioPlayer != null ? mAudioPlayer.getCurrentVideoTrack() : null;
    }

    @Override
    public void setVideoTrack(VideoTrack track) {
        if (mAudioPlayer != null) mAudioPlayer.setVideoTrack(track);
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return mAudioPlayer != null ? mAudioPlayer.getAudioTracks() : null;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return mAudioPlayer != null ? mAudioPlayer.getCurrentAudioTrack() : null;
    }

    @Override
    public void setAudioTrack(AudioTrack track) {
        if (mAudioPlayer != null) mAudioPlayer.setAudioTrack(track);
    }

    @Override
    public List<TextTrack> getTextTracks() {
        return mAudioPlayer != null ? mAudioPlayer.getTextTracks() : null;
    }

    @Override
    public TextTrack getCurrentTextTrack() {
        return mAudioPlayer != null ? mAudioPlayer.getCurrentTextTrack() : null;
    }

    @Override
    public void setTextTrack(TextTrack track) {
        if (mAudioPlayer != null) mAudioPlayer.setTextTrack(track);
    }

    @Override
    public IThumbnailInfo getThumbnailInfoByTime(long pos) {
        return mAudioPlayer != null ? mAudioPlayer.getThumbnailInfoByTime(pos) : null;
    }

    @Override
    public void setSupportPlayInBackground(boolean bSupport) {
        if (mAudioPlayer != null) mAudioPlayer.setSupportPlayInBackground(bSupport);
    }

    @Override
    public boolean isSupportPlayInBackground() {
        return mAudioPlayer != null && mAudioPlayer.isSupportPlayInBackground();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (mAudioPlayer != null) mAudioPlayer.setSurfaceHolder(holder);
    }

    @Override
    public float getPlaybackSpeed() {
        // Returns normal speed 1 when nothing is wrapped.
        return mAudioPlayer != null ? mAudioPlayer.getPlaybackSpeed() : 1f;
    }

    @Override
    public void addMediaEventListener(IMediaEventListener listener) {
        // Goes to the persistent list, so registration works even before wrap and survives a
        // player swap.
        mMediaListenerWrapper.add(listener);
    }

    @Override
    public void removeMediaEventListener(IMediaEventListener listener) {
        mMediaListenerWrapper.remove(listener);
    }

    @Override
    public void addMetadataUpdateListener(IMetadataUpdateListener listener) {
        // Unlike event listeners, these go straight to the current player: they are dropped when
        // nothing is wrapped and are not carried over to a newly wrapped player.
        if (mAudioPlayer != null) mAudioPlayer.addMetadataUpdateListener(listener);
    }

    @Override
    public void removeMetadataUpdateListener(IMetadataUpdateListener listener) {
        if (mAudioPlayer != null) mAudioPlayer.removeMetadataUpdateListener(listener);
    }

    @Override
    public void addDrmEventListener(DrmEventListener listener) {
        if (mAudioPlayer != null) mAudioPlayer.addDrmEventListener(listener);
    }

    @Override
    public void removeDrmEventListener(DrmEventListener listener) {
        if (mAudioPlayer != null) mAudioPlayer.removeDrmEventListener(listener);
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) throws NullPointerException, IllegalArgumentException {
        // Zero or negative intervals are rejected before anything is stored or started.
        if (interval <= 0) {
            throw new IllegalArgumentException("Interval must greater than 0.");
        }
        // If the listener is already registered, the set keeps the old entry. For example, adding
        // it with 500 and then 200 leaves its interval at 500, so remove it first to change the
        // interval.
        mPositionUpdateWrappers.add(new PositionUpdateWrapper(listener, interval));
        startUpdatePosition();
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        PositionUpdateWrapper target = null;
        for (PositionUpdateWrapper wrapper : mPositionUpdateWrappers) {
            // Matches by identity, while the set itself matches by equals; for listeners that
            // don't override equals, the two agree.
            if (wrapper != null && wrapper.listener == listener) {
                target = wrapper;
                break;
            }
        }
        if (target != null) {
            mPositionUpdateWrappers.remove(target);
        }
    }

    private void startUpdatePosition() {
        if (!canUpdatePosition()) {
            return;
        }
        mPositionTimer.startUpdate();
    }

    private void stopUpdatePosition() {
        if (!mPositionTimer.isUpdating()) {
            return;
        }
        mPositionTimer.stopUpdate();
    }

    private boolean canUpdatePosition() {
        // Both conditions must hold: there is someone to notify and the current state is a
        // playback state according to MediaStateUtil.
        return mPositionUpdateWrappers.size() > 0
                && MediaStateUtil.isPlayback(getCurrentState());
    }

    /**
     * Pairs a listener with its interval; equality and hash use only the listener, so the interval
     * never affects set membership.
     */
    private static final class PositionUpdateWrapper {

        final long interval;

        final OnPositionUpdateListener listener;

        PositionUpdateWrapper(OnPositionUpdateListener listener, long interval) {
            this.interval = interval;
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            // listener must be non-null here and in equals, or a NullPointerException is thrown.
            return listener.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Also equals a bare listener, so a wrapper compares equal to the listener it holds;
            // any other object leaves other null and the result is listener.equals(null).
            OnPositionUpdateListener other = null;
            if (o instanceof PositionUpdateWrapper)
                other = ((PositionUpdateWrapper) o).listener;
            else if (o instanceof OnPositionUpdateListener)
                other = (OnPositionUpdateListener) o;
            return listener.equals(other);
        }
    }
}
