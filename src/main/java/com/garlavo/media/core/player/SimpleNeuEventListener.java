/*
 * A no-op NeuEventListener base: every callback is empty except the four DRM callbacks, which
 * forward to a shared DRM listener wrapper. Subclasses override only the events they handle.
 */
package com.garlavo.media.core.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.garlavo.media.neuplayer.NeuDataType;
import com.garlavo.media.neuplayer.NeuEventListener;

import java.util.List;
import java.util.Vector;

public class SimpleNeuEventListener implements NeuEventListener {

    /**
     * One wrapper per instance, never replaced. It is protected so that subclasses use the same
     * wrapper the DRM callbacks forward to.
     */
    protected final DrmEventListener.WrappedListDrmEventListener mDrmEventListenersWrapper =
        new DrmEventListener.WrappedListDrmEventListener();

    @Override public void onSeekRangeChanged(long start, long end) {

    }

    @Override public void onSeekProcessed() {

    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override public void onPlayerError(String description) {

    }

    @Override public void onPlayerWarning(String description) {

    }

    @Override public void onRenderedFirstFrame(@NonNull Object surface) {

    }

    @Override public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
        float pixelWidthHeightRatio) {

    }

    @Override public void onVideoTrackChanged(Vector<NeuDataType.TrackFormat> videoTrackFormats) {

    }

    @Override public void onAudioTrackChanged(Vector<NeuDataType.TrackFormat> audioTrackFormats) {

    }

    @Override public void onTextTrackChanged(Vector<NeuDataType.TrackFormat> textTrackFormats) {

    }

    @Override public void onMetadata(Metadata result) {

    }

    /**
     * A subclass that overrides any of the four DRM callbacks without calling super stops that
     * event from reaching the wrapped DRM listeners.
     */
    @Override public void onDrmSessionManagerError(Exception ex) {
        mDrmEventListenersWrapper.onDrmSessionManagerError(ex);
    }

    @Override public void onDrmKeysLoaded() {
        mDrmEventListenersWrapper.onDrmKeysLoaded();
    }

    @Override public void onDrmKeysRestored() {
        mDrmEventListenersWrapper.onDrmKeysRestored();
    }

    @Override public void onDrmKeysRemoved() {
        mDrmEventListenersWrapper.onDrmKeysRemoved();
    }

    @Override public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    @Override public void onCurrentVideoTrackChanged(Format trackFormat) {

    }

    @Override public void onCurrentAudioTrackChanged(Format trackFormat) {

    }

    @Override public void onCurrentTextTrackChanged(Format trackFormat) {

    }

    /**
     * NLVideoPlayer's override names the second flag trim and uses it to choose between a
     * list-start event and a single-start event.
     */
    @Override
    public void onAdStart(String adId, boolean complete, String uri, List<String> postUris) {

    }

    @Override public void onAdEnd(String adId, boolean complete) {

    }
}
