/*
 * Connects leanback's MediaControllerAdapter to a TelevisionMediaControl. Transport calls from the
 * leanback glue go to the control, and player events arriving through the exposed
 * IMediaEventListener become glue callbacks and media-session playback states. mInitialized turns
 * true only in onPrepared; until then play, seekTo, fastForward and rewind are ignored. Position
 * and duration are taken from the control's seek state. The owner must register
 * getMediaEventListener() and getOnPositionUpdateListener() with the player, since this class
 * registers neither.
 */
package com.garlavo.media.tv.adapter;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.leanback.media.MediaControllerAdapter;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.tv.callback.TelevisionMediaControl;
import com.garlavo.media.tv.manager.MediaSessionManager;

public class TelevisionMediaControllerAdapter extends MediaControllerAdapter {

    /**
     * Set to true in onPrepared; nothing in this class sets it back to false.
     */
    private boolean mInitialized = false;
    private TelevisionMediaControl mTelevisionMediaControl;
    /**
     * Kept as one field so the same listener instance can be handed out and later removed.
     */
    private OnPositionUpdateSupport.OnPositionUpdateListener mOnPositionUpdateListener = this::onPositionUpdate;

    public TelevisionMediaControllerAdapter(MediaControllerCompat mediaControllerCompat,
                                            TelevisionMediaControl televisionCommonVideoView) {
        super(mediaControllerCompat);
        mTelevisionMediaControl = televisionCommonVideoView;
    }

    @Override
    public void play() {
        // Skips the call when playback has not been prepared or is already playing, which avoids
        // duplicate play-state and position notifications.
        if (mInitialized && !MediaStateUtil.isPlaying(mTelevisionMediaControl.getCurrentState())) {
            mTelevisionMediaControl.play();
            getCallback().onPlayStateChanged(this);
            getCallback().onCurrentPositionChanged(this);
        }
    }

    @Override
    public void pause() {
        // Has no mInitialized check; the isPlaying test alone decides whether to pause.
        if (isPlaying()) {
            mTelevisionMediaControl.pause();
            getCallback().onPlayStateChanged(this);
        }
    }

    @Override
    public void seekTo(long pos) {
        if (!mInitialized) {
            return;
        }
        mTelevisionMediaControl.seek(pos);
    }

    @Override
    public void fastForward() {
        if (!mInitialized) {
            return;
        }
        // On live content, fast-forward jumps to the live edge instead of stepping by the fixed
        // offset.
        if (mTelevisionMediaControl.isLive()) {
            mTelevisionMediaControl.seekToLive();
        } else {
            mTelevisionMediaControl.forward();
        }
    }

    @Override
    public void rewind() {
        if (!mInitialized) {
            return;
        }
        mTelevisionMediaControl.rewind();
    }

    @Override
    public boolean isPlaying() {
        return MediaStateUtil.isPlaying(mTelevisionMediaControl.getCurrentState());
    }

    @Override
    public long getCurrentPosition() {
        ISeekStateSupport.SeekState seekState = mTelevisionMediaControl.getSeekState();
        // When seeking is available, the position is derived from the fraction; for example,
        // duration 600000 and percent 0.25 give 150000.
        if (seekState.available) {
            return Math.round(seekState.duration * seekState.percent);
        }
        // With no seek available, live content reports its duration, the live edge, while other
        // content reports 0.
        return seekState.live ? seekState.duration : 0;
    }

    @Override
    public long getBufferedPosition() {
        return super.getBufferedPosition();
    }

    @Override
    public long getDuration() {
        // Duration also comes from the seek state, so it stays consistent with getCurrentPosition.
        return mTelevisionMediaControl.getSeekState().duration;
    }

    public ISeekStateSupport.SeekState getSeekState() {
        return mTelevisionMediaControl.getSeekState();
    }

    public boolean isLive() {
        return mTelevisionMediaControl.isLive();
    }

    public boolean hasClosedCaption() {
        return mTelevisionMediaControl.hasClosedCaption();
    }

    public TelevisionMediaControl getTelevisionMediaControl() {
        return mTelevisionMediaControl;
    }

    private IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {

        @Override
        public void onOpen(MediaRequest request) {
            // Shows buffering from the moment a request opens until onPrepared ends it.
            notifyBufferingStartEnd(true);
        }

        @Override
        public void onPrepared() {
            notifyBufferingStartEnd(false);
            // Buffering is ended before the adapter is marked prepared, and the position is
            // refreshed afterwards.
            TelevisionMediaControllerAdapter.this.onPrepared();
            getCallback().onCurrentPositionChanged(TelevisionMediaControllerAdapter.this);
        }

        @Override
        public void onPause() {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onCompletion() {
            // The STOPPED state is set here and again inside the outer onCompletion.
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
            TelevisionMediaControllerAdapter.this.notifyBufferingStartEnd(false);
            TelevisionMediaControllerAdapter.this.onCompletion();
        }

        @Override
        public void onError(NLMediaError error) {
            TelevisionMediaControllerAdapter.this.onError(error);
        }

        @Override
        public void onMediaStop(boolean isUserAction) {
            notifyBufferingStartEnd(false);
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onSeek(long to) {
            // A seek is shown as buffering until onSeekCompleted clears it.
            notifyBufferingStartEnd(true);
            getCallback().onCurrentPositionChanged(TelevisionMediaControllerAdapter.this);
        }

        @Override
        public void onSeekCompleted() {
            notifyBufferingStartEnd(false);
            getCallback().onCurrentPositionChanged(TelevisionMediaControllerAdapter.this);
        }

        @Override
        public void onSeekRangeChanged(long min, long max) {
            // Seek range changed: refresh position and duration.
            getCallback().onCurrentPositionChanged(TelevisionMediaControllerAdapter.this);
            // A changed range can change both the derived position and the duration, so both are
            // refreshed.
            getCallback().onDurationChanged(TelevisionMediaControllerAdapter.this);
        }

        @Override
        public void onBuffering() {
            notifyBufferingStartEnd(true);
        }

        @Override
        public void onBufferingCompleted(long message) {
            notifyBufferingStartEnd(false);
        }
    };

    public IMediaEventListener getMediaEventListener() {
        return mMediaEventListener;
    }

    private void onCompletion() {
        getCallback().onPlayStateChanged(this);
        getCallback().onPlayCompleted(this);
        MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    private void onError(NLMediaError error) {
        // Buffering is ended first, then the play state and the ERROR session state, before the
        // error code and message reach the glue.
        notifyBufferingStartEnd(false);
        getCallback().onPlayStateChanged(this);
        MediaSessionManager.getInstance().updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        getCallback().onError(TelevisionMediaControllerAdapter.this, error.code, error.message);
    }

    private void onPositionUpdate(long millis) {
        // Position ticks only refresh the play state once the adapter is prepared and playing.
        if (mInitialized && isPlaying()) {
            getCallback().onPlayStateChanged(this);
        }
    }

    private void onPrepared() {
        // The flag is set before the callbacks run, so any transport call they trigger is no
        // longer ignored.
        mInitialized = true;
        getCallback().onPreparedStateChanged(this);
        getCallback().onPlayStateChanged(this);
        // The media session becomes active only once the content is prepared.
        MediaSessionManager.getInstance().getMediaSession().setActive(true);
    }

    public void notifyBufferingStartEnd(boolean buffering) {
        getCallback().onBufferingStateChanged(this, buffering);
    }

    public OnPositionUpdateSupport.OnPositionUpdateListener getOnPositionUpdateListener() {
        return mOnPositionUpdateListener;
    }
}
