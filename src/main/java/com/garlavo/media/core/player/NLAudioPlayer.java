/*
 * Plays audio-only media through a NeuPlayer2 engine and maps the engine's callbacks onto this
 * player's own state machine, its listener notifications and its analytics tracking. open()
 * records the intended state and calls innerOpen, which releases any earlier session, builds and
 * configures an engine through setupNeuPlayer, initPlayer and createMediaItem, and starts
 * asynchronous preparation. mCurrentState holds what the player is doing and mTargetState what the
 * caller asked for. While seeking or buffering only the target changes, and the ready,
 * buffer-complete and seek-complete callbacks later copy it into the current state. Positions are
 * exposed relative to the seek window start reported by onSeekRangeChanged, and a seek requested
 * before that window exists is held in mSeekPosition and replayed later. onAbandoned and onChosen
 * pass a session from one player to another through a PlayerInfoBundle.
 */
package com.garlavo.media.core.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.garlavo.media.core.MediaEncryption;
import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.analytics.MediaAnalyticsManager;
import com.garlavo.media.core.analytics.MediaTracker;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.PlayerInfoBundle;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.TracksHelper;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.util.MediaUtil;
import com.garlavo.media.neuplayer.NeuC;
import com.garlavo.media.neuplayer.NeuDataType;
import com.garlavo.media.neuplayer.NeuParameter;
import com.garlavo.media.neuplayer.NeuPlayer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NLAudioPlayer extends SimpleNeuEventListener implements
        IMediaPlayer.IMultiPlayerSupportedMediaPlayer {

    /**
     * Bounds that setPlaybackSpeed clamps the rate into before handing it to the engine.
     */
    public static final float PLAYBACK_SPEED_MIN = 0.01f;
    public static final float PLAYBACK_SPEED_MAX = 16.0f;

    public static final String PLAYER_ID = "NLAudioPlayer";

    private static final String TAG = NLAudioPlayer.class.getName();

    /**
     * Fan-out listener that forwards each playback event to every registered IMediaEventListener;
     * every state transition below notifies through it.
     */
    protected final IMediaEventListener.WrappedListMediaEventListener mMediaEventListenersWrapper =
            new IMediaEventListener.WrappedListMediaEventListener();

    protected final IMetadataUpdateListener.WrappedListMetadataUpdateListener mMetadataListenersWrapper =
            new IMetadataUpdateListener.WrappedListMetadataUpdateListener();

    protected Context mApplicationContext;
    protected final String mUserAgent;

    protected IMediaConfigurator mMediaConfigurator;
    protected MediaTracker mMediaTracker;
    protected NeuPlayer2 mNeuPlayer;

    /**
     * State the caller has asked for; when preparation, buffering or a seek finishes it decides
     * where the current state settles.
     */
    protected int mTargetState = 1;
    /**
     * State the player is actually in; the MediaStateUtil checks in play, pause, seek and the
     * position getters read this value.
     */
    protected int mCurrentState = 1;

    protected final NLMediaInfo mMediaInfo = new NLMediaInfo();

    /**
     * Pending absolute seek target in milliseconds, kept while no engine or seek window is
     * available and consumed when onPrepared or onSeekRangeChanged calls seek() with it.
     */
    private Long mSeekPosition;
    /**
     * elapsedRealtime stamp taken just before prepareAsync, which onPrepared turns into the
     * reported preparation time.
     */
    private Long mOpenTime;
    /**
     * Set when a buffering event starts and cleared once onNeuPlayerReady converts it into a
     * buffering duration.
     */
    private Long mBufferStartTime;
    /**
     * Start and end of the seekable window as reported by the engine; the start is the offset
     * between engine positions and the absolute positions this class exposes.
     */
    private Pair<Long, Long> mSeekRange;
    private MediaRequest mMediaRequest;
    /**
     * Non-null between onSeekProcessed and the next ready callback, which is how onNeuPlayerReady
     * tells a finished seek from other ready transitions.
     */
    private Long mSeekProcessedTime;
    /**
     * Set by innerStop when an opened session is stopped, so innerRelease sends the release event
     * and ends the tracking session once per session.
     */
    private boolean mCallListenerWhenRelease;
    private AudioManager mAudioManager;
    private List<AudioTrack> mAudioTracks;
    private AudioTrack mCurrentAudioTrack;
    /**
     * Position captured at pause and -1 otherwise; innerPlay uses it on live streams to detect
     * that the paused point has left the seek window.
     */
    private long mLastPausedPositionMillis = -1;

    private boolean mAudioFocusManageEnabled = true;
    private boolean mTrackingEnabled = true;

    private float mPlaybackSpeed = 1;

    /**
     * Pauses on permanent or transient focus loss; focus gain and ducking are ignored, so playback
     * does not resume on its own when focus returns.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
        }
    };

    /**
     * Only the application context is kept, so the player does not hold on to the caller's
     * context; the audio manager is looked up once here.
     */
    public NLAudioPlayer(final Context context) {
        mApplicationContext = context.getApplicationContext();
        mUserAgent = MediaUtil.getNLUserAgent(mApplicationContext);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setConfigurator(final IMediaConfigurator configurator) {
        mMediaConfigurator = configurator;
    }

    /**
     * Lazily creates and caches an audio configurator on first use, so buildPlayerParameter and
     * setAudioTrack always have one to read and write.
     */
    @Override
    public IMediaConfigurator getConfigurator() {
        IMediaConfigurator configurator = mMediaConfigurator;
        if (configurator == null) {
            mMediaConfigurator = configurator =
                    IMediaConfigurator.NLMediaConfigurator.newAudioInstance(mApplicationContext);
        }
        return configurator;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // do nothing. This is audio player
    }

    @Override
    public boolean isSupportPlayInBackground() {
        return true;
    }

    @Override
    public void setSupportPlayInBackground(final boolean supportPlayInBackground) {
        // do nothing. This is audio player
    }

    @Override
    public void open(final MediaRequest mediaRequest) {
        // The target is set before innerOpen so that onPrepared starts playback by itself once
        // preparation completes.
        setTargetState(IMediaPlayer.State.STATE_PLAYING);
        innerOpen(mediaRequest);
    }

    /**
     * A null data source still goes through the previous session's teardown, the onOpen
     * notification and the tracking start, and only then ends in an error instead of building an
     * engine.
     */
    protected void innerOpen(final MediaRequest mediaRequest) {
        final String dataSource = mediaRequest.getDataSource();
        NLMediaError mediaError = null;
        if (dataSource == null) {
            mediaError = new NLMediaError(60000,
                    "Data source cannot be null.");
        }

        // Tears down any earlier session first, so its stop and release events fire before onOpen
        // for the new media; the flag handed on to those events is true here, while release() and
        // errors pass false.
        innerRelease(true);

        mMediaRequest = mediaRequest;

        setCurrentState(IMediaPlayer.State.STATE_PREPARING);

        // The requested start position is stashed rather than applied at once, so seek() can
        // replay it when the window is known.
        mSeekPosition = mediaRequest.getPosition();

        mMediaInfo.reset();

        mMediaEventListenersWrapper.onOpen(mediaRequest);
        // A tracker is created only when the request carries tracking parameters;
        // isTrackingAvailable additionally requires tracking to be enabled.
        if (mediaRequest.getTrackingParams() != null) {
            mMediaTracker = MediaAnalyticsManager.get().createTracker(this);
        }
        if (isTrackingAvailable()) {
            mMediaTracker.trackSessionStart(mediaRequest);
        }

        log(mediaRequest);

        // Reported only after the open notifications, so listeners and the tracker see the session
        // start before its error.
        if (mediaError != null) {
            innerOnError(mediaError);
            return;
        }

        final NeuPlayer2 player;
        try {
            player = setupNeuPlayer(mediaRequest);
        } catch (Exception e) {
            innerOnError(new NLMediaError(60001,
                    "Failed to create media player:\n" + e.getMessage()));
            return;
        }

        mNeuPlayer = player;
        try {
            // The start position is handed to the engine before prepareAsync and cleared, so
            // onPrepared and onSeekRangeChanged do not seek to it again.
            Long seekPos = mSeekPosition;
            if (seekPos != null) {
                player.seekTo(seekPos);
                mSeekPosition = null;
            }

            // Preparation completes asynchronously, when onPlayerStateChanged reports the ready
            // state while the current state is still preparing.
            mOpenTime = SystemClock.elapsedRealtime();
            player.prepareAsync();
        } catch (Exception e) {
            innerOnError(new NLMediaError(60002,
                    "Unable to connect: " + dataSource));
        }
    }

    /**
     * Offline DASH sources on newer API levels have their stored license activated before the
     * engine is built; createMediaItem then refers to that license by key set id.
     */
    protected NeuPlayer2 setupNeuPlayer(MediaRequest mediaRequest) {
        if (MediaUtil.isApiLevelOver18()) {
            final String dataSource = mediaRequest.getDataSource();
            if (MediaUtil.isOfflineDashDataSource(dataSource)) {
                final DrmLicenseManager dlm = DrmLicenseManager.getInstance();
                dlm.activeLicense(dataSource);
            }
        }

        final NeuPlayer2 newPlayer = new NeuPlayer2(mApplicationContext);

        initPlayer(newPlayer, mediaRequest);

        newPlayer.setMediaItem(createMediaItem(mediaRequest));

        return newPlayer;
    }

    /**
     * Builds one of three item shapes: offline DASH with a stored Widevine key set, an online item
     * whose license server receives the token as the Authorization header, or a plain item. The
     * license server and token must both be non-empty; if either is missing the plain branch is
     * used. Every shape carries the Widevine UUID and the request's subtitles.
     */
    protected MediaItem createMediaItem(MediaRequest mediaRequest) {
        if (MediaUtil.isApiLevelOver18()) {
            final String dataSource = mediaRequest.getDataSource();
            if (MediaUtil.isOfflineDashDataSource(dataSource)) {
                final DrmLicenseManager dlm = DrmLicenseManager.getInstance();
                return new MediaItem.Builder()
                        .setUri(getFinalDataSource(mediaRequest))
                        .setDrmUuid(C.WIDEVINE_UUID)
                        .setDrmKeySetId(dlm.queryLicenseKeySetId(dataSource))
                        .setSubtitles(mediaRequest.getSubtitles())
                        .build();
            } else {
                final String drmLicenseServer = mediaRequest.getDrmLicenseServer();
                final String drmToken = mediaRequest.getDrmToken();

                if (!TextUtils.isEmpty(drmLicenseServer) && !TextUtils.isEmpty(drmToken)) {
                    final Map<String, String> headers = new HashMap<>(2);
                    headers.put("Authorization", drmToken);
                    headers.put("Content-Type", "application/x-www-form-urlencoded");

                    return new MediaItem.Builder()
                            .setUri(getFinalDataSource(mediaRequest))
                            .setDrmUuid(C.WIDEVINE_UUID)
                            .setDrmLicenseUri(drmLicenseServer)
                            .setDrmLicenseRequestHeaders(headers)
                            .setSubtitles(mediaRequest.getSubtitles())
                            .build();
                }

            }
        }

        return new MediaItem.Builder()
                .setUri(getFinalDataSource(mediaRequest))
                .setDrmUuid(C.WIDEVINE_UUID)
                .setSubtitles(mediaRequest.getSubtitles())
                .build();
    }

    /**
     * Offline MP4 sources get the "GarlaVoOfflineMp4:" prefix in front of the data source string;
     * any other source passes through unchanged.
     */
    protected String getFinalDataSource(MediaRequest mediaRequest) {
        if (mediaRequest.isOfflineMp4()) {
            return "GarlaVoOfflineMp4:" +
                    mediaRequest.getDataSource();
        }

        return mediaRequest.getDataSource();
    }

    /**
     * The decryption key is set only when the request has encryption info; this object is
     * registered as the event listener before init, so engine callbacks reach the handlers below.
     */
    protected void initPlayer(NeuPlayer2 newPlayer, MediaRequest mediaRequest) {
        final MediaEncryption mediaEncryption = mediaRequest.getMediaEncryption();
        if (mediaEncryption != null) {
            newPlayer.setGarlaVoOfflineMP4Key(mediaEncryption.getOfflineMp4Key());
        }

        newPlayer.setNeuEventListener(this);
        newPlayer.setNeuParameters(buildPlayerParameter(mediaRequest));

        newPlayer.init(null, null);
    }

    /**
     * Play-when-ready is off so the engine never starts by itself; playback starts only through
     * innerPlay after onPrepared checks the target state. A maximum bitrate of zero or less leaves
     * the engine default in place.
     */
    protected NeuParameter buildPlayerParameter(MediaRequest mediaRequest) {
        final IMediaConfigurator configurator = getConfigurator();

        final int maxBitrate = mediaRequest.getMaxVideoBitrate();

        final NeuParameter neuParameter = new NeuParameter();
        neuParameter.withUserAgent(mUserAgent)
                .withPreferredAudioLanguage(configurator.getDefaultAudioLanguage())
                .withPreferredTextLanguage(configurator.getDefaultSubtitleLanguage())
                .withPlayWhenReady(false);

        if (maxBitrate > 0) {
            neuParameter.withMaxStreamBitrate(maxBitrate);
        }

        return neuParameter;
    }

    /**
     * Builds one multi-line entry from the request's own dump, the data source and each header on
     * its own indented line; nothing is built when logging is off.
     */
    private void log(MediaRequest mediaRequest) {
        if (!MediaLog.isLoggingEnabled()) {
            return;
        }

        final StringBuffer sb = new StringBuffer();
        sb.append("Open media request:\n");
        mediaRequest.toString(sb, "    ");
        sb.append("    ").append("datasource: '").append(mediaRequest.getDataSource()).append("'\n")
                .append("    ").append("headers: {");

        final Map<String, String> headers = mediaRequest.getRequestHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append("\n        ").append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        sb.append("}\n")
                .append("    ").append("version: '").append("7.0.2-SNAPSHOT")
                .append("'\n");

        MediaLog.i(TAG, sb);
    }

    protected boolean isTrackingAvailable() {
        return isTrackingEnabled() && mMediaTracker != null;
    }

    /**
     * The target is recorded even without an engine or when the current state does not allow
     * playing yet, so a later onPrepared or buffer completion can honour it. Only the paused or
     * prepared states start playback directly.
     */
    @Override
    public void play() {
        setTargetState(IMediaPlayer.State.STATE_PLAYING);
        if (this.mNeuPlayer == null) {
            return;
        }

        if (MediaStateUtil.isPaused(this) || MediaStateUtil.isPrepared(this)) {
            innerPlay();
        }
    }

    protected void innerPlay() {
        if (mNeuPlayer == null) {
            return;
        }

        // While seeking or buffering only the target changes; onSeekCompleted or onBufferCompleted
        // later moves the current state to it.
        if (getCurrentState() == IMediaPlayer.State.STATE_SEEKING ||
                getCurrentState() == IMediaPlayer.State.STATE_BUFFERING) {
            setTargetState(IMediaPlayer.State.STATE_PLAYING);
        } else {
            setCurrentState(IMediaPlayer.State.STATE_PLAYING);
        }

        // If a live stream was paused at a position on or outside either end of the current
        // window, playback jumps to the live edge through the capped value that seek() turns into
        // seekToDefaultPosition. Example: with window [60000, 120000], a pause at 50000 triggers
        // the jump, while a pause at 90000 resumes in place.
        if (isLive() && mLastPausedPositionMillis > 0) {
            final Pair<Long, Long> seekRange = mSeekRange;
            if (seekRange != null) {
                if (seekRange.first >= mLastPausedPositionMillis ||
                        seekRange.second <= mLastPausedPositionMillis) {
                    // The live media timeline position is out of range.
                    seek(Long.MAX_VALUE / 1000);
                }
            }
        }

        // Focus is requested before the engine starts, so a focus loss during playback reaches the
        // listener that pauses.
        requestAudioFocus();

        mNeuPlayer.play();

        // Reset so that a later play without a new pause does not check the live window against a
        // stale position.
        mLastPausedPositionMillis = -1;

        mMediaEventListenersWrapper.onResume();
        if (isTrackingAvailable()) {
            mMediaTracker.trackResume();
        }
    }

    @Override
    public void pause() {
        // As in play(), the target is stored first; only the playing or prepared states pause
        // immediately.
        setTargetState(IMediaPlayer.State.STATE_PAUSED);
        if ( this.mNeuPlayer == null) {
            return;
        }

        if (MediaStateUtil.isPlaying(getCurrentState()) ||
                MediaStateUtil.isPrepared(getCurrentState())) {
            innerPause();
        }
    }

    protected void innerPause() {
        if (mNeuPlayer == null) {
            return;
        }

        if (getCurrentState() == IMediaPlayer.State.STATE_SEEKING ||
                getCurrentState() == IMediaPlayer.State.STATE_BUFFERING) {
            setTargetState(IMediaPlayer.State.STATE_PAUSED);
        } else {
            setCurrentState(IMediaPlayer.State.STATE_PAUSED);
        }

        abandonAudioFocus();

        mNeuPlayer.pause();

        // Captured after the engine pauses, in the absolute scale returned by
        // getCurrentPositionMillis, which is the scale innerPlay compares with the window.
        mLastPausedPositionMillis = getCurrentPositionMillis();

        mMediaEventListenersWrapper.onPause();
        if (isTrackingAvailable()) {
            mMediaTracker.trackPause();
        }
    }

    @Override
    public void stop() {
        // Stops first while the state still counts as opened, so the stop events fire, and only
        // then marks both states stopped.
        innerStop(false);
        setTargetState(IMediaPlayer.State.STATE_STOPPED);
        setCurrentState(IMediaPlayer.State.STATE_STOPPED);
    }

    /**
     * Stop events are sent only when the state counts as opened, and each such stop arms the
     * matching release events. The engine is stopped and detached from this listener so late
     * callbacks cannot change state, but it is not released here; innerRelease does that.
     */
    protected void innerStop(boolean releaseByUser) {
        if (MediaStateUtil.isOpened(getCurrentState())) {
            mMediaEventListenersWrapper.onMediaStop(releaseByUser);
            if (isTrackingAvailable()) {
                mMediaTracker.trackMediaStop(releaseByUser);
            }
            mCallListenerWhenRelease = true;
        }

        if (mNeuPlayer != null) {
            abandonAudioFocus();

            mNeuPlayer.stop();
            mNeuPlayer.setNeuEventListener(null);
        }

        mOpenTime = null;
        mAudioTracks = null;
        mCurrentAudioTrack = null;
        mPlaybackSpeed = 0;
    }

    @Override
    public void release() {
        innerRelease(false);
        setTargetState(IMediaPlayer.State.STATE_RELEASED);
        setCurrentState(IMediaPlayer.State.STATE_RELEASED);
    }

    /**
     * Release events, the session end and the tracker teardown run only if innerStop armed them,
     * so a second release sends nothing. An existing tracker is destroyed even when tracking is
     * disabled. Fields tied to the request are cleared after the engine is released.
     */
    private void innerRelease(boolean releaseByUser) {
        innerStop(releaseByUser);
        if (mCallListenerWhenRelease) {
            mCallListenerWhenRelease = false;

            mMediaEventListenersWrapper.onMediaRelease(releaseByUser);

            if (isTrackingAvailable()) {
                mMediaTracker.trackSessionEnd();
            }

            if (mMediaTracker != null) {
                MediaAnalyticsManager.get().destroyTracker(mMediaTracker);
                mMediaTracker = null;
            }

            mMediaInfo.reset();
        }

        if (mNeuPlayer != null) {
            mNeuPlayer.release();
        }
        mSeekProcessedTime = null;
        mSeekRange = null;
        mSeekPosition = null;
        mMediaRequest = null;
    }

    /**
     * Order matters: the tracker records the error while the session is still live, innerStop then
     * sends the stop events, listeners get onError, and finally both states become error.
     */
    private void innerOnError(NLMediaError mediaError) {
        MediaLog.e(TAG, mediaError.message);
        if (isTrackingAvailable()) {
            mMediaTracker.trackError(mediaError);
        }
        innerStop(false);
        mMediaEventListenersWrapper.onError(mediaError);
        setTargetState(IMediaPlayer.State.STATE_ERROR);
        setCurrentState(IMediaPlayer.State.STATE_ERROR);
    }

    /**
     * Negative positions become 0 and larger ones are capped at Long.MAX_VALUE / 1000; that capped
     * value is also the marker that selects the default position on live streams.
     */
    @Override
    public void seek(long positionMillis) {
        positionMillis = positionMillis < 0 ? 0 : positionMillis;
        positionMillis = Math.min(positionMillis, Long.MAX_VALUE / 1000);
        // Without an engine, a playback state or a known window, the target is only stored;
        // onPrepared and onSeekRangeChanged call seek again with it.
        if (mNeuPlayer == null || !MediaStateUtil.isPlayback(getCurrentState()) ||
                mSeekRange == null) {
            // NeuPlayer is still preparing to play, it will seekTo while seeking is available.
            mSeekPosition = positionMillis;
            return;
        }

        MediaLog.d(TAG, "seek(" + positionMillis + ")");
        mSeekPosition = null;

        setCurrentState(IMediaPlayer.State.STATE_SEEKING);

        if (isLive() && positionMillis == Long.MAX_VALUE / 1000) {
            mNeuPlayer.seekToDefaultPosition();
        } else {
            // Converts the absolute position into the engine's scale. Example: with window start
            // 60000, seek(90000) asks the engine for 30000.
            final long start = mSeekRange.first;
            final long p = positionMillis - start;
            mNeuPlayer.seekTo(p);
        }

        mMediaEventListenersWrapper.onSeek(positionMillis);
        if (isTrackingAvailable()) {
            mMediaTracker.trackSeek(positionMillis);
        }
    }

    @Override
    public void mute(boolean isMuted) {
        if (mNeuPlayer != null) {
            // Muting sets the volume to 0 and unmuting to full volume; without an engine the
            // request is dropped and isMute reports false.
            mNeuPlayer.setVolume(isMuted ? 0 : 1.0f);
        }
    }

    @Override
    public boolean isMute() {
        return mNeuPlayer != null && mNeuPlayer.getVolume() <= 0;
    }

    @Override
    public boolean isLive() {
        return mNeuPlayer != null && mNeuPlayer.isLive();
    }

    @Override
    public long getCurrentPositionMillis() {
        // Adds the window start to the engine position, e.g. start 60000 and engine 15000 give
        // 75000; returns -1 outside playback states or before the window is known.
        if (MediaStateUtil.isPlayback(getCurrentState()) && mNeuPlayer != null &&
                mSeekRange != null) {
            final long start = mSeekRange.first;
            final long p = mNeuPlayer.getCurrentPosition();
            return start + p;
        }
        return -1;
    }

    @Override
    public long getDurationMillis() {
        // Taken straight from the engine without the window offset that the position getter
        // applies.
        if (MediaStateUtil.isPlayback(getCurrentState()) && mNeuPlayer != null) {
            return mNeuPlayer.getDuration();
        }
        return -1;
    }

    public Pair<Long, Long> getSeekRange() {
        return mSeekRange;
    }

    protected void setTargetState(int state) {
        mTargetState = state;
    }

    protected void setCurrentState(int state) {
        mCurrentState = state;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public int getTargetState() {
        return mTargetState;
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mMediaRequest;
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return mAudioTracks;
    }

    @Override
    public List<VideoTrack> getVideoTracks() {
        return null;
    }

    @Override
    public VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /**
     * Resolved lazily from the engine's playing format and cached; onCurrentAudioTrackChanged and
     * innerStop replace or clear the cache.
     */
    @Override
    public AudioTrack getCurrentAudioTrack() {
        if (mNeuPlayer == null) return null;
        if (mCurrentAudioTrack == null) {
            mCurrentAudioTrack = findCurrentAudioTrack(mAudioTracks,
                    mNeuPlayer.getPlayingAudioTrackFormat());
        }
        return mCurrentAudioTrack;
    }

    /**
     * A track matches only if id, language and label all agree; TextUtils.equals treats two nulls
     * as equal, so a track without a label matches a format without one.
     */
    private AudioTrack findCurrentAudioTrack(List<AudioTrack> formats,
                                             Format currentFormat) {
        if (currentFormat != null && formats != null && !formats.isEmpty()) {
            for (AudioTrack format : formats) {
                if (TextUtils.equals(format.id, currentFormat.id) &&
                        TextUtils.equals(format.language, currentFormat.language) &&
                        TextUtils.equals(format.label, currentFormat.label)) {
                    return format;
                }
            }
        }
        return null;
    }

    @Override
    public List<TextTrack> getTextTracks() {
        return null;
    }

    @Override
    public TextTrack getCurrentTextTrack() {
        return null;
    }

    /**
     * The language is first saved as the configurator default, so it is also preferred by later
     * opens; TracksHelper supplies the three engine indexes. Listeners are notified even when no
     * engine exists.
     */
    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        getConfigurator().setDefaultAudioLanguage(audioTrack.language);
        if (mNeuPlayer != null) {
            final int[] indexes = TracksHelper.getIndex(audioTrack);
            mNeuPlayer.switchAudioTrack(indexes[0], indexes[1], indexes[2]);
        }
        mMediaEventListenersWrapper.onAudioTrackChanged(audioTrack);
    }

    @Override
    public void setVideoTrack(VideoTrack videoTrack) {

    }

    @Override
    public void setTextTrack(TextTrack textTrack) {

    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (mNeuPlayer != null) {
            mPlaybackSpeed = speed;
            // Example: a request of 20 reaches the engine as 16 and a request of 0 as 0.01;
            // without an engine the call changes nothing.
            speed = Math.min(Math.max(speed, PLAYBACK_SPEED_MIN), PLAYBACK_SPEED_MAX);
            mNeuPlayer.setFF(speed, 1);
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return mPlaybackSpeed;
    }

    @Override
    public void addMediaEventListener(IMediaEventListener listener) {
        mMediaEventListenersWrapper.add(listener);
    }

    @Override
    public void removeMediaEventListener(IMediaEventListener listener) {
        mMediaEventListenersWrapper.remove(listener);
    }

    @Override
    public void addMetadataUpdateListener(IMetadataUpdateListener listener) {
        mMetadataListenersWrapper.add(listener);
    }

    @Override
    public void removeMetadataUpdateListener(IMetadataUpdateListener listener) {
        mMetadataListenersWrapper.remove(listener);
    }

    @Override
    public void addDrmEventListener(DrmEventListener listener) {
        mDrmEventListenersWrapper.add(listener);
    }

    @Override
    public void removeDrmEventListener(DrmEventListener listener) {
        mDrmEventListenersWrapper.remove(listener);
    }

    @Override
    public IThumbnailInfo getThumbnailInfoByTime(long timeMillis) {
        return null;
    }

    /**
     * Takes over the session of the previously active player: flags are copied first, then the
     * request is reopened if continue-play is set. A paused previous state overrides the playing
     * target that open() set, and a positive position is passed to seek(), which holds it until
     * the window is known.
     */
    @Override
    public void onChosen(PlayerInfoBundle previousBundle) {
        if (previousBundle != null) {
            setAudioFocusManageEnabled(previousBundle.isAudioFocusManageEnabled());
            setTrackingEnabled(previousBundle.isTrackingEnabled());
            if (previousBundle.getMediaRequest() != null) {
                if (previousBundle.isContinuePlay()) {
                    open(previousBundle.getMediaRequest());
                    if (MediaStateUtil.isPaused(previousBundle.getState())) {
                        setTargetState(IMediaPlayer.State.STATE_PAUSED);
                    }
                }
            }
            if (previousBundle.getMediaPosition() > 0) {
                seek(previousBundle.getMediaPosition());
            }
        }
    }

    @Override
    public PlayerInfoBundle onAbandoned() {
        // The snapshot is taken before stop(), since after stopping the position getter returns -1
        // and the state is no longer the one being handed over.
        final PlayerInfoBundle bundle = new PlayerInfoBundle()
                .setMediaPosition(getCurrentPositionMillis())
                .setMediaRequest(getMediaRequest())
                .setState(getCurrentState())
                .setAudioFocusManageEnabled(isAudioFocusManageEnabled())
                .setTrackingEnabled(isTrackingEnabled());

        stop();

        return bundle;
    }

    @Override
    public NLMediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public boolean isAudioFocusManageEnabled() {
        return mAudioFocusManageEnabled;
    }

    /**
     * @param enabled If <code>true</code>, the player will manage the audio focus automatically;
     * otherwise, you need to manage the audio focus by yourself.
     */
    public void setAudioFocusManageEnabled(boolean enabled) {
        mAudioFocusManageEnabled = enabled;
    }

    public boolean isTrackingEnabled() {
        return mTrackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        mTrackingEnabled = trackingEnabled;
    }

    /**
     * Focus is requested for the music stream with full gain; both helpers do nothing when focus
     * management is disabled, leaving focus handling to the caller.
     */
    private void requestAudioFocus() {
        if (mAudioFocusManageEnabled && mAudioManager != null) {
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (mAudioFocusManageEnabled && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * Only the ended, buffering and ready engine states are mapped; playWhenReady is logged but
     * does not affect the handling.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        MediaLog.d(TAG, "onPlayerStateChanged->" + playWhenReady + "->" + playbackState);
        switch (playbackState) {

            case Player.STATE_ENDED:
                onNeuPlayerEnded();
                break;

            case Player.STATE_BUFFERING:
                onNeuPlayerBuffering();
                break;

            case Player.STATE_READY:
                onNeuPlayerReady();
                break;
        }
    }

    private void onNeuPlayerBuffering() {
        // Buffering that happens during a seek is not reported as a separate buffering event.
        if (!MediaStateUtil.isSeeking(getCurrentState())) {
            onBufferStarted();
        }

        // Buffering after completion, such as after a seek past the end, moves both states back to
        // playing.
        if (getCurrentState() == IMediaPlayer.State.STATE_COMPLETED) {
            setTargetState(IMediaPlayer.State.STATE_PLAYING);
            setCurrentState(IMediaPlayer.State.STATE_PLAYING);
        }
    }

    private void onBufferStarted() {
        MediaLog.i(TAG, "Start buffering....");

        // Only playback states switch to buffering, so buffering during preparation leaves the
        // state at preparing, which onNeuPlayerReady relies on to detect that preparation has
        // finished.
        if (MediaStateUtil.isPlayback(getCurrentState())) {
            setCurrentState(IMediaPlayer.State.STATE_BUFFERING);
        }

        mBufferStartTime = SystemClock.elapsedRealtime();

        mMediaEventListenersWrapper.onBuffering();
        if (isTrackingAvailable()) {
            mMediaTracker.trackBufferStart();
        }
    }

    private void onNeuPlayerReady() {
        // Buffer completion is handled first, so the current state is restored from the target
        // before preparation or seek completion is processed.
        if (mBufferStartTime != null) {
            long buffering = SystemClock.elapsedRealtime() - mBufferStartTime;
            onBufferCompleted(buffering);
            mBufferStartTime = null;
        }

        // Preparation wins over a pending seek marker; that marker is then handled on a later
        // ready callback.
        if (getCurrentState() == IMediaPlayer.State.STATE_PREPARING) {
            onPrepared();
        } else if (mSeekProcessedTime != null) {
            onSeekCompleted();
        }
    }

    private void onBufferCompleted(long bufferTime) {
        MediaLog.i(TAG, "BufferTime:" + bufferTime);
        // Only playback states adopt the target, e.g. buffering with a paused target ends paused.
        if (MediaStateUtil.isPlayback(getCurrentState())) {
            setCurrentState(getTargetState());
        }
        mMediaEventListenersWrapper.onBufferingCompleted(bufferTime);
        if (isTrackingAvailable()) {
            mMediaTracker.trackBufferComplete(bufferTime);
        }
    }

    private void onPrepared() {
        // Stays -1 when no open time was recorded.
        long prepareTime = -1;
        if (mOpenTime != null) {
            prepareTime = SystemClock.elapsedRealtime() - mOpenTime;
        }

        MediaLog.i(TAG, "Media prepared in " + prepareTime + " milliseconds.");

        setCurrentState(IMediaPlayer.State.STATE_PREPARED);

        mMediaEventListenersWrapper.onPrepared();
        if (isTrackingAvailable()) {
            mMediaTracker.trackPrepared(prepareTime);
        }

        // The pending seek is applied before play or pause, so playback starts from the requested
        // point; any other target leaves the player prepared.
        if (mSeekPosition != null) {
            seek(mSeekPosition);
        }

        if (getTargetState() == IMediaPlayer.State.STATE_PLAYING) {
            innerPlay();
        } else if (getTargetState() == IMediaPlayer.State.STATE_PAUSED) {
            innerPause();
        }
    }

    private void onSeekCompleted() {
        MediaLog.i(TAG, "onSeekCompleted");
        // Cleared so later ready callbacks are not taken for further seek completions.
        mSeekProcessedTime = null;
        if (MediaStateUtil.isPlayback(getCurrentState())) {
            setCurrentState(getTargetState());
        }

        mMediaEventListenersWrapper.onSeekCompleted();
        if (isTrackingAvailable()) {
            mMediaTracker.trackSeekCompleted();
        }
    }

    private void onNeuPlayerEnded() {
        // Both states become completed, which lets onNeuPlayerBuffering detect a restart from the
        // end.
        setTargetState(IMediaPlayer.State.STATE_COMPLETED);
        setCurrentState(IMediaPlayer.State.STATE_COMPLETED);

        if (isTrackingAvailable()) {
            mMediaTracker.trackCompletion();
        }
        mMediaEventListenersWrapper.onCompletion();

        MediaLog.i(TAG, "onCompletion");
    }

    @Override
    public void onPlayerError(String s) {
        // The engine's error string is parsed by NLMediaError.fromJsonStr and then follows the
        // common error path.
        innerOnError(NLMediaError.fromJsonStr(s));
    }

    @Override
    public void onPlayerWarning(String s) {
        // Warnings are logged and tracked but change no state and reach no media event listeners.
        if (s != null) {
            MediaLog.e(TAG, s);
        }

        if (isTrackingAvailable()) {
            mMediaTracker.trackWarning(s);
        }
    }

    @Override
    public void onSeekRangeChanged(long start, long end) {
        MediaLog.i(TAG, "onSeekRangeChanged:[" + start + "," + end + "]");
        // Storing the window is the first point at which absolute positions can be translated, so
        // a pending seek is replayed right after.
        mSeekRange = Pair.create(start, end);

        if (mSeekPosition != null) {
            seek(mSeekPosition);
        }
        mMediaEventListenersWrapper.onSeekRangeChanged(start, end);
    }

    @Override
    public void onAudioTrackChanged(Vector<NeuDataType.TrackFormat> vector) {
        // The list is built once per session; later calls keep the first list until innerStop
        // clears it.
        if (mAudioTracks != null) {
            return;
        }

        final List<AudioTrack> tracks;
        if (vector == null || vector.isEmpty()) {
            tracks = null;
        } else {
            tracks = new ArrayList<>(vector.size());
            for (NeuDataType.TrackFormat trackFormat : vector) {
                if (trackFormat.groupIndex == NeuC.DISABLE_GROUP_INDEX) {
                    // Entries with group index 2048 are skipped.
                    continue;
                }
                AudioTrack format = new AudioTrack(trackFormat.rendererIndex,
                        trackFormat.groupIndex, trackFormat.trackIndex, trackFormat.format);
                tracks.add(format);
            }
        }

        // If every entry was skipped the list is empty but non-null, so listeners still receive
        // onAudioTracksLoaded, with an empty list; the wrapper keeps callers of getAudioTracks
        // from altering it.
        mAudioTracks = tracks == null ? null : Collections.unmodifiableList(tracks);

        if (mAudioTracks != null) {
            mMediaEventListenersWrapper.onAudioTracksLoaded(mAudioTracks);
            // A track in the configured default language is selected automatically, which also
            // notifies listeners through setAudioTrack.
            final AudioTrack defaultAudioTrack =
                    findAudioTrack(getConfigurator().getDefaultAudioLanguage(), mAudioTracks);
            if (defaultAudioTrack != null) {
                setAudioTrack(defaultAudioTrack);
            }
        }
    }

    /**
     * Returns the first track whose language equals the preferred one; a null preference matches
     * the first track without a language.
     */
    private AudioTrack findAudioTrack(String preferredAudioLanguage, List<AudioTrack> formats) {
        for (AudioTrack track : formats) {
            if (TextUtils.equals(track.language, preferredAudioLanguage)) {
                return track;
            }
        }
        return null;
    }

    @Override
    public void onSeekProcessed() {
        // Marks a seek in progress; the next ready callback outside preparation turns it into
        // onSeekCompleted.
        mSeekProcessedTime = SystemClock.elapsedRealtime();
        MediaLog.d(TAG, "onSeekProcessed");
    }

    @Override
    public void onMetadata(Metadata metadata) {
        mMetadataListenersWrapper.onMetadata(metadata);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (bytes > 0 && elapsedMs > 0) {
            mMediaInfo.totalBytesTransferred += bytes;
            // Converts bytes per sample into bits per second. Example: 250000 bytes over 500 ms
            // gives 250000 * 8 * 1000 / 500 = 4000000. Samples with zero bytes or zero time are
            // ignored, which also avoids dividing by zero.
            mMediaInfo.bandwidth = bytes * 8 * 1000L / elapsedMs;
        }
    }

    @Override
    public void onCurrentAudioTrackChanged(Format format) {
        AudioTrack newFormat = findCurrentAudioTrack(mAudioTracks, format);
        // Listeners and tracking are told only when a different track is resolved; the cache is
        // overwritten in every case, with null when no track matches.
        if (newFormat != null && newFormat != mCurrentAudioTrack) {
            mMediaEventListenersWrapper.onAudioTrackChanged(newFormat);
            if (isTrackingAvailable()) {
                mMediaTracker.trackAudioTrackChanged(newFormat);
            }
            if (MediaLog.isLoggingEnabled()) {
                MediaLog.d(TAG, "onCurrentAudioTrackChanged: " + newFormat.id);
            }
        }
        mCurrentAudioTrack = newFormat;
    }

    @Override
    public String getPlayerId() {
        return PLAYER_ID;
    }
}
