/*
 * Receives ExoPlayer analytics callbacks and ad start/end events, logs most of them, and relays
 * them to optional collaborators: an event listener, a QoE manager, a BOLA bitrate rule, a
 * thumbnail manager, ad and low-latency listeners, a subtitle view and a player-info helper.
 * Collaborators are attached through setters after construction, and callbacks check them for null
 * before use. Some state links the callbacks. Metadata that arrives before the first READY state
 * is queued and replayed by onPlaybackStateChanged. lastState lets a READY-to-BUFFERING drop reach
 * the rule. videoAdaptiveFmtId, set in onTracksChanged, decides whether onVideoInputFormatChanged
 * reports a new current video track.
 */
package com.garlavo.media.neuplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.endeavor.AdDataType;
import com.google.android.exoplayer2.endeavor.DebugText;
import com.google.android.exoplayer2.endeavor.DebugUtil;
import com.google.android.exoplayer2.endeavor.ManifestInterface;
import com.google.android.exoplayer2.endeavor.TrackInfoArray;
import com.google.android.exoplayer2.endeavor.WebUtil;
import com.google.android.exoplayer2.endeavor.qoe.QoeManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.garlavo.media.neuplayer.abr.BolaRule;
import com.garlavo.media.neuplayer.thumbnail.NeuThumbnailMgr;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements both the ad-event callbacks and ExoPlayer's AnalyticsListener, so one instance can
 * receive events from both sources and share state between them.
 */
public class EventLogger implements ManifestInterface.AdEventListener, AnalyticsListener {

    private static final String TAG = "EventLogger";
    /**
     * Shared formatter for session times in seconds. Locale.US fixes a dot as the decimal
     * separator, with exactly two fraction digits and no grouping, so 1500 ms logs as 1.50 and
     * 12000000 ms as 12000.00 rather than 12,000.00.
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    /**
     * Source of the per-renderer mapped track groups read in onTracksChanged; it is final and set
     * only by the constructor.
     */
    private final MappingTrackSelector trackSelector;
    private final Timeline.Window window;
    private final Timeline.Period period;
    /**
     * Elapsed-realtime base for every session time in the logs; this monotonic clock does not jump
     * when the wall clock is changed.
     */
    private final long startTimeMs;

