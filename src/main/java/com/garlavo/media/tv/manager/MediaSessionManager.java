/*
 * Holds one process-wide MediaSessionCompat: init must run with a Context before getInstance stops
 * returning null, and later init calls are ignored. Callers publish playback state and metadata
 * through it, register a callback for transport and media-button events, and read state back
 * through its controller. updatePlaybackState builds states with a fixed set of actions and skips
 * republishing a state the controller already reports, while isInPlaybackState treats paused,
 * buffering and seeking states as playback too.
 */
package com.garlavo.media.tv.manager;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public class MediaSessionManager {
    /**
     * Actions advertised in every state built by updatePlaybackState(int, long); states passed to
     * setPlaybackState(PlaybackStateCompat) carry whatever actions their builder set.
     */
    private static final long AVAILABLE_MEDIA_ACTIONS = PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PLAY_PAUSE;

    private static MediaSessionManager sInstance;


    /**
     * Only the first call creates the session, so a Context passed to any later call is never
     * used.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new MediaSessionManager(context);
        }
    }

    public static MediaSessionManager getInstance() {
        return  sInstance;
    }

    private final MediaSessionCompat mMediaSessionCompat;


    private MediaSessionManager(Context context) {
        mMediaSessionCompat = new MediaSessionCompat(context, "TelevisionCommonVideoView");
        // These flags let the session receive transport-control and media-button events, which
        // reach the callback given to setCallback.
        final int flags = MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS;
        mMediaSessionCompat.setFlags(flags);
    }

    public MediaSessionCompat getMediaSession(){
        return mMediaSessionCompat;
    }

    /**
     * Publishes the state at position 0.
     */
    public void updatePlaybackState(int state) {
        updatePlaybackState(state,0);
    }

    /**
     * Returns early when the controller is ready and already reports the same state, so a call
     * such as (STATE_PLAYING, 5000) after an earlier (STATE_PLAYING, 0) publishes nothing and the
     * new position is dropped; otherwise a fresh state is built with the fixed actions and 0.5f as
     * its playback speed.
     */
    public void updatePlaybackState(int state, long currentPosition) {
        MediaControllerCompat mediaController =  mMediaSessionCompat.getController();
        PlaybackStateCompat stateCompat = (mediaController == null) ? null : mediaController.getPlaybackState();
        if(stateCompat != null && mediaController.isSessionReady() && stateCompat.getState() == state){
            return;
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(AVAILABLE_MEDIA_ACTIONS)
                .setState(state, currentPosition, 0.5f);
        mMediaSessionCompat.setPlaybackState(stateBuilder.build());
    }

    public void setMetadata(MediaMetadataCompat metaDataCompat) {
        mMediaSessionCompat.setMetadata(metaDataCompat);
    }

    public void release() {
        mMediaSessionCompat.release();
        mMediaSessionCompat.setCallback(null);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        mMediaSessionCompat.setPlaybackState(state);
    }

    public MediaControllerCompat getController() {
        return  mMediaSessionCompat.getController();
    }

    /**
     * Passes no Handler, leaving the library to choose the thread on which callback methods run.
     */
    public void setCallback(MediaSessionCompat.Callback callback) {
        mMediaSessionCompat.setCallback(callback, null);
    }

    /**
     * A missing state counts as not playing; STATE_NONE, STATE_STOPPED, STATE_ERROR and any state
     * not listed also return false.
     */
    public boolean isInPlaybackState() {
        PlaybackStateCompat stateCompat = mMediaSessionCompat.getController().getPlaybackState();
        if(stateCompat == null)
            return false;
        int state = stateCompat.getState();
        return (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_BUFFERING ||
                state == PlaybackStateCompat.STATE_FAST_FORWARDING ||
                state == PlaybackStateCompat.STATE_PAUSED ||
                state == PlaybackStateCompat.STATE_REWINDING
        );
    }
}
