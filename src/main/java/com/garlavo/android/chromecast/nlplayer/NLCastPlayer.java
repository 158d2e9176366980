/*
 * Adapts a remote cast session to the app's media player interface. open() reads an NLCastProvider
 * from the MediaRequest and builds a CastPlayer at a start position, and from then on the
 * CastPlayer's events drive state through remoteCallback. Two state fields are kept: mTargetState
 * holds what the caller asked for and mCurrentState holds what the receiver reports, and transient
 * buffering and seeking states fall back to the target when they end. Track lists are rebuilt from
 * the cast manager on every metadata update, with Off and closed-caption entries added. Track
 * choices are sent to the manager asynchronously and rolled back with a change event if they fail,
 * while onAbandoned and onChosen hand position and request between players through a
 * PlayerInfoBundle.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.Format;
import com.google.android.gms.cast.MediaMetadata;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastLogger;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.PlayerInfoBundle;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.DrmEventListener;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.IMediaPlayer;
import com.garlavo.media.core.player.IMetadataUpdateListener;
import com.garlavo.media.core.player.IThumbnailInfo;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.player.NLMediaInfo;
import com.garlavo.media.core.util.MediaStateUtil;

import java.util.ArrayList;
import java.util.List;

public class NLCastPlayer implements IMediaPlayer.IMultiPlayerSupportedMediaPlayer {
    /**
     * Off pseudo-track id and label; a configured default subtitle language equal to this label
     * selects the off mode instead of a subtitle.
     */
    public static final String CAST_TRACK_OFF_ID = "0", CAST_TRACK_OFF_LANGUAGE = "Off";
    /**
     * Id and language of the closed-caption pseudo-track; a configured default subtitle language
     * equal to this value turns captions on instead of choosing a subtitle.
     */
    public static final String CAST_TRACK_CLOSE_CAPTION_ID = "cc", CAST_TRACK_CLOSE_CAPTION_LANGUAGE = "cc";
    public static final String CAST_VIDEO_SCREEN_ID = "nlplayer.videoscreen.cast";

    private static final CastLogger log = CastLogger.create(NLCastPlayer.class);

    private final Context context;
    private PlayerInfoBundle playerInfo;
    private MediaRequest mediaRequest;
    private NLCastProvider castProvider;
    private IMediaConfigurator configurator;
    /**
     * Every player event fans out to the registered listeners through this wrapped list.
     */
    private IMediaEventListener.WrappedListMediaEventListener mediaEventListeners = new IMediaEventListener.WrappedListMediaEventListener();
    private IMetadataUpdateListener.WrappedListMetadataUpdateListener metadataUpdateListeners = new IMetadataUpdateListener.WrappedListMetadataUpdateListener();

    private NLCastManager castManager;
    /**
     * Null before the first open and after innerRelease; getters that read it return 0 or false
     * while it is null.
     */
    private CastPlayer castPlayer;
    /**
     * Set by innerStop when an opened media was stopped and cleared by innerRelease, so
     * onMediaRelease fires once and only after an onMediaStop.
     */
    private boolean mediaStopped;

    /**
     * Last reported video size; onMetadataUpdated fires onVideoSizeChanged only when the size
     * differs from these values.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * The target state to switch to.
     */
    protected int mTargetState = IMediaPlayer.State.STATE_IDLE;

    /**
     * The current state of the player.
     */
    protected int mCurrentState = IMediaPlayer.State.STATE_IDLE;

    private List<AudioTrack> audioTracks = null;
    private AudioTrack currentAudioTrack = null;

    private List<TextTrack> textTracks = null;
    private TextTrack currentTextTrack = null;

    /**
     * Raw cast tracks from the last load, null until then and reset by innerStop; a change from
     * null to a list triggers the default language choice.
     */
    private List<NLCastMediaTrack> castSubtitleTracks = null;
    private List<NLCastMediaTrack> castAudioTracks = null;
    private VideoTrack videoTrack;
    /**
     * Seek position requested before the cast player was created.
     */
    private Long pendingSeekMillis = null;

    /**
     * The manager is read once here; if it is null, track loading and track selection do nothing.
     */
    public NLCastPlayer(Context context) {
        this.context = context;
        this.castManager = NLCast.getManager();
    }

    @Override
    public void addMediaEventListener(IMediaEventListener listener) {
        mediaEventListeners.add(listener);
    }

    @Override
    public void addMetadataUpdateListener(IMetadataUpdateListener listener) {
        metadataUpdateListeners.add(listener);
    }

    @Override
    public void addDrmEventListener(DrmEventListener listener) {

    }

    /**
     * Attaches remoteCallback before innerOpen hands the player its media; subclasses can override
     * this to supply another instance.
     */
    protected CastPlayer createCastPlayer() {
        CastPlayer player = new CastPlayer(context);
        player.setEventListener(remoteCallback);
        return player;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {

    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    @Override
    public IMediaConfigurator getConfigurator() {
        if (configurator == null) {
            configurator = IMediaConfigurator.NLMediaConfigurator.newVideoInstance(context.getApplicationContext());
        }
        return configurator;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    /**
     * Returns 0 when no cast player exists, as the duration and speed getters also do.
     */
    @Override
    public long getCurrentPositionMillis() {
        return castPlayer != null ? castPlayer.getPosition() : 0;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public TextTrack getCurrentTextTrack() {
        return currentTextTrack;
    }

    @Override
    public VideoTrack getCurrentVideoTrack() {
        return videoTrack;
    }

    @Override
    public long getDurationMillis() {
        return castPlayer != null ? castPlayer.getDuration() : 0;
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mediaRequest;
    }

    @Override
    public NLMediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public float getPlaybackSpeed() {
        return castPlayer != null ? castPlayer.getPlaybackRate2() : 0;
    }

    @Override
    public String getPlayerId() {
        return CAST_VIDEO_SCREEN_ID;
    }

    /**
     * Provider position wins over request position, which wins over 0; e.g. provider null and
     * request 30000 gives a start of 30000.
     */
    protected long getStartPositionMillis(NLCastProvider provider, MediaRequest request) {
        return provider.getPositionInMillis() != null ? provider.getPositionInMillis()
                : request.getPosition() != null ? request.getPosition() : 0;
    }

    @Override
    public int getTargetState() {
        return mTargetState;
    }

    @Override
    public List<TextTrack> getTextTracks() {
        return textTracks;
    }

    @Override
    public IThumbnailInfo getThumbnailInfoByTime(long timeInMs) {
        return null;
    }

    @Override
    public List<VideoTrack> getVideoTracks() {
        return null;
    }

    protected void innerOnError(int what, String error) {
        innerOnError(new NLMediaError(what, error));
    }

    /**
     * Releases any previous session as internal, then sets PREPARING and sends onOpen before
     * checking the provider, so a missing provider yields onOpen followed by onError.
     */
    protected void innerOpen(MediaRequest mediaRequest) {
        innerRelease(true);

        this.mediaRequest = mediaRequest;

        castProvider = (NLCastProvider) mediaRequest.getParam(NLCastProvider.KEY);
        mCurrentState = IMediaPlayer.State.STATE_PREPARING;

        mediaEventListeners.onOpen(mediaRequest);

        if (castProvider == null) {
            innerOnError(2, "CastProvider cannot be null.");
            return;
        }

        long position = getStartPositionMillis(castProvider, mediaRequest);
        // The new player is stored in the field only after its media and any pending seek are set.
        CastPlayer castPlayer = createCastPlayer();
        castPlayer.setMedia(castProvider.getMediaInfo(), position);
        // Replays a seek requested while no player existed, then clears it so it is used once.
        if (pendingSeekMillis != null) {
            castPlayer.seekTo(pendingSeekMillis);
            pendingSeekMillis = null;
        }

        this.castPlayer = castPlayer;
    }

    /**
     * During buffering or seeking only the target changes, because onBufferingCompleted and
     * onSeekCompleted copy the target into the current state; otherwise the state becomes PAUSED
     * at once. pause2 and onPause are sent in both cases.
     */
    protected void innerPause() {
        if (castPlayer == null) {
            return;
        }

        if (mCurrentState == IMediaPlayer.State.STATE_BUFFERING || mCurrentState == IMediaPlayer.State.STATE_SEEKING) {
            mTargetState = IMediaPlayer.State.STATE_PAUSED;
        } else {
            mCurrentState = IMediaPlayer.State.STATE_PAUSED;
        }
        castPlayer.pause2();
        mediaEventListeners.onPause();
    }

    /**
     * Sets PLAYING right after play2 without waiting for a receiver event; does nothing without a
     * cast player.
     */
    protected void innerPlay() {
        if (castPlayer != null) {
            castPlayer.play2();
            mCurrentState = IMediaPlayer.State.STATE_PLAYING;
            mediaEventListeners.onResume();
        }
    }

    /**
     * Stop runs first because it clears tracks and may set mediaStopped, which decides whether
     * onMediaRelease is sent; the state fields are left for release() to set.
     */
    protected void innerRelease(boolean internal) {
        innerStop(internal);

        if (mediaStopped) {
            mediaStopped = false;
            mediaEventListeners.onMediaRelease(internal);
        }

        if (castPlayer != null) {
            castPlayer.release();
            castPlayer = null;
        }

        mediaRequest = null;
        castProvider = null;
    }

    /**
     * Clears all track state and detaches the cast player from polling and events but keeps it;
     * onMediaStop is sent only when the current state counts as opened.
     */
    protected void innerStop(boolean internal) {
        castSubtitleTracks = null;
        castAudioTracks = null;

        if (MediaStateUtil.isOpened(getCurrentState())) {
            mediaEventListeners.onMediaStop(internal);
            mediaStopped = true;
        }

        if (castPlayer != null) {
            castPlayer.stopPolling();
            // Detaching the listener means remoteCallback no longer gets events from this player.
            castPlayer.setEventListener(null);
        }

        audioTracks = null;
        currentAudioTrack = null;
        textTracks = null;
        currentTextTrack = null;
        videoTrack = null;
    }

    @Override
    public boolean isLive() {
        return castPlayer != null && castPlayer.isLive();
    }

    /**
     * True once at least one audio track is loaded, not only when several are.
     */
    public boolean isMultiAudioTrack() {
        return castManager != null && audioTracks != null && !audioTracks.isEmpty();
    }

    /**
     * Unlike the audio check, this also requires the closed-caption feature to be enabled on the
     * manager.
     */
    public boolean isMultiTextTrack() {
        return castManager != null && castManager.isCCFeatureEnabled() && textTracks != null && !textTracks.isEmpty();
    }

    @Override
    public boolean isMute() {
        return castPlayer != null && castPlayer.isMuted();
    }

    /**
     * Always true; the setter below ignores its argument.
     */
    @Override
    public boolean isSupportPlayInBackground() {
        return true;
    }

    @Override
    public void setSupportPlayInBackground(boolean supportPlayInBackground) {

    }

    @Override
    public void mute(boolean mute) {
        if (castPlayer != null) {
            castPlayer.setMuted(mute);
        }
    }

    /**
     * Snapshots position, request and state for the next player, reusing the bundle given to
     * onChosen when there was one; continuePlay is false once playback completed.
     */
    @Override
    public PlayerInfoBundle onAbandoned() {
        PlayerInfoBundle bundle = playerInfo == null ? new PlayerInfoBundle() : playerInfo;
        bundle.setMediaPosition(getCurrentPositionMillis())
                .setMediaRequest(getMediaRequest())
                .setState(getCurrentState())
                .setContinuePlay(!MediaStateUtil.isCompleted(this));

        if (castPlayer != null) {
            castPlayer.release();
        }

        return bundle;
    }

    /**
     * Reopens only when a request exists and continuePlay is set; a paused state is restored by
     * setting the target to PAUSED after open, so onPrepared pauses instead of playing. Positions
     * of 0 or less are not sought.
     */
    @Override
    public void onChosen(PlayerInfoBundle bundle) {
        playerInfo = bundle;
        if (bundle != null) {
            if (bundle.getMediaRequest() != null && bundle.isContinuePlay()) {
                open(bundle.getMediaRequest());
                if (MediaStateUtil.isPaused(bundle.getState())) {
                    mTargetState = IMediaPlayer.State.STATE_PAUSED;
                }
            }

            if (bundle.getMediaPosition() > 0) {
                // If open created a player the seek goes straight to it; otherwise it is kept as
                // pendingSeekMillis.
                seek(bundle.getMediaPosition());
            }
        }
    }

    /**
     * Align the track information with the castPlayer
     */
    protected void onMetadataUpdated() {
        // Old lists are kept so default languages are applied only when tracks first appear, not
        // on every update, which would override a later user choice.
        List<NLCastMediaTrack> oldCastTextTracks = castSubtitleTracks;
        List<NLCastMediaTrack> oldCastAudioTracks = castAudioTracks;
        loadTextTracks();
        loadAudioTracks();

        if (oldCastTextTracks == null && castSubtitleTracks != null) {
            applyDefaultSubtitleLanguage();
        }

        if (oldCastAudioTracks == null && castAudioTracks != null) {
            applyDefaultAudioLanguage();
        }

        // Listeners receive the lists and current tracks on every update, changed or not.
        mediaEventListeners.onTextTracksLoaded(getTextTracks());
        mediaEventListeners.onAudioTracksLoaded(getAudioTracks());
        mediaEventListeners.onTextTrackChanged(getCurrentTextTrack());
        mediaEventListeners.onAudioTrackChanged(getCurrentAudioTrack());

        if (castPlayer == null) {
            return;
        }

        // The seek range always starts at 0 and ends at the current duration.
        mediaEventListeners.onSeekRangeChanged(0, getDurationMillis());
        MediaMetadata metadata = castPlayer.getMetadata();
        if (metadata == null) {
            return;
        }

        int newVideoWidth = metadata.getInt(MediaMetadata.KEY_WIDTH);
        int newVideoHeight = metadata.getInt(MediaMetadata.KEY_HEIGHT);
        // A zero or negative width or height is ignored, keeping the last known size.
        if (newVideoWidth > 0 && newVideoHeight > 0) {
            if (videoWidth != newVideoWidth || videoHeight != newVideoHeight) {
                videoWidth = newVideoWidth;
                videoHeight = newVideoHeight;
                mediaEventListeners.onVideoSizeChanged(newVideoWidth, newVideoHeight);
            }
        }
    }

    @Override
    public void open(MediaRequest mediaRequest) throws NullPointerException {
        // The PLAYING target makes onPrepared start playback once the receiver is ready.
        mTargetState = IMediaPlayer.State.STATE_PLAYING;
        innerOpen(mediaRequest);
    }

    @Override
    public void pause() {
        mTargetState = IMediaPlayer.State.STATE_PAUSED;
        // The target is always recorded; if the player is not yet playing or prepared, onPrepared
        // applies it later.
        if (MediaStateUtil.isPlaying(getCurrentState()) || MediaStateUtil.isPrepared(getCurrentState())) {
            innerPause();
        }
    }

    @Override
    public void play() {
        mTargetState = IMediaPlayer.State.STATE_PLAYING;
        // As with pause, a play request before preparation is applied by onPrepared.
        if (MediaStateUtil.isPaused(getCurrentState()) || MediaStateUtil.isPrepared(getCurrentState())) {
            innerPlay();
        }
    }

    @Override
    public void release() {
        innerRelease(false);
        // States are set after innerRelease because innerStop reads the current state to decide on
        // onMediaStop.
        mCurrentState = mTargetState = IMediaPlayer.State.STATE_RELEASED;
    }

    @Override
    public void removeMediaEventListener(IMediaEventListener listener) {
        mediaEventListeners.remove(listener);
    }

    @Override
    public void removeMetadataUpdateListener(IMetadataUpdateListener listener) {
        metadataUpdateListeners.remove(listener);
    }

    @Override
    public void removeDrmEventListener(DrmEventListener listener) {

    }

    /**
     * Only swaps the request and provider and sets both states to IDLE; no player is released or
     * created.
     */
    public void reset(MediaRequest mediaRequest) {
        this.mediaRequest = mediaRequest;
        this.castProvider = (NLCastProvider) mediaRequest.getParam(NLCastProvider.KEY);
        mCurrentState = mTargetState = IMediaPlayer.State.STATE_IDLE;
    }

    @Override
    public void seek(long timeInMillis) {
        // Negative times clamp to 0, e.g. -500 becomes 0; without a player the time is stored, and
        // the last such call wins.
        if (timeInMillis < 0) {
            timeInMillis = 0;
        }

        if (castPlayer != null) {
            castPlayer.seekTo(timeInMillis);
            pendingSeekMillis = null;
        } else {
            pendingSeekMillis = timeInMillis;
        }
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        // Only the language is sent, so tracks sharing a language cannot be told apart.
        selectAudioLanguage(audioTrack.language);
    }

    @Override
    public void setConfigurator(IMediaConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (castPlayer != null) {
            castPlayer.setPlaybackRate(speed);
        }
    }

    @Override
    public void setTextTrack(TextTrack textTrack) {
        // Maps track flags to the three selection modes; a disabled track takes precedence over
        // closed captions.
        selectTextTrack(textTrack.isDisable(), textTrack.isClosedCaption(), textTrack.language);
    }

    @Override
    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    @Override
    public void stop() {
        innerStop(false);
        // Unlike release, the cast player object is kept; states are set after innerStop for the
        // same reason as in release.
        mCurrentState = mTargetState = IMediaPlayer.State.STATE_STOPPED;
    }

    /**
     * The current track is the last enabled one in list order; a null manager list clears both
     * fields, while a null manager leaves them untouched.
     */
    private void loadAudioTracks() {
        if (castManager == null) {
            return;
        }

        castAudioTracks = castManager.getAudios();
        if (castAudioTracks != null) {
            List<AudioTrack> audioTracks = new ArrayList<>();
            AudioTrack current = null;
            for (NLCastMediaTrack track : castAudioTracks) {
                AudioTrack audioTrack = CastUtil.toPlayerAudioTrack(track);
                if (track.isEnabled()) {
                    current = audioTrack;
                }

                audioTracks.add(audioTrack);
            }

            this.audioTracks = audioTracks;
            currentAudioTrack = current;
        } else {
            audioTracks = null;
            currentAudioTrack = null;
        }
    }

    /**
     * The list is built as Off at index 0, closed captions next when the feature is enabled, then
     * subtitles. Selection order is the last enabled subtitle, then captions if reported enabled
     * (null counts as off), then Off. E.g. subtitles en and fr (enabled) with the feature on give
     * Off, CC, en, fr and select fr.
     */
    private void loadTextTracks() {
        if (castManager == null) {
            return;
        }

        castSubtitleTracks = castManager.getSubtitles();
        List<TextTrack> subtitles = new ArrayList<>();
        TextTrack selectedSubtitle = null;

        //Add subtitle tracks
        if (castSubtitleTracks != null) {
            for (NLCastMediaTrack track : castSubtitleTracks) {
                TextTrack subtitle = CastUtil.toPlayerTextTrack(track);
                if (track.isEnabled()) {
                    selectedSubtitle = subtitle;
                }
                subtitles.add(subtitle);
            }

        }

        //Add Closed Caption track if Closed Caption feature enabled.
        if (castManager.isCCFeatureEnabled()) {
            TextTrack textTrack = createClosedCaptionTrack();
            Boolean isCCEnabled = castManager.isCCEnabled();

            // If no subtitle is selected and CC is reported as enabled, select the CC track.
            if (selectedSubtitle == null && (isCCEnabled != null && isCCEnabled)) {
                selectedSubtitle = textTrack;
            }
            subtitles.add(0, textTrack);
        }

        //Add off track if any subtitle track available
        if (!subtitles.isEmpty()) {
            TextTrack textTrack = createOffTextTrack();
            // If no subtitle track is selected so far, off track should be selected
            if (selectedSubtitle == null) {
                selectedSubtitle = textTrack;
            }
            // Inserting at 0 after the caption entry leaves Off first and captions second.
            subtitles.add(0, textTrack);
        }

        this.currentTextTrack = selectedSubtitle;
        // With no subtitles and the feature off, both the list and the current track end up null.
        this.textTracks = subtitles.isEmpty() ? null : subtitles;
    }

    private void applyDefaultAudioLanguage() {
        // Nothing is selected when no default audio language is configured.
        String defaultAudioLanguage = getConfigurator().getDefaultAudioLanguage();
        if (defaultAudioLanguage != null) {
            selectAudioLanguage(defaultAudioLanguage);
        }
    }

    private void applyDefaultSubtitleLanguage() {
        String defaultSubtitleLanguage = getConfigurator().getDefaultSubtitleLanguage();
        if (defaultSubtitleLanguage != null) {
            // Maps the configured default to off, closed-caption or subtitle mode.
            if (defaultSubtitleLanguage.equals(CAST_TRACK_OFF_LANGUAGE)) {
                selectTextTrack(true, false, CAST_TRACK_OFF_LANGUAGE);
            } else if (defaultSubtitleLanguage.equals(CAST_TRACK_CLOSE_CAPTION_LANGUAGE)) {
                selectTextTrack(false, true, CAST_TRACK_CLOSE_CAPTION_LANGUAGE);
            } else {
                selectTextTrack(false, false, defaultSubtitleLanguage);
            }
        }
    }

    private TextTrack createOffTextTrack() {
        return new TextTrack(2, 2048, 2048, CAST_TRACK_OFF_ID, CAST_TRACK_OFF_LANGUAGE);
    }

    private TextTrack createClosedCaptionTrack() {
        // The closed-caption entry wraps an ExoPlayer text Format with the CEA-608 MIME type.
        Format format = Format.createTextSampleFormat(CAST_TRACK_CLOSE_CAPTION_ID, "application/cea-608", 1, CAST_TRACK_CLOSE_CAPTION_LANGUAGE);
        return new TextTrack(2, 0, 0, format);
    }

    /**
     * Logs, stops (possibly sending onMediaStop), sends onError, then sets both states to ERROR;
     * the cast player object is kept.
     */
    protected void innerOnError(NLMediaError error) {
        log.error(error.message);
        innerStop(false);
        mediaEventListeners.onError(error);
        mCurrentState = mTargetState = IMediaPlayer.State.STATE_ERROR;
    }

    /**
     * The default language is stored at once; if the manager reports failure, the previous track
     * is re-announced and its language restored as the default. With no previous track a failure
     * sends nothing.
     */
    private void selectAudioLanguage(String language) {
        if (castManager != null) {
            final AudioTrack previousAudioTrack = getCurrentAudioTrack();
            castManager.setAudio(language, mediaChannelResult -> {
                if (!mediaChannelResult.isSuccess() && previousAudioTrack != null) {
                    mediaEventListeners.onAudioTrackChanged(previousAudioTrack);
                    getConfigurator().setDefaultAudioLanguage(previousAudioTrack.language);
                }
            });
            getConfigurator().setDefaultAudioLanguage(language);
        }
    }

    /**
     * Off and caption modes only toggle the caption flag and leave the stored default alone;
     * subtitle mode stores the language as default and restores the previous one on failure.
     */
    private void selectTextTrack(boolean offEnabled, boolean ccEnabled, String language) {
        if (castManager != null) {
            final TextTrack previousTextTrack = getCurrentTextTrack();
            if (offEnabled) {
                castManager.setCCEnabled(false, mediaChannelResult -> {
                    if (!mediaChannelResult.isSuccess() && previousTextTrack != null) {
                        mediaEventListeners.onTextTrackChanged(previousTextTrack);
                    }
                });
            } else if (ccEnabled) {
                castManager.setCCEnabled(true, mediaChannelResult -> {
                    if (!mediaChannelResult.isSuccess() && previousTextTrack != null) {
                        mediaEventListeners.onTextTrackChanged(previousTextTrack);
                    }
                });
            } else {
                castManager.setSubtitle(language, mediaChannelResult -> {
                    if (!mediaChannelResult.isSuccess() && previousTextTrack != null) {
                        mediaEventListeners.onTextTrackChanged(previousTextTrack);
                        getConfigurator().setDefaultSubtitleLanguage(previousTextTrack.language);
                    }
                });
                getConfigurator().setDefaultSubtitleLanguage(language);
            }
        }
    }

    /**
     * Maps receiver events to states; buffering and seeking are transient, and when they end the
     * current state takes the target, so a play or pause asked meanwhile lands then.
     */
    private CastPlayer.RemoteMediaPlayerEventListener remoteCallback = new CastPlayer.RemoteMediaPlayerEventListener() {
        @Override
        public void onBuffering() {
            mCurrentState = IMediaPlayer.State.STATE_BUFFERING;
            mediaEventListeners.onBuffering();
        }

        @Override
        public void onBufferingCompleted(long currentPositionMillis) {
            // E.g. a pause during buffering sets the target to PAUSED, so the state becomes PAUSED
            // here.
            mCurrentState = mTargetState;
            mediaEventListeners.onBufferingCompleted(currentPositionMillis);
        }

        @Override
        public void onCompletion() {
            // Both states become COMPLETED, so onAbandoned later reports continuePlay false.
            mCurrentState = mTargetState = IMediaPlayer.State.STATE_COMPLETED;
            mediaEventListeners.onCompletion();
        }

        @Override
        public void onError(int errorCode, String messageId) {
            innerOnError(errorCode, messageId);
        }

        @Override
        public void onMetadataUpdated() {
            NLCastPlayer.this.onMetadataUpdated();
        }

        @Override
        public void onPrepared() {
            // After PREPARED the target is applied; any target other than playing or paused leaves
            // the state PREPARED, and tracks are refreshed once the media is ready.
            mCurrentState = IMediaPlayer.State.STATE_PREPARED;
            mediaEventListeners.onPrepared();

            if (mTargetState == IMediaPlayer.State.STATE_PLAYING) {
                innerPlay();
            } else if (mTargetState == IMediaPlayer.State.STATE_PAUSED) {
                innerPause();
            }

            NLCastPlayer.this.onMetadataUpdated();
        }

        @Override
        public void onSeek(long currentPositionMillis) {
            mCurrentState = IMediaPlayer.State.STATE_SEEKING;
            mediaEventListeners.onSeek(currentPositionMillis);
        }

        @Override
        public void onSeekCompleted() {
            mCurrentState = mTargetState;
            mediaEventListeners.onSeekCompleted();
        }
    };
}
