/*
 * The contract between the TV control views and the screen that drives playback: one no-argument
 * method per control button, plus seekOffset for signed, relative jumps in milliseconds.
 */
package com.garlavo.media.tv.callback;

/**
 * Receives the clicks on the TV playback controls.
 */
public interface ControllerViewClickListener {

    void onPlayPauseClick();

    void onClosedCaptionClick();

    void onPictureInPictureClick();

    void onMultiAudioClick();

    void onSubTitleClick();

    void onQualityClick();

    void onRewindClick();

    void onFastForwardClick();

    /**
     * Seeks by {@code offset} milliseconds from the current position; negative goes back.
     */
    void seekOffset(long offset);
}
