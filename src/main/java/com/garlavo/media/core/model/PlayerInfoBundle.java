/*
 * Carries playback settings through fluent setters that each return the same instance, so calls
 * chain: position, request, extras, a state number and three switches. Getters read the values
 * back and toString dumps every field.
 */
package com.garlavo.media.core.model;

import android.os.Bundle;

import com.garlavo.media.core.MediaRequest;

public class PlayerInfoBundle {

    /**
     * Stays 0 until setMediaPosition is called; no range check is made.
     */
    private long mediaPosition;

    /**
     * Null until set, and the getter returns whatever was last set, including null.
     */
    private MediaRequest mediaRequest;

    private Bundle extras;

    /**
     * Starts at 1, not 0, when setState is never called.
     */
    private int state = 1;

    /**
     * All three switches default to true, so a bundle turns them off only through explicit setter
     * calls.
     */
    private boolean audioFocusManageEnabled = true;

    private boolean trackingEnabled = true;

    private boolean continuePlay = true;

    /**
     * Returns this so setters can chain in one expression; each call overwrites the previous
     * value.
     */
    public PlayerInfoBundle setMediaPosition(long mediaPosition) {
        this.mediaPosition = mediaPosition;
        return this;
    }

    public PlayerInfoBundle setMediaRequest(MediaRequest mediaRequest) {
        this.mediaRequest = mediaRequest;
        return this;
    }

    public PlayerInfoBundle setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public PlayerInfoBundle setState(int state) {
        this.state = state;
        return this;
    }

    public PlayerInfoBundle setAudioFocusManageEnabled(boolean audioFocusManageEnabled) {
        this.audioFocusManageEnabled = audioFocusManageEnabled;
        return this;
    }

    public PlayerInfoBundle setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        return this;
    }


    public PlayerInfoBundle setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
        return this;
    }

    public long getMediaPosition() {
        return mediaPosition;
    }

    public MediaRequest getMediaRequest() {
        return mediaRequest;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getState() {
        return state;
    }

    public boolean isAudioFocusManageEnabled() {
        return audioFocusManageEnabled;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isContinuePlay() {
        return continuePlay;
    }

    @Override
    public String toString() {
        // A null request or null extras print as "null" through string concatenation.
        return "PlayerInfoBundle{" +
                "mediaPosition=" + mediaPosition +
                ", mediaRequest=" + mediaRequest +
                ", extras=" + extras +
                ", state=" + state +
                ", audioFocusManageEnabled=" + audioFocusManageEnabled +
                ", trackingEnabled=" + trackingEnabled +
                ", continuePlay=" + continuePlay +
                '}';
    }
}
