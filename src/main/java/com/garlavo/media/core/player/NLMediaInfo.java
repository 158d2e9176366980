/*
 * Mutable holder for playback statistics: dropped frames, fullscreen, adaptive flag, estimated
 * bandwidth, multi-CDN text and total bytes. Only fullscreen has a public setter; the rest are
 * package-private, so only classes in this package can update them.
 */
package com.garlavo.media.core.player;

public class NLMediaInfo {

    int droppedFrames=0;
    boolean fullscreen=false;
    boolean adaptiveStream=false;//is it for adaptive stream
    long bandwidth = 0;//estimated bandwidth
    String multiCdnBytes;//multi-cdn downloading information
    long totalBytesTransferred=0;

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isAdaptiveStream() {
        return adaptiveStream;
    }

    public long getBandwidth() {
        return bandwidth;
    }

    public String getMultiCdnBytesString() {
        return multiCdnBytes;
    }

    public long getTotalBytesTransferred() {
        return totalBytesTransferred;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Clears every statistic but leaves fullscreen as it was; multiCdnBytes returns to null, not
     * an empty string.
     */
    public void reset() {
        droppedFrames=0;
        adaptiveStream=false;
        bandwidth = 0;
        totalBytesTransferred = 0;
        multiCdnBytes=null;
    }
}
