/*
 * Callback interface through which the player reports errors and warnings, playback state, the
 * first rendered frame, video size, metadata, DRM key events, track lists and selections, seek
 * range, bandwidth, dropped frames, and ad start and end. Errors and warnings arrive as strings,
 * while DRM session errors arrive as the raw Exception.
 */
package com.garlavo.media.neuplayer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;
import java.util.Vector;

public interface NeuEventListener {
    
    /**
     * The player error arrives as a ready-made string rather than the exception object.
     */
    void onPlayerError(String error);
    
    void onPlayerWarning(String warning);
    
    void onPlayerStateChanged(boolean repeatVideo, int playbackState);
    
    void onRenderedFirstFrame(Object mediaId);
    
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    
    void onMetadata(Metadata metadata);
    
    void onDrmKeysLoaded();
    
    void onDrmKeysRestored();
    
    void onDrmKeysRemoved();
    
    void onDrmSessionManagerError(Exception e);
    
    void onCurrentVideoTrackChanged(Format videoFormat);
    
    void onCurrentAudioTrackChanged(Format audioFormat);
    
    void onCurrentTextTrackChanged(Format textFormat);
    
    /**
     * The track-list callbacks pass NeuDataType.TrackFormat entries, whose toString gives each
     * entry's label, with "Disabled" and "Auto" for the sentinel index pairs.
     */
    void onVideoTrackChanged(Vector<NeuDataType.TrackFormat> videoTrackFormats);
    
    void onAudioTrackChanged(Vector<NeuDataType.TrackFormat> audioTrackFormats);
    
    void onTextTrackChanged(Vector<NeuDataType.TrackFormat> textTrackFormats);
    
    void onSeekRangeChanged(long positionentMs, long durationMs);
    
    void onSeekProcessed();
    
    /**
     * Gives the sample's duration, the bytes transferred in it and the current bitrate estimate.
     */
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    
    void onDroppedFrames(int count, long elapsedMs);
    
    /**
     * adTag is passed as a list of strings, alongside the raw cue-point response body.
     */
    void onAdStart(String adId, boolean isSkippable, String adCuePointsResponseBody, List<String> adTag);
    
    void onAdEnd(String adId, boolean isPlayed);
}
