/*
 * Gathers playback statistics from a SimpleExoPlayer and a NeuPlayer2 into one PlayerInfo that is
 * reused for every request. Download sizes reported through onDownloadCompleted build up a byte
 * total, and getPlayerInfo copies that total and the player's current values under the same lock.
 */
package com.garlavo.media.neuplayer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public class PlayerInfoHelper {
    /**
     * The same instance is returned each time, so a caller's reference is overwritten by the next
     * getPlayerInfo.
     */
    private PlayerInfo playerInfo = new PlayerInfo();
    private SimpleExoPlayer simpleExoPlayer;
    private NeuPlayer2 neuPlayer2;
    private long totalBytesLoaded = 0;
    private Timeline.Window window = new Timeline.Window();


    public PlayerInfoHelper(SimpleExoPlayer simpleExoPlayer, NeuPlayer2 neuPlayer2) {
        this.simpleExoPlayer = simpleExoPlayer;
        this.neuPlayer2 = neuPlayer2;
    }


    public void onDownloadStart(String uri) {
    }

    public void onDownloadCompleted(long size) {
        synchronized (this) {
            totalBytesLoaded += size;
        }
    }


    /**
     * The refresh runs under the lock, so the byte total cannot change partway through.
     */
    PlayerInfo getPlayerInfo() {
        synchronized (this) {
            getInfo();
            return playerInfo;
        }
    }


    private void getInfo() {
        Format format = simpleExoPlayer.getVideoFormat();
        playerInfo.videoWidth = format == null ? 0 : format.width;
        playerInfo.videoHeight = format == null ? 0 : format.height;
        // The playing track's bitrate is looked up only when the player reports a video format;
        // otherwise it is 0.
        format = format == null ? null : neuPlayer2.getPlayingVideoTrackFormat();
        playerInfo.playingBitrate = format == null ? 0 : format.bitrate;
        playerInfo.bytesLoaded = totalBytesLoaded;

        DecoderCounters decoderCounters = simpleExoPlayer.getVideoDecoderCounters();
        playerInfo.displayFrameCount = decoderCounters == null ? 0 : decoderCounters.renderedOutputBufferCount;
        playerInfo.dropFrameCount = decoderCounters == null ? 0 : decoderCounters.droppedBufferCount;

        playerInfo.bufferLength = simpleExoPlayer.getTotalBufferedDuration();

        playerInfo.bufferedPosition = simpleExoPlayer.getBufferedPosition();
        playerInfo.currentPosition = simpleExoPlayer.getCurrentPosition();

        Timeline timeline = simpleExoPlayer.getCurrentTimeline();
        // An empty timeline leaves window start and duration at their previous values, which are
        // -1 and 0 at first.
        if (!timeline.isEmpty()) {
            timeline.getWindow(simpleExoPlayer.getCurrentWindowIndex(), window);

            if (window.isDynamic) {
                // For a live (dynamic) window whose start time is unset, the position of the
                // window within its first period is used instead.
                long windowStartTime = window.windowStartTimeMs == C.TIME_UNSET ?
                        window.getPositionInFirstPeriodMs() : window.windowStartTimeMs;
                playerInfo.windowStartTimeMs = windowStartTime;
            } else {
                playerInfo.windowStartTimeMs = 0;
            }

            playerInfo.durationMs = window.getDurationMs();
        }
    }
}
