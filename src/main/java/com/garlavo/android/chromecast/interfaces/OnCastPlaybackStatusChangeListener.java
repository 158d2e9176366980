package com.garlavo.android.chromecast.interfaces;

/**
 * Listener for changes in the cast playback status, delivered as an int code.
 */
public interface OnCastPlaybackStatusChangeListener {

    /**
     * called when the cast playback status changes.
     * @param playbackStatus the new playback status
     */
    void onPlaybackStatusChange(int playbackStatus);
}
