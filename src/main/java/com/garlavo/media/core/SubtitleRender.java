/*
 * Bitmap subtitle sink: samples carry a format, placement rectangle and bytes with their length;
 * size changes and reset arrive separately.
 */
package com.garlavo.media.core;

/**
 * Draws bitmap subtitles placed in the video frame.
 */
public interface SubtitleRender {

    void postSample(int format, int x, int y, int width, int height, byte[] bytes, int length);

    void videoSizeChanged(int w, int h);

    void reset();
}
