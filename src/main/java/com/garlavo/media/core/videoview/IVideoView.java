/*
 * Adds a video scale type to the player contract; the two constants name the fit-center and
 * center-crop modes that VideoMeasure and the subtitle view check for.
 */
package com.garlavo.media.core.videoview;

import com.garlavo.media.core.player.IMediaPlayer;

public interface IVideoView extends IMediaPlayer {

    int SCALE_TYPE_FIT_CENTER = 0;

    int SCALE_TYPE_CENTER_CROP = 1;

    int getScaleType();

    void setScaleType(int scaleType);
}
