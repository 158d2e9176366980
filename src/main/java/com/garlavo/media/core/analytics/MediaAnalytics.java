package com.garlavo.media.core.analytics;

import com.garlavo.media.core.player.IMediaPlayer;

/**
 * Media Analytics for NL player.
 */
public interface MediaAnalytics {

    /**
     * return MediaTrack used in MediaPlayer
     */

    MediaTracker createTracker(IMediaPlayer player);

    /**
     * Takes a tracker that createTracker returned.
     */
    void destroyTracker(MediaTracker tracker);
}
