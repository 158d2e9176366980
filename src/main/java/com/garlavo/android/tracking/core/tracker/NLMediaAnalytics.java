/*
 * Connects player callbacks to the tracking library. createTracker wraps an IMediaPlayer in a
 * PlayerMediaTracker, which gets an NLMediaTrackersWrapper from NLTracking and forwards playback
 * callbacks to it. PlayerMediaTracker treats a session as open only while it holds the params set
 * by trackSessionStart. Most callbacks are dropped while no session is open, but track-change and
 * ad events go through dispatchEvent whenever the wrapper exists. MediaPlayerInfoProvider is
 * handed to the wrapper at session start and is then polled for data read live from the player.
 * The outer class keeps only the latest tracker and the current ad's params, so trackAdStart must
 * come before trackAdComplete on the same tracker.
 */
package com.garlavo.android.tracking.core.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaAdParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.analytics.MediaAnalytics;
import com.garlavo.media.core.analytics.MediaTracker;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaPlayer;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.player.NLMediaInfo;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each createTracker call replaces the stored tracker, so setExtrasParams and the ad methods reach
 * only the most recently created one.
 */
public class NLMediaAnalytics implements MediaAnalytics {
    private PlayerMediaTracker tracker;
    /**
     * Params of the ad that started last: set by trackAdStart, cleared by trackAdComplete and
     * destroyTracker.
     */
    private NLTrackingMediaAdParams adParams;

    @Override
    public MediaTracker createTracker(IMediaPlayer player) {
        tracker = new PlayerMediaTracker(player);
        return tracker;
    }

    @Override
    public void destroyTracker(MediaTracker mediaTracker) {
        // Ignores its argument and releases the stored tracker, which first ends any open session
        // and then drops its references.
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
        adParams = null;
    }

    public void setExtrasParams(NLTrackingBasicParams params) {
        if (tracker != null) {
            tracker.applyExtrasParams(params);
        }
    }

    public void trackAdComplete() {
        if (tracker != null && adParams != null) {
            // The event is built with the NLTrackingMediaAdParams constructor from the stored
            // params and tagged COMPLETE; clearing adParams afterwards means a second call sends
            // nothing until the next trackAdStart.
            NLTrackingMediaParams params = new NLTrackingMediaAdParams(adParams);
            params.setMediaAction("COMPLETE");
            tracker.dispatchEvent(params);
            adParams = null;
        }
    }

    public void trackAdStart(NLTrackingMediaAdParams params) {
        if (tracker != null) {
            // The params are sent as given and then kept for trackAdComplete; with no tracker they
            // are neither sent nor kept.
            tracker.dispatchEvent(params);
            adParams = params;
        }
    }

    /**
     * use {@link #setExtrasParams(NLTrackingBasicParams)} instead
     * @param params NLTrackingBasicParams
     */
    @Deprecated
    public void updateParams(NLTrackingBasicParams params) {
        setExtrasParams(params);
    }

    /**
     * Adapts MediaTracker callbacks to the wrapper; the params field doubles as the session flag,
     * non-null from trackSessionStart until trackSessionEnd.
     */
    private static class PlayerMediaTracker implements MediaTracker {

        private IMediaPlayer player;
        private MediaPlayerInfoProvider infoProvider;

        private NLMediaTrackersWrapper wrapper;
        private NLTrackingMediaParams params;

        /**
         * True between a buffer start and its completion, so trackBufferComplete can drop
         * completions with no matching start; reset on stop, session start and session end.
         */
        private boolean buffering = false;

        PlayerMediaTracker(IMediaPlayer player) {
            this.player = player;
            // The cast requires NLTracking to return an NLMediaTrackersWrapper; any other
            // MediaTracker type throws ClassCastException here.
            this.wrapper = (NLMediaTrackersWrapper) NLTracking.getInstance().createMediaTracker();
            this.infoProvider = new MediaPlayerInfoProvider(this.player);
        }

        void applyExtrasParams(NLTrackingBasicParams params) {
            if (wrapper != null) {
                wrapper.setExtrasParams(params);
            }
        }

        /**
         * Checks only the wrapper, not the session, so ad and track-change events are sent even
         * when no session is open.
         */
        void dispatchEvent(NLTrackingBasicParams params) {
            if (wrapper != null) {
                wrapper.trackMediaEvent(params);
            }
        }