    private NeuEventListener neuEventListener = null;
    private SimpleExoPlayer simpleExoPlayer = null;
    private NeuThumbnailMgr neuThumbnailMgr = null;
    private ManifestInterface.AdListener adListener = null;
    private ManifestInterface.LowLatencyListener lowLatencyListener = null;
    private QoeManager qoeManager = null;
    /**
     * Previous playback state, kept only to detect a drop from READY to BUFFERING.
     */
    private int lastState = Player.STATE_IDLE;
    /**
     * Turns player, load and DRM exceptions into message strings; onLoadCompleted also notifies it
     * of each finished load.
     */
    private ConvertErrorMessage convertErrorMessage = null;
    /**
     * Non-null from construction until the first READY state; while it is non-null, onMetadata
     * queues entries here instead of delivering them. The shown code never recreates it after it
     * is set to null, so queuing happens only before the first READY.
     */
    private List<Metadata> pendingMetadatas = null;
    private NeuSubtitleView neuSubtitleView = null;
    private PlayerInfoHelper playerInfoHelper = null;
    private BolaRule bolaRule = null;
    /**
     * Id of the currently selected video format when the video selection is adaptive, otherwise
     * null; a non-null value lets onVideoInputFormatChanged report format switches made during
     * adaptive playback.
     */
    private String videoAdaptiveFmtId = null;

    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        window = new Timeline.Window();
        period = new Timeline.Period();
        startTimeMs = SystemClock.elapsedRealtime();
        convertErrorMessage = new ConvertErrorMessage();
        pendingMetadatas = new ArrayList<>(3);
    }

    void setNeuSubtitleView(NeuSubtitleView neuSubtitleView){
        this.neuSubtitleView = neuSubtitleView;
    }

    public void setNeuEventListener(NeuEventListener neuEventListener) {
        this.neuEventListener = neuEventListener;
    }

    public void setNeuThumbnailMgr(NeuThumbnailMgr neuThumbnailMgr) {
        this.neuThumbnailMgr = neuThumbnailMgr;
    }

    public void setAdListener(ManifestInterface.AdListener adListener) {
        this.adListener = adListener;
    }

    public void setLowLatencyListener(ManifestInterface.LowLatencyListener lowLatencyListener) {
        this.lowLatencyListener = lowLatencyListener;
    }

    public void setQoeManager(QoeManager qoeManager) {
        this.qoeManager = qoeManager;
    }

    public void setPlayerInfoHelper(PlayerInfoHelper playerInfoHelper){
        this.playerInfoHelper = playerInfoHelper;
    }
    
    void setBolaRule(BolaRule bolaRule){
        this.bolaRule = bolaRule;
    }

    /**
     * Supplies renderer types, playWhenReady, the position and the manifest; without it every
     * renderer type reads as -1, so onTracksChanged lists no tracks.
     */
    public void setSimpleExoPlayer(SimpleExoPlayer player) {
        this.simpleExoPlayer = player;
    }

    @Override
    public void onAdStart(String adId, boolean isVodAd, String title, List<String> thumbnails) {
        if (neuEventListener != null) {
            neuEventListener.onAdStart(adId, isVodAd, title, thumbnails);
        }
        if(neuSubtitleView != null) {
            neuSubtitleView.onCues(null);
        }
    }

    @Override
    public void onAdEnd(String adId, boolean watchedFull) {
        if (neuEventListener != null) {
            neuEventListener.onAdEnd(adId, watchedFull);
        }
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int playbackState) {
        if(qoeManager != null) {
            qoeManager.onPlaybackStateChanged(playbackState);
        }
        // Only a drop from READY counts as an emptied buffer; BUFFERING reached from IDLE at
        // startup is not reported to the rule.
        if(playbackState == Player.STATE_BUFFERING && lastState == Player.STATE_READY) {
            if(bolaRule != null){
                bolaRule.onBufferEmpty();
            }
        }
        lastState = playbackState;
        if (neuEventListener != null) {
            // With no player attached, playWhenReady is reported as true.
            neuEventListener.onPlayerStateChanged(simpleExoPlayer == null ? true : simpleExoPlayer.getPlayWhenReady(), playbackState);
        }
        updateTimeline();
        // The field is set to null before replaying, so each onMetadata call delivers its entry
        // instead of queuing it again. For example, two metadata items queued before preparation
        // are replayed in arrival order on the first READY.
        if(playbackState == Player.STATE_READY && pendingMetadatas != null) {
            List<Metadata> pendings = pendingMetadatas;
            pendingMetadatas = null;
            if(pendings.size() > 0) {
                for (Metadata metadata : pendings) {
                    onMetadata(eventTime, metadata);
                }
                Log.d(TAG, "metadata send after media prepared, pending " +  pendings.size());
            }
        }
    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {
        PlayerInfo playerInfo = updateTimeline();
        if(playerInfo != null) {
            if(DebugUtil.enable) {
                Log.d(TAG, playerInfo.toString());
            }
            Object manifest = simpleExoPlayer == null ? null : simpleExoPlayer.getCurrentManifest();
            if (adListener != null) {
                if (manifest != null && manifest instanceof ManifestInterface.AdableManifest) {
                    AdDataType.AdCstTagList adCstTagList = ((ManifestInterface.AdableManifest) manifest).getAdCstTagList();
                    adListener.onCstTag(playerInfo.windowStartTimeMs, adCstTagList);
                }
            }
            if(neuThumbnailMgr != null && manifest != null) {
                neuThumbnailMgr.onManifestUpdate(manifest);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason) {
        if(simpleExoPlayer != null) {
            Log.d(TAG, "positionDiscontinuity [" + getSessionTimeString() + ", "
                    + simpleExoPlayer.getCurrentPosition() +  ", "
                    + getDiscontinuityReasonString(reason) + "]");
        }

        if (neuEventListener != null && reason == Player.DISCONTINUITY_REASON_SEEK) {
            neuEventListener.onSeekProcessed();
        }

        updateTimeline();
    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParametersChanged [" + getSessionTimeString() + ", "
                + playbackParameters.toString() + "]");
    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
        Log.d(TAG, "repeatModeChanged [" + getSessionTimeString() + ", "
                + getRepeatModeString(repeatMode) + "]");
    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
        Log.d(TAG, "shuffleModeChanged [" + getSessionTimeString() + ", "
                        + shuffleModeEnabled + "]");
    }

    @Override
    public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
        Log.d(TAG, "isLoadingChanged [" + getSessionTimeString() + ", "
                + isLoading + "]");
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException e) {
        if(neuEventListener != null) {
            String message = convertErrorMessage.FromPlayerError(e);
            neuEventListener.onPlayerError(message);
        }
    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) {
            Log.d(TAG, "Tracks []");
            return;
        }

        int trackType;
        int trackStatus;
        final int count = info.getRendererCount();
        final Vector<NeuDataType.TrackFormat> audioTracks = new Vector<>();
        final Vector<NeuDataType.TrackFormat> videoTracks = new Vector<>();
        final Vector<NeuDataType.TrackFormat> textTracks = new Vector<>();
        // Make sure the leading placeholder entry is added once per list, before that list's first
        // real track.
        boolean addedNoneVideo = false, addedNoneText = false;
        // Highest bitrate among the listed video formats, passed to the QoE manager.
        int maxBitrate = 0;

        // Collects the selections and every renderer's groups into a single log line, emitted by
        // debugUtil.d after the loop.
        DebugUtil debugUtil = new DebugUtil(true, 1024);
        debugUtil.line("tracksChanged, selects ").selects(trackSelections).add("; groups ");

        // The served MappingTrackSelector keeps no TrackInfoArray (a fork member), so tracks are
        // listed without the manifest's id filter.
        final TrackInfoArray trackInfoArray = null;
        // Because trackInfoArray is null here, all three id arrays are null, so showTrack returns
        // 0 for every format. As a result every video and text format is listed, and audio keeps
        // only the first format of each group.
        final long[] videoTrackIds = trackInfoArray == null ? null : trackInfoArray.variantTracks();
        final TrackInfoArray.StreamInfo stream = trackInfoArray == null ? null : trackInfoArray.variant(trackInfoArray.selected(0));
        final long[] audioTrackIds = stream == null ? null : trackInfoArray.mediaTracks(C.TRACK_TYPE_AUDIO, stream.audioGroupId);
        final long[] textTrackIds = stream == null ? (trackInfoArray == null ? null : trackInfoArray.ccTracks()) : trackInfoArray.mediaTracks(C.TRACK_TYPE_TEXT, stream.subtitleGroupId);

        for (int i = 0; i < count; i++) {
            // A type of -1 matches no case, so without a player nothing is listed, but the groups
            // are still logged.
            trackType = (simpleExoPlayer == null ? -1 : simpleExoPlayer.getRendererType(i));
            TrackGroupArray trackGroups1 = info.getTrackGroups(i);
            if(trackGroups1.length > 0){
                for (int j = 0; j < trackGroups1.length; j++) {
                    TrackGroup trackGroup = trackGroups1.get(j);
                    // Reset for each group. A status of 1 lists every matched audio format, a
                    // status of 0 lists only the group's first format, and a status of 2 hides it.
                    boolean firstHiddenAudio = true;
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        switch (trackType) {
                            case C.TRACK_TYPE_TEXT:
                                if(!addedNoneText){
                                    addedNoneText = true;
                                    // 2048 marks the leading "none" text entry
                                    textTracks.add(new NeuDataType.TrackFormat(i, NeuC.DISABLE_GROUP_INDEX, NeuC.DISABLE_TRACK_INDEX, null));
                                }
                                // Text formats with status 0 or 1 are listed, and status 2 hides
                                // them.
                                trackStatus = showTrack(TrackInfoArray.uid(format), textTrackIds);
                                if(trackStatus == 0 || trackStatus == 1) textTracks.add(new NeuDataType.TrackFormat(i, j, k, format));
                                break;
                            case C.TRACK_TYPE_AUDIO:
                                trackStatus = showTrack(TrackInfoArray.uid(format), audioTrackIds);
                                if(trackStatus == 1) audioTracks.add(new NeuDataType.TrackFormat(i, j, k, format));
                                else if(trackStatus == 0 && firstHiddenAudio) {
                                    audioTracks.add(new NeuDataType.TrackFormat(i, j, k, format));
                                    firstHiddenAudio = false;
                                }
                                break;
                            case C.TRACK_TYPE_VIDEO:
                                if (!addedNoneVideo) {
                                    addedNoneVideo = true;
                                    // 1024 marks the leading "auto" video entry
                                    videoTracks.add(new NeuDataType.TrackFormat(i, NeuC.AUTO_SWITCH_GROUP_INDEX, NeuC.AUTO_SWITCH_TRACK_INDEX, null));
                                }
                                trackStatus = showTrack(TrackInfoArray.uid(format), videoTrackIds);
                                if(trackStatus == 0 || trackStatus == 1) {
                                    videoTracks.add(new NeuDataType.TrackFormat(i, j, k, format));
                                    // The maximum is taken over listed formats only, so hidden
                                    // variants do not raise it.
                                    if(format.bitrate > maxBitrate) {
                                        maxBitrate = format.bitrate;
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // Renderer entries in the log line are separated by "; ", with no separator before the
            // first.
            if(i != 0){
                debugUtil.add("; ");
            }
            debugUtil.add("#").add(i).add(":").add(Util.getTrackTypeString(trackType)).add(" - ").groups(trackGroups1);
        }

        debugUtil.d(TAG);

        if (neuEventListener != null) {
            // Audio is reported whenever any track exists. Video and text need more than one
            // entry, because index 0 is always the placeholder.
            if(audioTracks.size() > 0) neuEventListener.onAudioTrackChanged(audioTracks);
            if(videoTracks.size() > 1) {
                neuEventListener.onVideoTrackChanged(videoTracks);
                // The placeholder is skipped. For example, videoTracks [auto, 800000, 1600000]
                // gives bitrates {800000, 1600000}, kept in listing order rather than sorted.
                int[] bitrates = new int[videoTracks.size() - 1];
                for(int i = 1; i < videoTracks.size(); i++){
                    bitrates[i - 1] = videoTracks.get(i).format.bitrate;
                }
                if(bolaRule != null) {
                    bolaRule.setBitrates(bitrates);
                }
                if(qoeManager != null) {
                    qoeManager.onFireHighBitrate(maxBitrate);
                }
            }
            if(textTracks.size() > 1) neuEventListener.onTextTrackChanged(textTracks);

            // The selections are indexed by renderer, so the same renderer-type lookup classifies
            // each one. Null or non-ExoTrackSelection entries fail the instanceof check and are
            // skipped, and the i < count guard keeps the index within the renderers.
            for (int i = 0; i < trackSelections.length; i++) {
                TrackSelection selection = trackSelections.get(i);
                if (selection instanceof ExoTrackSelection) {
                    ExoTrackSelection exoSelection = (ExoTrackSelection) selection;
                    Format format = exoSelection == null ? null : exoSelection.getFormat(exoSelection.getSelectedIndex());
                    int type = -1;
                    if (simpleExoPlayer != null && i < count) {
                        type = simpleExoPlayer.getRendererType(i);
                    }
                    switch (type){
                        case C.TRACK_TYPE_AUDIO:
                            neuEventListener.onCurrentAudioTrackChanged(format);
                            break;
                        case C.TRACK_TYPE_VIDEO:
                            if(format != null && qoeManager != null) {
                                qoeManager.onVideoTrackChanged(format.bitrate);
                            }
                            // Remembers the format id only for adaptive selections; a fixed
                            // selection clears it, which stops onVideoInputFormatChanged from
                            // reporting switches.
                            videoAdaptiveFmtId = exoSelection instanceof AdaptiveTrackSelection && format != null ? format.id : null;
                            if(bolaRule != null && format != null) {
                                bolaRule.setQualityBitrate(format.bitrate);
                            }
                            neuEventListener.onCurrentVideoTrackChanged(format);
                            break;
                        case C.TRACK_TYPE_TEXT:
                            neuEventListener.onCurrentTextTrackChanged(format);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if(playerInfoHelper != null && loadEventInfo != null && loadEventInfo.uri != null){
            playerInfoHelper.onDownloadStart(loadEventInfo.uri.toString());
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        convertErrorMessage.onFirstLoadCompleted();

        if(playerInfoHelper != null && loadEventInfo != null && loadEventInfo.uri != null){
            playerInfoHelper.onDownloadCompleted(loadEventInfo.bytesLoaded);

            // Logcat output is used only while the on-screen debug text is disabled, and manifest
            // loads are logged only when debug_manifest is set.
            if (DebugText.getInstance().isDisable()) {
                if (mediaLoadData.dataType != C.DATA_TYPE_MANIFEST || DebugUtil.debug_manifest)
                    Log.d(TAG, DebugUtil.load(true, loadEventInfo, new StringBuilder().append("loadCompleted [").append(getSessionTimeString()).append("], ")).toString());
            }

            StringBuilder builder = null;
            // Only media loads are appended to the common debug-text section, and only when the
            // builder returns one.
            if(mediaLoadData.dataType != C.DATA_TYPE_MANIFEST){
                builder = DebugText.getInstance().builder(DebugText.Type.common);
            }
            if(builder != null){
                DebugUtil.load(true, loadEventInfo, builder.append("loadMedia "));
                DebugText.getInstance().line(DebugText.Type.common);
            }
            if (mediaLoadData.dataType == C.DATA_TYPE_MANIFEST && DebugUtil.debug_manifest || mediaLoadData.dataType != C.DATA_TYPE_MANIFEST && DebugUtil.debugSample()) {
                Log.d(TAG, playerInfoHelper.getPlayerInfo().toString());
            }
        }

        // Video and default-type loads feed the rule's throughput model. The request time is
        // rebuilt as now minus the load duration, and media times are converted from ms to
        // seconds. For example, a 400 ms load finishing at T gives requestTime T-400, and a
        // segment spanning 4000 to 8000 ms gives 4.0 and 8.0. bolaUpdate then runs on the new
        // sample.
        if(bolaRule != null && (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT)) {
            long now = System.currentTimeMillis();
            long requestTime = now - loadEventInfo.loadDurationMs;
            bolaRule.mediaFragmentLoaded(mediaLoadData.trackFormat.bitrate, requestTime, now, mediaLoadData.mediaStartTimeMs / 1000.0f, mediaLoadData.mediaEndTimeMs / 1000.0f);
            bolaRule.bolaUpdate();
        }

        // When media debugging is on, the URI of each non-manifest load is handed to
        // WebUtil.asyncPost, using the target URL that DebugUtil.mediaSaveUrl returns for its
        // track type; a null URL skips the post.
        if(DebugUtil.debug_media && loadEventInfo != null && loadEventInfo.uri != null && mediaLoadData.dataType != C.DATA_TYPE_MANIFEST){
            String url = DebugUtil.mediaSaveUrl(mediaLoadData.trackType, loadEventInfo.uri);
            if(url != null) {
                WebUtil.asyncPost(url, loadEventInfo.uri.toString());
            }
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        if(neuEventListener != null) {
            String message = convertErrorMessage.FromLoadError(loadEventInfo, mediaLoadData.dataType, mediaLoadData.trackType, mediaLoadData.trackFormat, error, wasCanceled);
            neuEventListener.onPlayerWarning(message);
        }
        if(bolaRule != null && (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT)) {
            bolaRule.mediaFragmentAbandoned();
        }
    }

    /**
     * Not an AnalyticsListener override; it only relays a low-latency speed and duration when a
     * listener is attached.
     */
    public void onStreamLowLatency(EventTime eventTime, long speed, long duration) {
        if(lowLatencyListener != null){
            lowLatencyListener.onStreamLowLatency(speed, duration);
        }
    }

    /**
     * Returns -1 when no ad listener is attached.
     */
    public long getCstTagPosition() {
        return adListener == null ? -1 : adListener.getCstTagPosition();
    }

    @Override
    public void onMetadata(EventTime eventTime, Metadata metadata) {

        if(pendingMetadatas != null) {
            pendingMetadatas.add(metadata);
            Log.d(TAG, "metadata pending to wait media prepared");
            return;
        }
        if(adListener != null) {
            PlayerInfo playerInfo = playerInfoHelper == null ? null : playerInfoHelper.getPlayerInfo();
            long startTimeMs = playerInfo == null ? -1 : playerInfo.windowStartTimeMs;
            if (startTimeMs >= 0) {
                long playerCurrentTime = startTimeMs + playerInfo.currentPosition;
                adListener.onMetadata(playerCurrentTime, metadata);
            }
        } else {
            if (neuEventListener != null) {
                neuEventListener.onMetadata(metadata);
            }
            if(neuSubtitleView != null && metadata != null && metadata.length() > 0) {
                neuSubtitleView.onMetadata();
            }
        }
    }

    @Override
    public void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
        Log.d(TAG, "audioEnabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        Log.d(TAG, "audioDecoderInitialized [" + getSessionTimeString() + ", " + decoderName + ", " + initializationDurationMs + " ms]");
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        Log.d(TAG, "audioInputFormatChanged [" + getSessionTimeString() + (format == null ? "" : ", " + format.toString()) + "]");
    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        Log.d(TAG, "audioUnderrun [" + getSessionTimeString() + ", " + bufferSize + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]");
    }

    @Override
    public void onAudioDecoderReleased(EventTime eventTime, String decoderName) {
        Log.d(TAG, "audioDecoderReleased [" + getSessionTimeString() + ", " + decoderName + "]");
    }

    @Override
    public void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {
        Log.d(TAG, "audioDisabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + getSessionTimeString() + ", " + audioSessionId + "]");
    }

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
        Log.d(TAG, "videoEnabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        Log.d(TAG, "videoDecoderInitialized [" + getSessionTimeString() + ", " + decoderName + ", " + initializationDurationMs + " ms]");
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // Every non-null input format updates QoE, but the rule's bitrate update sits inside the
        // listener check, so it runs only when a listener is set.
        Log.d(TAG, "videoInputFormatChanged [" + getSessionTimeString() + (format == null ? "" : ", " + format.toString()) + "]");
        if(format != null && qoeManager != null) {
            qoeManager.onVideoTrackChanged(format.bitrate);
        }
        if(neuEventListener != null && format != null) {
            if(bolaRule != null) {
                bolaRule.setQualityBitrate(format.bitrate);
            }
            // Reports only switches made during adaptive playback. If the selection chose id v1
            // and the decoder now receives v2, the listener is told about v2 once, and repeated v2
            // formats are then ignored. Under a fixed selection the id is null and nothing is
            // reported.
            if(videoAdaptiveFmtId != null && !videoAdaptiveFmtId.equals(format.id)) {
                videoAdaptiveFmtId = format.id;
                neuEventListener.onCurrentVideoTrackChanged(format);
            }
        }
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Only non-zero drop counts are logged, with the current player info appended when a
        // helper is set.
        if(droppedFrames > 0) {
            DebugUtil debugUtil = new DebugUtil(true, 32);
            debugUtil.add("droppedVideoFrames [").add(getSessionTimeString()).add(", ").add(droppedFrames).add(", ").add(elapsedMs).add(" ms]");
            if(playerInfoHelper != null){
                debugUtil.add(", ").add(playerInfoHelper.getPlayerInfo().toString());
            }
            debugUtil.d(TAG);
        }
    }

    @Override
    public void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
        Log.d(TAG, "videoDecoderReleased [" + getSessionTimeString() + ", " + decoderName + "]");
    }

    @Override
    public void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {
        Log.d(TAG, "videoDisabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        if(qoeManager != null) {
            qoeManager.onRenderMedia();
        }
        Log.d(TAG, "renderedFirstFrame [" + getSessionTimeString() + "]");
        if(neuEventListener != null) {
            neuEventListener.onRenderedFirstFrame(output);
        }
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + getSessionTimeString() + ", " + width + " x " + height + "]");
        if(neuEventListener != null) {
            neuEventListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {
        Log.d(TAG, "drmKeysLoaded [" + getSessionTimeString() + "]");
        if(neuEventListener != null){
            neuEventListener.onDrmKeysLoaded();
        }
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception e) {
        if(convertErrorMessage != null){
            String message = convertErrorMessage.FromDrmSessionManagerError(e);
            if(neuEventListener != null){
                neuEventListener.onPlayerError(message);
            }
        }
        if(neuEventListener != null){
            neuEventListener.onDrmSessionManagerError(e);
        }
    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {
        Log.d(TAG, "drmKeysRestored [" + getSessionTimeString() + "]");
        if(neuEventListener != null){
            neuEventListener.onDrmKeysRestored();
        }
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
        Log.d(TAG, "drmKeysRemoved [" + getSessionTimeString() + "]");
        if(neuEventListener != null){
            neuEventListener.onDrmKeysRemoved();
        }
    }

    @Override
    public void onDrmSessionReleased(EventTime eventTime) {
        Log.d(TAG, "drmSessionReleased [" + getSessionTimeString() + "]");
    }

    /**
     * Not an AnalyticsListener override; it reports an unsupported-DRM failure as a player error
     * message.
     */
    public void onUnsupportedDrm(UnsupportedDrmException e) {
        if(convertErrorMessage != null){
            String message = convertErrorMessage.FromUnsupportedDrm(e);
            if(neuEventListener != null){
                neuEventListener.onPlayerError(message);
            }
        }
    }

    // Private helper method(s).

    // 0-None(Not available) 1-Selected 2-NotSelected
    private int showTrack(long trackId, long[] trackIds) {
        // Returns 0 when no id filter applies, meaning the list is null or empty or the format id
        // is below 1. Otherwise it returns 1 on a match and 2 on no match. For example, trackId 7
        // with {3, 7} gives 1, and with {3, 5} gives 2.
        if (trackIds == null || trackIds.length < 1 || trackId < 1) return 0;
        for (long id : trackIds){
            if(trackId == id) return 1;
        }
        return 2;
    }

    private void printMetadata(Metadata metadata, String prefix) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                Log.d(TAG, prefix + String.format("%s: value=%s", textInformationFrame.id,
                        textInformationFrame.value));
            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                Log.d(TAG, prefix + String.format("%s: url=%s", urlLinkFrame.id, urlLinkFrame.url));
            } else if (entry instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) entry;
                Log.d(TAG, prefix + String.format("%s: owner=%s", privFrame.id, privFrame.owner));
            } else if (entry instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) entry;
                Log.d(TAG, prefix + String.format("%s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (entry instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) entry;
                Log.d(TAG, prefix + String.format("%s: mimeType=%s, description=%s",
                        apicFrame.id, apicFrame.mimeType, apicFrame.description));
            } else if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                Log.d(TAG, prefix + String.format("%s: language=%s, description=%s", commentFrame.id,
                        commentFrame.language, commentFrame.description));
            } else if (entry instanceof Id3Frame) {
                Id3Frame id3Frame = (Id3Frame) entry;
                Log.d(TAG, prefix + String.format("%s", id3Frame.id));
            } else if (entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;
                Log.d(TAG, prefix + String.format("EMSG: scheme=%s, id=%d, value=%s",
                        eventMessage.schemeIdUri, eventMessage.id, eventMessage.value));
            }
        }
    }

    /**
     * Seconds since this logger was constructed; for example, 2500 ms elapsed formats as 2.50.
     */
    private String getSessionTimeString() {
        return getTimeString(SystemClock.elapsedRealtime() - startTimeMs);
    }

    private static String getTimeString(long timeMs) {
        // TIME_UNSET prints as "?", and other values are divided by 1000 into seconds.
        return timeMs == C.TIME_UNSET ? "?" : TIME_FORMAT.format((timeMs) / 1000f);
    }

    /**
     * Pushes the seekable range start..start+duration to the listener and returns the player info.
     * For example, a window start of 1000000 and a duration of 60000 give 1000000..1060000. It
     * returns null, and pushes nothing, when there is no player or helper or the window start is
     * negative.
     */
    private PlayerInfo updateTimeline(){
        if(simpleExoPlayer != null){
            PlayerInfo playerInfo = playerInfoHelper == null ? null : playerInfoHelper.getPlayerInfo();
            long startTimeMs = playerInfo == null ? -1 : playerInfo.windowStartTimeMs;
            if (startTimeMs >= 0) {
                long startTime = startTimeMs;
                long endTime = startTime + playerInfo.durationMs;
                if (neuEventListener != null) {
                    neuEventListener.onSeekRangeChanged(startTime, endTime);
                }
                return playerInfo;
            }
        }
        return null;
    }

    /**
     * Any unknown code prints as "?".
     */
    private static String getDiscontinuityReasonString(int reason) {
        // Names the reason for the onPositionDiscontinuity log line.
        switch (reason) {
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                return "AUTO_TRANSITION";
            case Player.DISCONTINUITY_REASON_SEEK:
                return "SEEK";
            case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
                return "SEEK_ADJUSTMENT";
            case Player.DISCONTINUITY_REASON_SKIP:
                return "SKIP";
            case Player.DISCONTINUITY_REASON_REMOVE:
                return "REMOVE";
            case Player.DISCONTINUITY_REASON_INTERNAL:
                return "INTERNAL";
            default:
                return "?";
        }
    }

    private static String getRepeatModeString(@Player.RepeatMode int repeatMode) {
        // Names the repeat mode for the onRepeatModeChanged log line, with "?" for any other
        // value.
        switch (repeatMode) {
            case Player.REPEAT_MODE_OFF:
                return "OFF";
            case Player.REPEAT_MODE_ALL:
                return "ALL";
            case Player.REPEAT_MODE_ONE:
                return "ONE";
            default:
                return "?";
        }
    }

}
