/*
 * A mutable holder for playback statistics, filled by PlayerInfoHelper and rendered by toString as
 * a two-line text summary.
 */
package com.garlavo.media.neuplayer;

/**
 * Snapshot of playback statistics.
 */

public class PlayerInfo {

    public int videoWidth = 0;

    public int videoHeight = 0;

    public int playingBitrate = 0;

    public long bytesLoaded = 0;

    public int displayFrameCount = 0;

    public int dropFrameCount = 0;

    public long bufferLength = 0;

    public long bufferedPosition = 0;

    public long currentPosition = 0;

    public long durationMs = 0;

    /**
     * -1 until PlayerInfoHelper reads a non-empty timeline; it is 0 for a static window.
     */
    public long windowStartTimeMs = -1L;


    @Override
    public String toString() {
        // Kilobytes and kilobits use integer division by 1000, so 1999 bytes shows as 1 KB.
        return new StringBuilder(2*512)
                .append("Frames | Loaded | Video : ")
                .append(displayFrameCount)
                .append(" (Dropped : ")
                .append(dropFrameCount)
                .append(") | ")
                .append(bytesLoaded/1000)
                .append(" KB | ")
                .append(playingBitrate/1000)
                .append(" Kbps")
                .append(" | ")
                .append(videoWidth)
                .append(" x ")
                .append(videoHeight)
                .append("\n")
                .append("CurrentPosition | BufferPosition | BufferLength | WindowStartTime | WindowDuration : ")
                .append(currentPosition)
                .append(" | ")
                .append(bufferedPosition)
                .append(" | ")
                .append(bufferLength)
                .append(" | ")
                .append(windowStartTimeMs)
                .append(" | ")
                .append(durationMs)
                .append("\n")
                .toString();
    }
}
