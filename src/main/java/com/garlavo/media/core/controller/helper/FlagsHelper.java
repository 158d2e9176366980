/*
 * Turns the controller's current playback, track, layout and configuration state into one long bit
 * set that other helpers and UI code can test with a single mask. The static masks are all taken
 * from one shared FlagsManager when the class loads, and most are paired with a short name.
 * refreshFlags rebuilds the whole bit set from the controller and its video view, and setFlags is
 * the single place bits are changed. isFlagsTrue and getCurrentFlags return whatever the latest
 * refreshFlags left behind, so callers must refresh first to see fresh state.
 */
package com.garlavo.media.core.controller.helper;

import android.text.TextUtils;

import com.garlavo.media.core.assist.FlagsManager;
import com.garlavo.media.core.controller.IVideoController;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.IVideoView;
import com.garlavo.media.core.videoview.NLVideoView;

public class FlagsHelper extends BaseControllerHelper {
    /**
     * Shared by every instance and subclass, so masks added in a subclass must be taken from this
     * same manager to stay in one bit space.
     */
    public static final FlagsManager FLAGS = new FlagsManager();

    protected static final long FLAG_INITIALIZED = FLAGS.next();
    protected static final long FLAG_TRUE = FLAGS.next("true");
    protected static final long FLAG_FALSE = FLAGS.next("false");
    protected static final long FLAG_IN_DEBUG_MODE = FLAGS.next("debug");
    protected static final long FLAG_IN_IDLE_STATE = FLAGS.next("idle");
    protected static final long FLAG_IN_ERROR_STATE = FLAGS.next("error");
    protected static final long FLAG_IN_PLAYBACK_STATE = FLAGS.next("playback");
    protected static final long FLAG_IS_PLAYING = FLAGS.next("playing");
    protected static final long FLAG_IS_BUFFERING = FLAGS.next("buffering");
    protected static final long FLAG_IS_COMPLETED = FLAGS.next("completed");
    protected static final long FLAG_IS_LIVE = FLAGS.next("live");
    protected static final long FLAG_IS_MBR = FLAGS.next("multi_bitrate");
    protected static final long FLAG_IS_CC_DETECTED = FLAGS.next("has_cc");
    protected static final long FLAG_IS_MULTI_AUDIO = FLAGS.next("multi_audio");
    protected static final long FLAG_HAS_TEXT_TRACK = FLAGS.next("has_text_track");
    protected static final long FLAG_IS_FULLSCREEN = FLAGS.next("full");
    protected static final long FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS = FLAGS.next("support_full");
    protected static final long FLAG_IS_LANDSCAPE = FLAGS.next("land");
    protected static final long FLAG_IS_EXPANDED = FLAGS.next("expanded");
    protected static final long FLAG_IS_CONNECTION_ENABLED = FLAGS.next("connection");
    protected static final long FLAG_IN_AD_PLAYING_STATE = FLAGS.next("ad_stitching");
    protected static final long FLAG_IS_SCALE_TYPE_CENTER_CROP = FLAGS.next("scale_type_center_crop");
    protected static final long FLAG_IS_16_9_SCREEN = FLAGS.next("16_9_screen");
    protected static final long FLAG_HAS_DESCRIPTION = FLAGS.next("has_description");
    protected static final long FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN = FLAGS.next("support_vertical_fullscreen");
    protected static final long FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI = FLAGS.next("support_speed_ui");
    protected static final long FLAG_IS_LOCAL_STREAM = FLAGS.next("local_stream");
    protected static final long FLAG_IS_USERNAME_OVERLAY = FLAGS.next("usernameOverlay");
    protected static final long FLAG_NEED_SHOW_SETTINGS = FLAGS.next("show_settings");
    protected static final long FLAG_IN_PIP_MODE = FLAGS.next("mode_pip");

    /**
     * Holds the bits from the latest refreshFlags; it stays zero until refreshFlags first runs.
     */
    private long mCurrentFlags;

    public FlagsHelper(NLVideoController controller) {
        super(controller);
    }

    public long getCurrentFlags() {
        return mCurrentFlags;
    }

    /**
     * True if any bit of the given mask is set, so a mask made of several flags ORed together is
     * an "any of" test.
     */
    public boolean isFlagsTrue(long flag) {
        return (mCurrentFlags & flag) != 0;
    }

    public boolean isInitialized(long flags) {
        return (flags & FLAG_INITIALIZED) == 0;
    }

    /**
     * Sets the mask bits when yes is true and clears them otherwise, leaving other bits unchanged;
     * for example, 0b1010 with mask 0b0010 and yes false gives 0b1000.
     */
    protected void setFlags(long flag, boolean yes) {
        mCurrentFlags = yes ? mCurrentFlags | flag : mCurrentFlags & ~flag;
    }