        @Override
        public void trackAudioTrackChanged(AudioTrack track) {
            NLTrackingBasicParams params = new NLTrackingEventParams("AUDIO_CHANGE");
            // The label is the track id, or the track's language when the id is null or empty.
            params.put("eventCatName", !TextUtils.isEmpty(track.id) ? track.id : track.language);
            dispatchEvent(params);
        }

        @Override
        public void trackBitrateChanged(VideoTrack track, boolean automatically) {
            if (isSessionEnded()) return;
            // The wrapper always gets the bitrate divided by 1000 with integer truncation, e.g.
            // 2500999 gives 2500; a BITRATE_CHANGE event is added only for changes not made
            // automatically.
            wrapper.trackBitrateChanged(track.bitrate / 1000);
            if (!automatically) {
                NLTrackingBasicParams params = new NLTrackingEventParams("BITRATE_CHANGE");
                params.put("eventCatName", String.valueOf(track.bitrate / 1000));
                dispatchEvent(params);
            }
        }

        @Override
        public void trackBufferComplete(long bufferTime) {
            // A completion without a preceding trackBufferStart in this session is ignored, so
            // buffer time is reported only for real buffer periods.
            if (isSessionEnded() || !buffering) return;

            buffering = false;
            wrapper.trackBufferComplete(bufferTime);
        }

        @Override
        public void trackBufferStart() {
            if (isSessionEnded()) return;

            buffering = true;
            wrapper.trackBufferStart();
        }

        @Override
        public void trackCompletion() {
            if (isSessionEnded()) return;

            wrapper.trackComplete();
        }

        @Override
        public void trackError(NLMediaError error) {
            if (isSessionEnded()) return;

            try {
                // The error goes out as a JSON description; if serializing throws, the plain
                // message is sent instead, so the code is reported either way.
                String exception = errorToJson(error);
                wrapper.trackError(String.valueOf(error.code), exception);
            } catch (JSONException e) {
                e.printStackTrace();
                wrapper.trackError(String.valueOf(error.code), error.message);
            }
        }

        @Override
        public void trackMediaEvent(int what, Bundle extras) {
            //not supported
        }

        @Override
        public void trackMediaStop(boolean finishing) {
            if (isSessionEnded()) return;

            // Stop only resets collector data through trackReset and leaves the session open; only
            // trackSessionEnd clears params.
            wrapper.trackReset();
            buffering = false;
        }

        @Override
        public void trackPause() {
            if (isSessionEnded()) return;

            wrapper.trackPause();
        }

        @Override
        public void trackPrepared(long startupTime) {
            if (isSessionEnded()) return;

            // Live streams are flagged "0" and on-demand streams "1"; the startup time is narrowed
            // to int.
            wrapper.trackPrepared((int) startupTime, player.isLive() ? "0" : "1", player.getDurationMillis());
        }

        @Override
        public void trackResume() {
            if (isSessionEnded()) return;

            wrapper.trackResume();
        }

        @Override
        public void trackSeek(long timePosition) {
            if (isSessionEnded()) return;

            wrapper.trackSeekStart(timePosition);
        }

        @Override
        public void trackSeekCompleted() {
            if (isSessionEnded()) return;

            wrapper.trackSeekCompleted();
        }

        @Override
        public void trackSessionEnd() {
            if (isSessionEnded()) return;

            wrapper.trackSessionEnd();
            buffering = false;
            // Clearing params marks the session ended, so later callbacks return early until the
            // next trackSessionStart.
            params = null;
        }

        @Override
        public void trackSessionStart(MediaRequest request) {
            // The request's tracking params must be NLTrackingMediaParams or the cast fails; the
            // data source is written into that same object before the session starts, and no
            // earlier session is checked for.
            params = (NLTrackingMediaParams) request.getTrackingParams();
            params.setDataSource(request.getDataSource());
            wrapper.trackSessionStart(params, infoProvider);
            buffering = false;
        }

        @Override
        public void trackTextTrackChanged(TextTrack track) {
            NLTrackingBasicParams params = new NLTrackingEventParams("SUBTITLE_CHANGE");
            params.put("eventCatName", !TextUtils.isEmpty(track.id) ? track.id : track.language);
            dispatchEvent(params);
        }

