/*
 * A mutable holder for playback options. The fields are public and can also be set directly. The
 * defaults state no language preference and no bitrate cap, and start playback as soon as the
 * player is ready.
 */
package com.garlavo.media.neuplayer;

import java.util.Map;

/**
 * Playback settings handed to NeuPlayer2 before init/prepare. Every with* setter returns this, so
 * the calls can be chained.
 */
public class NeuParameter {
    /** User agent of the media requests; null or empty keeps the player's default. */
    public String userAgent = null;
    /** Extra request headers of the media requests; null or empty keeps the previous ones. */
    public Map<String, String> headers = null;
    /**
     * Null by default, meaning no audio language preference is given.
     */
    public String preferredAudioLanguage = null;
    /**
     * Null by default, meaning no text language preference is given.
     */
    public String preferredTextLanguage = null;
    /** Highest video bitrate to pick, in bits per second; Integer.MAX_VALUE means no cap. */
    public int maxStreamBitrate = Integer.MAX_VALUE;
    /**
     * True by default, so playback starts on its own once prepared unless this is turned off.
     */
    public boolean playWhenReady = true;

    public NeuParameter withUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public NeuParameter withHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public NeuParameter withPreferredAudioLanguage(String language) {
        this.preferredAudioLanguage = language;
        return this;
    }

    public NeuParameter withPreferredTextLanguage(String language) {
        this.preferredTextLanguage = language;
        return this;
    }

    /**
     * There is no range check here: zero or a negative value is stored as given.
     */
    public NeuParameter withMaxStreamBitrate(int maxStreamBitrate) {
        this.maxStreamBitrate = maxStreamBitrate;
        return this;
    }

    public NeuParameter withPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        return this;
    }
}
