package com.garlavo.media.core;

import android.view.SurfaceHolder;

/**
 * Abstract player interface.
 */
public interface AbstractPlayer {

    /**
     * Release player.
     */
    void release();

    /**
     * Start playback.
     */
    void start();

    /**
     * Stop playback.
     */
    void stop();

    /**
     * Prepare async, on complete, the onPrepared will be called.
     */
    void prepareAsync();

    /**
     * Change volume.
     * @param left left channel volume.
     * @param right right channel volume.
     */
    void setVolume(float left, float right);

    /**
     * Get current playback position.
     */
    long getCurrentPosition();

    /**
     * Get total duration.
     */
    long getDuration();

    /**
     * Pause playback.
     */
    void pause();

    /**
     * Check if currently playing.
     */
    boolean isPlaying();

    /**
     * Check if currently paused.
     */
    boolean isPaused();

    /**
     * Check if is buffering to start playback or resumed from rebuffering.
     */
    boolean isBuffering();

    /**
     * Check if stream is live.
     */
    boolean isLive();

    /**
     * Check if playback is stopped.
     */
    boolean isStopped();

    /**
     * Check if current content support pre seek
     */
    boolean canPreSeek();
    /**
     * Check if current content support seek
     */
    boolean canSeek();

    /**
     * Seek to a new position.
     * @param newPosition the position to seek to
     */
    void seekTo(long newPosition);

    /**
     * Get video width.
     */
    int getVideoWidth();

    /**
     * Get video height.
     */
    int getVideoHeight();

    /**
     * Get flags attached to current stream.
     */
    int getExtendFlags();

    /**
     * Set display surface.
     * @param surfaceHolder the surface holder to display video image.
     */
    void setDisplay(SurfaceHolder surfaceHolder);

    /**
     * Register a callback to be invoked when the media file is loaded and ready to go.
     * @param listener the callback that will be run
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when playback of a media source has completed.
     * @param listener the callback that will be run
     */
    void setOnCompletionListener(OnCompletionListener listener);

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     * @param listener the callback that will be run.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnBufferingStatusListener(OnBufferingStatusListener listener);

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     * @param listener the callback that will be run
     */
    void setOnSeekCompletedListener(OnSeekCompletedListener listener);

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     * @param listener the callback that will be run
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     * @param listener the callback that will be run
     */
    void setOnErrorListener(OnErrorListener listener);

    /**
     * Register a callback to be invoked when CloseCaptionData detected during playback.
     * @param listener the callback that will be run
     */
    void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener);
    /**
     * Each callback gets the player that raised it, so one listener can serve several players.
     */
    interface OnPreparedListener {
        void onPrepared(AbstractPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(AbstractPlayer mp);
    }

    interface OnBufferingUpdateListener {
        /**
         * The percent value tells how far the buffered data has filled.
         */
        void onBufferingUpdate(AbstractPlayer mp, int percent);
    }

    interface OnBufferingStatusListener {
        /**
         * This reports whether the player is buffering to start playback or after a stall, as
         * isBuffering does.
         */
        void onBufferingStatus(AbstractPlayer mp, boolean bufStatus);
    }

    interface OnSeekCompletedListener {
        void onSeekCompleted(AbstractPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AbstractPlayer mp, int width, int height);
    }

    interface OnErrorListener {
        /**
         * The fatalLevel value says how severe the error is, and errType and desc describe what
         * went wrong.
         */
        void onError(AbstractPlayer mp, int fatalLevel, int errType, String desc);
    }
    interface OnClosedCaptionDetectedListener {
        /**
         * The caption value says whether closed caption data has been found in the stream.
         */
        void onClosedCaptionDetected(AbstractPlayer mp,boolean caption);
    }
}
