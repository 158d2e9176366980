package com.garlavo.media.core.analytics;

import android.os.Bundle;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.NLMediaError;

/**
 * Analytics Tracker for MediaPlayer events.
 */
public interface MediaTracker {

    /**
     * Call when mediaRequest active by media player.
     */
    void trackSessionStart(MediaRequest request);

    /**
     * Call when mediaRequest inactive.
     */
    void trackSessionEnd();

    /**
     * Call after media player prepared.
     */
    void trackPrepared(long duration);

    /**
     * Call when media player has been resumed.
     */
    void trackResume();

    /**
     * Call when media player has been paused.
     */
    void trackPause();

    void trackMediaEvent(int what, Bundle extras);

    /**
     * Call when seek player's position.
     */
    void trackSeek(long position);

    /**
     * Call when seek complete.
     */
    void trackSeekCompleted();

    /**
     * Call when player's buffer start.
     */
    void trackBufferStart();

    /**
     * Call when player's buffer complete.
     *
     * @param bufferDuration The time in milliseconds of buffer.
     */
    void trackBufferComplete(long bufferDuration);

    /**
     * Call when player complete.
     */
    void trackCompletion();

    /**
     * Call when bit rate changed.
     */
    void trackBitrateChanged(VideoTrack videoTrack, boolean initialization);

    /**
     * Call when audio track changed.
     */
    void trackAudioTrackChanged(AudioTrack audioTrack);

    /**
     * Call when text track changed.
     */
    void trackTextTrackChanged(TextTrack textTrack);

    /**
     * Call when error occurred.
     */
    void trackError(NLMediaError error);

    /**
     * Call when warning occurred.
     */
    void trackWarning(String warning);

    /**
     * An empty default, so trackers that do not need this event can leave it out.
     */
    default void trackMediaStop(boolean abnormal) {
    }
}
