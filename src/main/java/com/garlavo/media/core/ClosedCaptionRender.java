/*
 * Caption sink: texts posted with decode times, shown as updatePosition advances, cleared by
 * reset.
 */
package com.garlavo.media.core;

/**
 * Draws closed captions: samples arrive with their decode time and are shown as playback reaches
 * them.
 */
public interface ClosedCaptionRender {

    void postSample(long dts, String ccTexts);

    void updatePosition(long pos);

    void reset();
}
