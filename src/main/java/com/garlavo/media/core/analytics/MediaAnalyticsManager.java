/*
 * Process-wide holder that forwards tracker creation and destruction to one replaceable analytics
 * implementation, and does nothing when none is set.
 */
package com.garlavo.media.core.analytics;

import com.garlavo.media.core.player.IMediaPlayer;

/**
 * MediaAnalyticsManager holds the {@link MediaAnalytics} used by MediaPlayers.
 **/


public class MediaAnalyticsManager {

    public static MediaAnalyticsManager get() {
        return SingletonHolder.sDefaultManager;
    }

    private MediaAnalyticsManager() {
    }

    /**
     * The instance is built when get() first touches this nested class, and JVM class
     * initialisation makes it happen once.
     */
    private static class SingletonHolder {

        private static MediaAnalyticsManager sDefaultManager = new MediaAnalyticsManager();
    }


    private MediaAnalytics mMediaAnalytics;

    public void setMediaAnalytics(MediaAnalytics mediaAnalytics) {
        mMediaAnalytics = mediaAnalytics;
    }

    public MediaAnalytics getMediaAnalytics() {
        return mMediaAnalytics;
    }

    public MediaTracker createTracker(IMediaPlayer player){
        // Reads the field into a local, so the null check and the call use the same reference.
        MediaAnalytics mediaAnalytics = mMediaAnalytics;
        return mediaAnalytics != null ? mediaAnalytics.createTracker(player) : null;
    }

    public void destroyTracker(MediaTracker tracker){
        // A null tracker, such as one returned by createTracker with no analytics set, is ignored.
        if (tracker != null) {
            MediaAnalytics mediaAnalytics = mMediaAnalytics;
            if (mediaAnalytics != null) {
                mediaAnalytics.destroyTracker(tracker);
            }
        }
    }
}