        @Override
        public void trackWarning(String message) {
            if (isSessionEnded()) return;

            wrapper.trackWarning(message);
        }

        private boolean isSessionEnded() {
            return params == null;
        }

        void release() {
            // Ends any open session first, so the wrapper receives trackSessionEnd before its
            // reference is dropped; afterwards dispatchEvent and applyExtrasParams do nothing.
            trackSessionEnd();
            player = null;
            wrapper = null;
            infoProvider = null;
        }

        private static String errorToJson(NLMediaError error) throws JSONException {
            // JSONObject.put can throw JSONException, which trackError catches to fall back to the
            // plain message.
            JSONObject object = new JSONObject();
            object.put("code", error.code);
            object.put("httpCode", error.httpCode);
            object.put("message", error.message);
            object.put("nativeMessage", error.nativeMessage);
            object.put("url", error.url);
            return object.toString();
        }
    }

    /**
     * Answers the tracking library's queries by reading the player on each call; only the CDN host
     * is cached.
     */
    private static class MediaPlayerInfoProvider implements NLPlayerInfoProvider {
        private final IMediaPlayer player;
        private String cachedHost;

        MediaPlayerInfoProvider(IMediaPlayer player) {
            this.player = player;
        }

        @Override
        public int getBandwidth() {
            NLMediaInfo info = player.getMediaInfo();
            // Missing media info gives 0; otherwise bandwidth divided by 1000, e.g. 4200000 gives
            // 4200.
            return (int) ((info == null ? 0 : info.getBandwidth()) / 1000);
        }

        @Override
        public String getBitrateMode() {
            NLMediaInfo info = player.getMediaInfo();
            boolean abr = info != null && info.isAdaptiveStream();
            // Adaptive streams report "0"; other streams and missing info report "1".
            return abr ? "0" : "1";
        }

        @Override
        public Map<String, String> getCodecInfo() {
            // A new map with two fixed version entries is built on every call.
            Map<String, String> result = new HashMap<>(2);
            result.put("mp_version", "2.14.0-Jun.07.2021");
            result.put("exo_version", "2.14.0-May.18.2021");
            return result;
        }

        @Override
        public int getCurrentBitrate() {
            VideoTrack track = player.getCurrentVideoTrack();
            // No selected video track gives -1; otherwise the bitrate divided by 1000.
            return track != null ? (track.bitrate / 1000) : -1;
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPositionMillis();

        }

        @Override
        public int getDropFrameCount() {
            NLMediaInfo info = player.getMediaInfo();
            return info == null ? 0 : info.getDroppedFrames();
        }

        /**
         * If provided by the media player. use it. otherwise parse from media url host.
         * @return hostname and transfer bytes, separated by a comma
         */
        @Override
        public String getMultiCDNBytesString() {
            NLMediaInfo info = player.getMediaInfo();
            String mediaBytesString = info == null ? null : info.getMultiCdnBytesString();

            if (!TextUtils.isEmpty(mediaBytesString)) {
                return mediaBytesString;
            }

            // The host is parsed from the request's data source only while the cache is empty;
            // when parsing throws, the failure is logged and the next call tries again.
            if (TextUtils.isEmpty(cachedHost)) {
                try {
                    MediaRequest request = player.getMediaRequest();
                    String dataSource = request.getDataSource();
                    URI uri = URI.create(dataSource);
                    cachedHost = uri.getHost();
                } catch (Exception e) {
                    NLTrackerLog.e("NLMediaAnalytics", "Parse media data source failed! "+
                            "Data source format is not correct. Detail: \n" +e.getMessage());
                }
            }

            // Bytes default to 0 without media info; e.g. host h with 1048576 bytes gives
            // "h,1048576".
            long bytes = info == null ? 0 : info.getTotalBytesTransferred();
            mediaBytesString = cachedHost + "," + bytes;
            return mediaBytesString;
        }

        @Override
        public String getWindowMode() {
            NLMediaInfo info = player.getMediaInfo();
            // Missing media info counts as normal, not fullscreen.
            boolean fullscreen = info != null && info.isFullscreen();
            return fullscreen ? "fullscreen" : "normal";
        }

        @Override
        public String getPlayerVersion() {
            return "7.0.0-SNAPSHOT";
        }
    }
}