    public void refreshFlags() {
        // Starts from zero so a flag that is no longer true cannot linger from an earlier refresh.
        mCurrentFlags = 0;

        int state = mVideoController.getControllerState();

        // controller states: 1 = idle, 4 = error, 8 = playback
        boolean isIdle = state == NLVideoController.CONTROLLER_STATE_IDLE;
        boolean isError = state == NLVideoController.CONTROLLER_STATE_ERROR;
        boolean isPlaybackState = state == NLVideoController.CONTROLLER_STATE_PLAYBACK;
        boolean isPlaying = MediaStateUtil.isPlaying(mVideoController);
        boolean isBuffering = mVideoController.isBuffering();
        boolean isCompleted = MediaStateUtil.isCompleted(mVideoController);
        boolean isLive = mVideoController.isLive();
        boolean isMultiBitrate = mVideoController.isMultiVideoTrack();
        boolean hasCC = mVideoController.hasClosedCaption();
        boolean isMultiAudio = mVideoController.isMultiAudioTrack();
        boolean hasTextTrack = mVideoController.hasTextTrack();
        boolean isFullScreen = mVideoController.getUiMode() == IVideoController.UI_MODE_FULL;
        boolean isSupportFullscreenControl = mVideoController.getConfiguration().isFullScreenControlEnabled();
        boolean isLandscape = mVideoController.isLandscape();
        // Expanded needs both full-screen UI mode and landscape orientation; full screen in
        // portrait leaves it clear.
        boolean isExpanded = isFullScreen && isLandscape;
        boolean isAdStitchingPlaying = mVideoController.isAdStitchingPlaying();
        // A description counts as present only when the text for that key is neither null nor
        // empty.
        boolean hasDescription = !TextUtils.isEmpty(mVideoController.editTexts().getText("${descriptionText}"));
        boolean isSupportPlaybackSpeed = mVideoController.getConfiguration().isSupportPlaybackSpeedUi();
        NLVideoView videoView = mVideoController.getVideoView();
        boolean isNeedShowUsernameOverlay = mVideoController.isNeedShowUsernameOverlay();
        // With no video view, the local-stream, center-crop and vertical-fullscreen flags all come
        // out false instead of failing.
        boolean isLocalStream = videoView != null && CommonUtil.isLocalStream(videoView.getMediaRequest());
        boolean isCenterCrop = videoView != null && videoView.getScaleType() == IVideoView.SCALE_TYPE_CENTER_CROP;
        boolean isSupportVerticalFullscreen = videoView != null && videoView.isSupportVerticalFullscreen();

        setFlags(FLAG_INITIALIZED, true);
        setFlags(FLAG_TRUE, true);
        // TRUE is always set and FALSE always cleared, which gives fixed masks that evaluate to
        // constant results.
        setFlags(FLAG_FALSE, false);

        // Debug, connection and picture-in-picture bits are always cleared here, so isFlagsTrue
        // reports them false after every refresh.
        setFlags(FLAG_IN_DEBUG_MODE, false);
        setFlags(FLAG_IN_IDLE_STATE, isIdle);
        setFlags(FLAG_IN_ERROR_STATE, isError);
        // Playback excludes completion, so a finished item reports completed but not in playback;
        // SeekStateHelper relies on this to pick its formatting branch.
        setFlags(FLAG_IN_PLAYBACK_STATE, isPlaybackState && !isCompleted);
        setFlags(FLAG_IS_PLAYING, isPlaying);
        setFlags(FLAG_IS_BUFFERING, isBuffering);
        setFlags(FLAG_IS_COMPLETED, isCompleted);
        setFlags(FLAG_IS_LIVE, isLive);
        setFlags(FLAG_IS_MBR, isMultiBitrate);
        setFlags(FLAG_IS_CC_DETECTED, hasCC);
        setFlags(FLAG_IS_MULTI_AUDIO, isMultiAudio);
        setFlags(FLAG_HAS_TEXT_TRACK, hasTextTrack);
        setFlags(FLAG_IS_FULLSCREEN, isFullScreen);
        setFlags(FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, isSupportFullscreenControl);
        setFlags(FLAG_IS_LANDSCAPE, isLandscape);
        setFlags(FLAG_IS_EXPANDED, isExpanded);
        setFlags(FLAG_IS_CONNECTION_ENABLED, false);
        setFlags(FLAG_IN_AD_PLAYING_STATE, isAdStitchingPlaying);
        setFlags(FLAG_IS_SCALE_TYPE_CENTER_CROP, isCenterCrop);
        setFlags(FLAG_IS_16_9_SCREEN, mVideoController.getConfiguration().isStandardScreen());
        setFlags(FLAG_HAS_DESCRIPTION, hasDescription);
        setFlags(FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN, isSupportVerticalFullscreen);
        setFlags(FLAG_IS_SUPPORT_PLAYBACK_SPEED_UI, isSupportPlaybackSpeed);
        setFlags(FLAG_IS_LOCAL_STREAM, isLocalStream);
        setFlags(FLAG_IS_USERNAME_OVERLAY, isNeedShowUsernameOverlay);
        setFlags(FLAG_NEED_SHOW_SETTINGS, mVideoController.isSettingsShowing());
        setFlags(FLAG_IN_PIP_MODE, false);
    }
}
