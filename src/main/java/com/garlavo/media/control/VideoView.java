/*
 * Hosts a video SurfaceView, a closed caption layer and a subtitle layer, plus an optional
 * controller, advertisement view and advertisement controller, inside one FrameLayout, and
 * forwards nearly every playback call to a MediaPlayerManager created during construction. The
 * manager reports decoder, size, advertisement, start and close events through mMediaCallback.
 * That callback rebuilds the surface view, updates the shared VideoMeasure and shows or hides the
 * overlays before the CallbackWrapper's own handling runs. The SurfaceHolder callback gives each
 * new surface to the manager and releases it on destroy. Attachment, visibility, screen-on and
 * rotation events feed innerSetMediaEnabled and onScreenRotationChanged, which decide whether
 * media may run and when full screen and aspect ratio mode change.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.SavedViewState;
import com.garlavo.media.control.assist.ScreenOrientationHelper;
import com.garlavo.media.control.assist.ScreenStateManager;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.SubtitleRenderView;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Child order matters for drawing: initialize inserts the caption drawer at index 0 and the
 * subtitle view at index 1, surface views are later inserted at index 0 beneath both, and the
 * controller, advertisement and advertisement controller are appended at the end so they draw on
 * top.
 */
public class VideoView extends FrameLayout implements PlaybackPlayer {

    public static final String TAG = "VideoView";
    public static final int ASPECTRATIO_SCALE_ASPECT_FIT = 0;
    public static final int ASPECTRATIO_SCALE_ASPECT_FILL = 1;
    /**
     * Sentinel passed from setupSurfaceView to createSurfaceView meaning the holder's format is
     * left unset; only decoders 2 and 3 get a real format.
     */
    private static final int SURFACE_FORMAT_NONE = -3; // same with PixelFormat.TRANSPARENT;
    /**
     * Returned by getSurfaceType for any decoder other than 1 to 4; setupSurfaceView then leaves
     * mVideoSurfaceView null.
     */
    private static final int SURFACE_TYPE_NONE = -1;
    /**
     * States passed to refreshAdvertisement to pick how the advertisement view is sized and shown.
     */
    private static final int AD_STATE_STARTED = 0;
    private static final int AD_STATE_PREPARED = 1;
    private static final int AD_STATE_STOPPED = 2;

    /**
     * mScreenRotation starts at, and is reset by updateRotationObserver to,
     * WAITING_SCREEN_ROTATION_LANDSCAPE (1); otherwise it holds the raw value delivered by the
     * rotation observer.
     */
    private static final int WAITING_SCREEN_ROTATION_NONE = 0;
    private static final int WAITING_SCREEN_ROTATION_LANDSCAPE = 1;
    private static final int WAITING_SCREEN_ROTATION_PORTRAIT = 2;

    /**
     * Reused by getStringBuffer so debug logging does not build a new buffer per message.
     */
    private StringBuffer mStringBuffer;
    private MediaPlayerManager mMediaPlayerManager;
    private VideoController mVideoController;
    private AdvertisementController mAdvertisementController;
    private VideoClosedCaptionDrawer mVideoClosedCaptionDrawer;
    private VideoSurfaceView mVideoSurfaceView;
    private VideoMeasure mVideoMeasure;
    private SubtitleRenderView mSubtitleRenderView;
    /**
     * Last known interactive state, read on attach and updated by mScreenStateReceiver; one of the
     * inputs to innerSetMediaEnabled.
     */
    private boolean mScreenOn;
    private SubtitleCCConfigurator mSubtitleCCConfigurator;

    /**
     * Read only when a surface view is created or initialised, so changing these flags does not
     * affect a surface view that already exists.
     */
    private boolean mSurfaceViewSecure = true;
    private boolean mSurfaceViewRequestFocus = true;
    /**
     * Kept so that a decoder change can recreate the surface view with the same media overlay
     * setting.
     */
    private boolean mZorderMediaOverlay;
    private boolean mSupportScrolling;
    /**
     * Guards registration so the receiver is registered once per attachment and unregistered only
     * if it was registered.
     */
    private boolean mScreenStateReceiverRegistered;
    private final ScreenStateManager.ScreenStateReceiver mScreenStateReceiver = new ScreenStateManager.ScreenStateReceiver() {
        @Override
        public void onScreenStateChanged(boolean state) {
            // Screen-off can disable media unless a media connection or background play keeps it
            // on, so the enabled state is recomputed on every change.
            mScreenOn = state;
            innerSetMediaEnabled();
        }
    };

    /**
     * The enabled state the app asked for; the state actually applied is this ANDed with the
     * screen, connection and background conditions.
     */
    private boolean mRequestedMediaEnabled = true;
    /**
     * LinkedHashSet notifies callbacks in registration order and ignores a callback added twice.
     */
    private final Set<FullScreenSystemUiCallback> mFullScreenSystemUiCallbacks = new LinkedHashSet<FullScreenSystemUiCallback>();
    /**
     * Each SavedViewState hook fans out to every registered FullScreenSystemUiCallback, so
     * callbacks hear system UI and full screen transitions in the order they were added.
     */
    protected final SavedViewState mFullScreenManager = new SavedViewState(this) {
        @Override
        protected void onSystemUiShown() {
            for (FullScreenSystemUiCallback callback : mFullScreenSystemUiCallbacks) {
                callback.onSystemUiShown();
            }
        }

        @Override
        protected void onSystemUiHidden() {
            for (FullScreenSystemUiCallback callback : mFullScreenSystemUiCallbacks) {
                callback.onSystemUiHidden();
            }
        }

        @Override
        protected void onFullScreenEntered() {
            for (FullScreenSystemUiCallback callback : mFullScreenSystemUiCallbacks) {
                callback.onFullScreenEntered();
            }
        }

        @Override
        protected void onFullScreenExited() {
            for (FullScreenSystemUiCallback callback : mFullScreenSystemUiCallbacks) {
                callback.onFullScreenExited();
            }
        }
    };

    /**
     * Pans the surface view sideways while in vertical full screen fill mode, clamping so that the
     * scaled video never exposes a gap at either screen edge; returning true tells the controller
     * the scroll was consumed.
     */
    private final VideoController.OnHorizontallyScrollListener mOnHorizontallyScrollListener = new VideoController.OnHorizontallyScrollListener() {
        @Override
        public boolean onScroll(int type, int dx, int dy) {
            final View targetView = getVideoSurfaceView();
            if (targetView == null) {
                return false;
            }
            // The right edge is already inside the screen and dx would move it further left, so
            // the scroll is refused.
            if (targetView.getWidth() + targetView.getX() < getResources().getDisplayMetrics().widthPixels && dx < 0) {
                return false;
            }
            // The left edge is already at or right of the screen's left edge and dx would move it
            // further right, so the scroll is refused.
            if (targetView.getX() >= 0 && dx > 0) {
                return false;
            }
            // Panning only applies in the full screen fill state checked by
            // isAspectRatioModePortraitFullscreen; otherwise the scroll is left to the controller.
            if (targetView != null && isAspectRatioModePortraitFullscreen()) {
                // Clamp the right edge to the screen width. Example: screen 1080, view width 1920,
                // x -800, dx -200 gives 920 < 1080, so translation drops by 1920 - 800 - 1080 = 40
                // and x lands on -840 with the right edge exactly at 1080.
                if (targetView.getWidth() + targetView.getX() + dx < getResources().getDisplayMetrics().widthPixels) {
                    targetView.setTranslationX(targetView.getTranslationX() - (targetView.getWidth() + targetView.getX() - getResources().getDisplayMetrics().widthPixels));
                } else if (targetView.getX() + dx > 0) {
                    targetView.setTranslationX(targetView.getTranslationX() - targetView.getX());
                } else {
                    targetView.setTranslationX(targetView.getTranslationX() + dx);
                }
                return true;
            }
            return false;
        }
    };
    private boolean mVerticalFullscreenDefaultFill;
    private boolean mSupportVerticalFullscreen;
    private boolean mAttached;
    private Boolean mFullScreenOnLandscape;

    private int mScreenRotation = WAITING_SCREEN_ROTATION_LANDSCAPE;
    private ScreenRotationObserver mScreenRotationObserver;
    private VerticalFullScreenOrientationListener mVerticalFullScreenOrientationChangedListener;
    private OnFullScreenChangedListener mOnFullScreenChangedListener;

    /**
     * Each override does the view-side work first and then calls the CallbackWrapper's own
     * handling, which holds the callback given to setCallback.
     */
    private final PlaybackPlayer.CallbackWrapper mMediaCallback = new PlaybackPlayer.CallbackWrapper() {
        @Override
        public void onDecoderChanged(int type) {
            // Surface type and pixel format depend on the decoder, so every decoder change tears
            // down and recreates the surface view with the stored overlay flag.
            setupSurfaceView(type, mZorderMediaOverlay);
            super.onDecoderChanged(type);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            boolean needAdjust = false;
            // On API 10 and below, decoders 2 and 3 also get the holder's fixed size set to the
            // video size; other decoders and newer platforms only relayout.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                final int decoder = mMediaPlayerManager.getCurrentDecoder();
                needAdjust = decoder == 2 || decoder == 3;
            }
            updateVideoSize(width, height, needAdjust);
            super.onVideoSizeChanged(width, height);
        }

        @Override
        public void onMediaConnectionChanged(MediaConnection mediaConnection, boolean enabled) {
            // A media connection can keep media enabled while the screen is off, so its change
            // re-evaluates the enabled state.
            innerSetMediaEnabled();
            super.onMediaConnectionChanged(mediaConnection, enabled);
        }

        @Override
        public void onAdvertisementStopped(Advertisement advertisement) {
            // setFixedSize(false) ends the 1x1 collapsed state, and refreshLayout(true, true)
            // restores full size centered layout params on the surface and caption views.
            updateFixedSize(false);
            refreshAdvertisement(advertisement, AD_STATE_STOPPED);
            final AdvertisementController adController = mAdvertisementController;
            if (adController != null) {
                // The advertisement controller stays attached but is cleared and hidden until the
                // next advertisement.
                adController.clearAdvertisementState();
                adController.setVisibility(GONE);
            }
            super.onAdvertisementStopped(advertisement);
        }

        @Override
        public void onMediaClosed(boolean ad) {
            // Zero size resets VideoMeasure so the next measure falls back to the container's
            // default size; the captions are hidden until onMediaStarted shows them again.
            updateVideoSize(0, 0, false);
            mVideoClosedCaptionDrawer.setVisibility(GONE);
            super.onMediaClosed(ad);
        }

        @Override
        public void onMediaStarted(int decoder) {
            mVideoClosedCaptionDrawer.setVisibility(VISIBLE);
            super.onMediaStarted(decoder);
        }

        // Does nothing when the size is unchanged, because VideoMeasure.setVideoSize returns
        // false; otherwise relayouts without touching layout params.
        private void updateVideoSize(int width, int height, boolean needAdjust) {
            if (mVideoMeasure.setVideoSize(width, height)) {
                if (needAdjust) {
                    final VideoSurfaceView svc = mVideoSurfaceView;
                    if (svc != null) {
                        final SurfaceHolder holder = svc.getHolder();
                        if (holder != null) {
                            holder.setFixedSize(width, height);
                        }
                    }
                }
                refreshLayout(false, true);
            }
        }

        // loading true collapses the surface and caption views to 1x1 bottom-right params and
        // makes VideoMeasure report 1x1; false restores full size params. Nothing happens if the
        // state is already the requested one.
        private void updateFixedSize(boolean loading) {
            if (mVideoMeasure.setFixedSize(loading)) {
                refreshLayout(true, !loading);
            }
        }
    };
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "Surface created.");
            }
            // The manager receives every newly created surface; surfaceDestroyed takes it back, so
            // the manager never keeps a destroyed holder.
            mMediaPlayerManager.setSurfaceHolder(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (Logger.isDebugEnabled()) {
                // getStringBuffer clears and returns the shared buffer, so the message must be
                // fully built before any other call to it.
                Logger.debug(TAG, getStringBuffer().append("Surface fixed size changed: ").append(width).append(" * ").append(height).append("."));
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "Surface destroyed.");
            }
            // Passes whether pause-in-background is on; rebuildSurfaceView and unbindSurfaceView
            // instead pass true.
            mMediaPlayerManager.releaseSurface(isSupportPauseInBackground());
        }
    };


    /**
     * Static and delegated to MediaPlayerManager's static setter, so it applies to all instances
     * rather than to this view.
     */
    public static void setSupportCaptureSignalAction(boolean enabled) {
        MediaPlayerManager.setSupportCaptureSignalAction(enabled);
    }

    public static boolean isSupportCaptureSignalAction() {
        return MediaPlayerManager.isSupportCaptureSignalAction();
    }

    public VideoView(Context context) {
        super(context);
        initialize(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * All three constructors end here. ScreenStateManager.create must run before
     * onAttachedToWindow calls getInstance, and the manager must exist before the callbacks and
     * renderers are wired into it.
     */
    private void initialize(Context context) {
        ScreenStateManager.create(context);
        mVideoMeasure = new VideoMeasure();
        mMediaPlayerManager = MediaPlayerManager.create(context);
        bindListener(mMediaPlayerManager, new FullScreenChangedListener());
        mMediaPlayerManager.setMediaCallback(mMediaCallback);
        // A black background is applied when none is set or the view is not opaque, so areas
        // outside the fitted video show black.
        if (getBackground() == null || !isOpaque()) {
            setBackgroundColor(0xFF000000);
        }
        // Caption drawer at index 0 and subtitle view at index 1, so subtitles draw above
        // captions.
        mVideoClosedCaptionDrawer = createClosedCaption(context, 0);
        mMediaPlayerManager.setClosedCaptionRender(mVideoClosedCaptionDrawer.getRender());
        mSubtitleRenderView = createSubtitle(context, 1);
        mMediaPlayerManager.setSubtitleRenderView(mSubtitleRenderView);
    }

    /**
     * True only in full screen, with mScreenRotation equal to 1 (the reset value and the value
     * onScreenRotationChanged treats as portrait) and the controller in fill mode;
     * mVideoController must be non-null once the first two hold, since it is dereferenced.
     */
    private boolean isAspectRatioModePortraitFullscreen() {
        return isFullScreen() && mScreenRotation == WAITING_SCREEN_ROTATION_LANDSCAPE &&
                mVideoController.getAspectRatioMode() == ASPECTRATIO_SCALE_ASPECT_FILL;
    }

    /**
     * Children declared in layout XML pass through here, so a controller, advertisement or
     * advertisement controller is routed to its setter instead of being added directly; a second
     * one of any kind throws IllegalStateException. The setters use super.addView to avoid coming
     * back through this override.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof VideoController) {
            if (mVideoController != null) {
                throw new IllegalStateException("Controller is already set.");
            }
            setVideoController((VideoController) child);
        } else if (child instanceof Advertisement) {
            if (getAdvertisement() != null) {
                throw new IllegalStateException("Advertisement is already set.");
            }
            setAdvertisement((Advertisement) child);
        } else if (child instanceof AdvertisementController) {
            if (mAdvertisementController != null) {
                throw new IllegalStateException("AD Controller is already set.");
            }
            setAdvertisementController((AdvertisementController) child);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // always consume the touch event
        return true;
    }

    /**
     * The interactive state is read before the receiver is registered, so the enabled state is
     * correct immediately rather than after the next screen event. mAttached is set first so
     * updateRotationObserver starts the observer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        getParent();
        final ScreenStateManager manager = ScreenStateManager.getInstance();
        mScreenOn = manager.isInteractive(true);
        innerSetMediaEnabled();
        if (!mScreenStateReceiverRegistered) {
            manager.registerReceiver(mScreenStateReceiver);
            mScreenStateReceiverRegistered = true;
        }
        updateRotationObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before updateRotationObserver runs so the observer is stopped rather than
        // restarted.
        mAttached = false;
        super.onDetachedFromWindow();
        if (mScreenStateReceiverRegistered) {
            ScreenStateManager.getInstance().unregisterReceiver(mScreenStateReceiver);
            mScreenStateReceiverRegistered = false;
        }
        updateRotationObserver();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown changes with visibility, so the rotation observer starts or stops to match.
        updateRotationObserver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passed on so the full screen manager can react to the window regaining or losing focus.
        mFullScreenManager.onWindowFocusChanged(hasWindowFocus);
    }

    public void setConfigurator(MediaConfigurator configurator) {
        mMediaPlayerManager.setConfigurator(configurator);
    }

    @Override
    public MediaConfigurator getConfigurator() {
        return mMediaPlayerManager.getConfigurator();
    }

    public void setMediaStrategy(MediaStrategy strategy) {
        mMediaPlayerManager.setMediaStrategy(strategy);
    }

    public MediaStrategy getMediaStrategy() {
        return mMediaPlayerManager.getMediaStrategy();
    }

    public int getCurrentDecoder() {
        return mMediaPlayerManager.getCurrentDecoder();
    }

    public NeuPlayer getRawPlayer() {
        return mMediaPlayerManager.getRawPlayer();
    }

    public boolean isMediaEnabled() {
        return mMediaPlayerManager.isMediaEnabled();
    }

    public void setMediaEnabled(boolean enabled) {
        // Only the request is stored; innerSetMediaEnabled combines it with the screen, connection
        // and background conditions.
        mRequestedMediaEnabled = enabled;
        innerSetMediaEnabled();
    }

    public void setRequestHeaders(Map<String, String> headers) {
        mMediaPlayerManager.setRequestHeaders(headers);
    }

    public void setRequestTimeout(int connection, int read, int retry) {
        mMediaPlayerManager.setRequestTimeout(connection, read, retry);
    }

    public void setKeyRedirect(String url, String redirect) {
        mMediaPlayerManager.setKeyRedirect(url, redirect);
    }

    public void setKeyRedirect(String redirectKey, byte[] keyData) {
        mMediaPlayerManager.setKeyRedirect(redirectKey, keyData);
    }

    // player API
    public void openMedia(MediaRequest mediaRequest) {
        // Like most player methods below, forwards straight to the manager without touching view
        // state.
        mMediaPlayerManager.openMedia(mediaRequest);
    }

    public void restartMedia() {
        mMediaPlayerManager.restartMedia();
    }

    public void resumeMedia() {
        mMediaPlayerManager.resumeMedia();
    }

    public void pauseMedia() {
        mMediaPlayerManager.pauseMedia();
    }

    public void stopMedia() {
        mMediaPlayerManager.stopMedia();
    }

    @Override
    public void releaseMedia() {
        mMediaPlayerManager.releaseMedia();
    }

    public void seekTo(long milliSeconds) {
        mMediaPlayerManager.seekTo(milliSeconds);
    }

    public void toLive() {
        mMediaPlayerManager.toLive();
    }

    public void mute(boolean mute) {
        mMediaPlayerManager.mute(mute);
    }

    public boolean isMute() {
        return mMediaPlayerManager.isMute();
    }

    public boolean isPlaying() {
        return mMediaPlayerManager.isPlaying();
    }

    public boolean isTargetPlaying() {
        return mMediaPlayerManager.isTargetPlaying();
    }

    public boolean isIdle() {
        return mMediaPlayerManager.isIdle();
    }

    public boolean isOpened() {
        return mMediaPlayerManager.isOpened();
    }

    public boolean isPlayback() {
        return mMediaPlayerManager.isPlayback();
    }

    public boolean isBuffering() {
        return mMediaPlayerManager.isBuffering();
    }

    public boolean isPreparing() {
        return mMediaPlayerManager.isPreparing();
    }

    public boolean isPrepared() {
        return mMediaPlayerManager.isPrepared();
    }

    public boolean isSeeking() {
        return mMediaPlayerManager.isSeeking();
    }

    public boolean isPaused() {
        return mMediaPlayerManager.isPaused();
    }

    public boolean isStopped() {
        return mMediaPlayerManager.isStopped();
    }

    public boolean isOnError() {
        return mMediaPlayerManager.isOnError();
    }

    public boolean isReleased() {
        return mMediaPlayerManager.isReleased();
    }

    public boolean isCompleted() {
        return mMediaPlayerManager.isCompleted();
    }

    @Override
    public boolean isLive() {
        return mMediaPlayerManager.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mMediaPlayerManager.getMediaRequest();
    }

    public int getDataSourceType() {
        return mMediaPlayerManager.getDataSourceType();
    }

    public int getSuggestedDataSourceType() {
        return mMediaPlayerManager.getSuggestedDataSourceType();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayerManager.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayerManager.getDuration();
    }

    public DataType.SeekRange getSeekRange() {
        return mMediaPlayerManager.getSeekRange();
    }

    @Override
    public int getDropFrameCount() {
        return mMediaPlayerManager.getDropFrameCount();
    }

    public long getBytesLoaded() {
        return mMediaPlayerManager.getBytesLoaded();
    }

    public CDNBytes[] getMultiCDNBytes() {
        return mMediaPlayerManager.getMultiCDNBytes();
    }

    @Override
    public String getMultiCDNBytesString() {
        return mMediaPlayerManager.getMultiCDNBytesString();
    }

    @Override
    public MediaError getLastError() {
        return mMediaPlayerManager.getLastError();
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return mMediaPlayerManager.getCodecInformation();
    }

    @Deprecated
    public void setRestartConditions(int conditions) {
        mMediaPlayerManager.setRestartConditions(conditions);
    }

    public boolean isMbr() {
        return mMediaPlayerManager.isMbr();
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return mMediaPlayerManager.getBitrates();
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return mMediaPlayerManager.getCurrentBitrate();
    }

    public void setDefaultBandwidth(int bitrate) {
        // Alias of setDefaultBitrate.
        setDefaultBitrate(bitrate);
    }

    public void setDefaultBitrate(int bitrate) {
        mMediaPlayerManager.setDefaultBitrate(bitrate);
    }

    @Override
    public int getBandwidth() {
        return mMediaPlayerManager.getBandwidth();
    }

    public void setBandwidthRange(int from, int to) {
        mMediaPlayerManager.setBandwidthRange(from, to);
    }

    public void switchBitrate(DataType.IdBitrate bitrate) {
        mMediaPlayerManager.switchBitrate(bitrate);
    }

    public boolean isMultiAudioStreams() {
        return mMediaPlayerManager.isMultiAudioStreams();
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return mMediaPlayerManager.getAudioStreams();
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return mMediaPlayerManager.getCurrentAudioStream();
    }

    public void setDefaultLanguage(String audio) {
        // Sets only the audio language; the subtitle language is passed as null.
        setDefaultLanguage(audio, null);
    }

    public void setDefaultLanguage(String audio, String subtitle) {
        mMediaPlayerManager.setDefaultLanguage(audio, subtitle);
    }

    public void switchAudioStream(DataType.IdLanguage audioStream) {
        mMediaPlayerManager.switchAudioStream(audioStream);
    }

    public List<DataType.IdLanguage> getSubtitles() {
        return mMediaPlayerManager.getSubtitles();
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        return mMediaPlayerManager.getCurrentSubtitle();
    }

    public void switchSubtitle(DataType.IdLanguage subtitle) {
        mMediaPlayerManager.switchSubtitle(subtitle);
    }

    public boolean isInDebugMode() {
        return mMediaPlayerManager.isInDebugMode();
    }

    public String getDebugInformation() {
        return mMediaPlayerManager.getDebugInformation();
    }

    public void switchDebugMode(boolean debugMode) {
        mMediaPlayerManager.switchDebugMode(debugMode);
    }

    public boolean hasClosedCaption() {
        return mMediaPlayerManager.hasClosedCaption();
    }

    public int getCurrentClosedCaption() {
        return mMediaPlayerManager.getCurrentClosedCaption();
    }

    public void setDefaultClosedCaption(int index) {
        mMediaPlayerManager.setDefaultClosedCaption(index);
    }

    public void switchClosedCaption(int index) {
        mMediaPlayerManager.switchClosedCaption(index);
    }

    @Override
    public boolean isFullScreen() {
        // Full screen state lives in the manager; changes reach this view through the
        // FullScreenChangedListener bound in initialize.
        return mMediaPlayerManager.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        mMediaPlayerManager.setFullScreen(fullScreen);
    }

    public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
        mMediaPlayerManager.setScreenOnWhilePlaying(onWhilePlaying);
    }

    public int getVideoWidth() {
        return mMediaPlayerManager.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayerManager.getVideoHeight();
    }

    public void setPlaybackSpeed(double speed) {
        mMediaPlayerManager.setPlaybackSpeed(speed);
    }

    public double getPlaybackSpeed() {
        return mMediaPlayerManager.getPlaybackSpeed();
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
        mMediaPlayerManager.setMediaDrmCallback(callback);
    }

    protected void onFullScreenChanged(boolean isFullScreen) {
        // Aspect ratio becomes configurable only in full screen, so fill mode takes effect only
        // there; the relayout happens only when that flag actually flips. Afterwards the full
        // screen manager is told and the aspect ratio mode is reset for the new state.
        if (mVideoMeasure.setAspectRatioConfigurable(isFullScreen)) {
            refreshLayout(false, true);
        }
        mFullScreenManager.onFullScreenChanged(isFullScreen);
        resetAspectRatioMode();
    }

    public void addFullScreenKeptView(View view) {
        mFullScreenManager.addKeptView(view);
    }

    public void removeFullScreenKeptView(View view) {
        mFullScreenManager.removeKeptView(view);
    }

    public void setFullScreenKeptViews(List<? extends View> keptViews) {
        mFullScreenManager.setKeptViews(keptViews);
    }

    public void setSupportPlayInBackground(boolean supported) {
        // The null checks cover calls made before initialize has created the manager.
        final MediaPlayerManager manager = mMediaPlayerManager;
        if (manager != null) {
            manager.setSupportPlayInBackground(supported);
        }
    }

    public void setSupportPauseInBackground(boolean supported) {
        final MediaPlayerManager manager = mMediaPlayerManager;
        if (manager != null) {
            manager.setSupportPauseInBackground(supported);
        }
    }

    public boolean isSupportPauseInBackground() {
        final MediaPlayerManager manager = mMediaPlayerManager;
        return manager != null && manager.isSupportPauseInBackground();
    }

    /**
     * No effect unless vertical full screen is supported. Outside full screen the mode is fit; in
     * full screen with mScreenRotation 1 it is fill when the default-fill flag is set, else fit;
     * any other rotation gives fit.
     */
    private void resetAspectRatioMode() {
        if (!mSupportVerticalFullscreen)
            return;
        if (!isFullScreen()) {
            setAspectRatioMode(ASPECTRATIO_SCALE_ASPECT_FIT);
        } else {
            if (mScreenRotation == WAITING_SCREEN_ROTATION_LANDSCAPE) {
                setAspectRatioMode(mVerticalFullscreenDefaultFill ? ASPECTRATIO_SCALE_ASPECT_FILL : ASPECTRATIO_SCALE_ASPECT_FIT);
            } else {
                setAspectRatioMode(ASPECTRATIO_SCALE_ASPECT_FIT);
            }
        }
    }

    public void setAspectRatioMode(int mode) {
        // Switching to fit clears any horizontal panning left by the scroll listener, so the video
        // returns to center.
        if (mode == ASPECTRATIO_SCALE_ASPECT_FIT && getVideoSurfaceView() != null) {
            getVideoSurfaceView().setTranslationX(0);
        }
        // Relayout only when VideoMeasure reports a change, which needs both a new mode and
        // configurable aspect ratio.
        if (mVideoMeasure.setAspectRatioMode(mode)) {
            refreshLayout(false, true);
        }
    }

    public int getAspectRatioMode() {
        return mVideoMeasure.getAspectRatioMode();
    }

    // convenient api
    public void openMedia(String url) {
        openMedia(new MediaRequest(url));
    }

    public void openMedia(String url, int type) {
        openMedia(new MediaRequest(url, type));
    }

    public VideoClosedCaptionDrawer.Style getClosedCaptionConfigurator() {
        return mVideoClosedCaptionDrawer.getConfiguration();
    }

    public SubtitleCCConfigurator getSubtitleCCConfigurator() {
        // Built once on first request from the caption and subtitle configurations, passing null
        // for either view that is missing; later calls return the same instance.
        if (mSubtitleCCConfigurator == null) {
            mSubtitleCCConfigurator = new SubtitleCCConfigurator(mVideoClosedCaptionDrawer == null ? null : mVideoClosedCaptionDrawer.getConfiguration(), mSubtitleRenderView == null ? null : mSubtitleRenderView.getConfiguration());
        }
        return mSubtitleCCConfigurator;
    }

    public void setSupportScrolling(boolean support) {
        // Stored for surface views created later and also pushed to the current one.
        mSupportScrolling = support;
        final VideoSurfaceView vsv = mVideoSurfaceView;
        if (vsv != null)
            vsv.setSupportScrolling(support);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        // Only stored; it takes effect when the surface view is next created, as in
        // rebuildSurfaceView or a decoder change.
        mZorderMediaOverlay = overlay;
    }

    public boolean isZorderMediaOverlay() {
        return mZorderMediaOverlay;
    }

    public void setSurfaceViewSecure(boolean secure) {
        mSurfaceViewSecure = secure;
    }

    public void setEnableHttpProxy(boolean enable) {
        Logger.setHttpProxyEnabled(enable);
    }

    public void setSurfaceViewRequestFocus(boolean supportFocus) {
        mSurfaceViewRequestFocus = supportFocus;
    }

    /**
     * The manager releases the surface before the old view is removed; setupSurfaceView then
     * builds a new view for the current decoder, or none if that decoder has no surface type.
     */
    public void rebuildSurfaceView(boolean overlay) {
        mMediaPlayerManager.releaseSurface(true);
        setZOrderMediaOverlay(overlay);
        setupSurfaceView(getCurrentDecoder(), overlay);
    }

    /**
     * Variant for a view already placed in the hierarchy: no layout params and not added here.
     */
    protected void setSurfaceView(VideoSurfaceView surfaceView, boolean mediaOverlay) {
        setSurfaceView(surfaceView, null, mediaOverlay, false);
    }

    /**
     * Lets a subclass supply its own surface view; it is configured like a created one and
     * inserted at index 0 only when installed is true. A surface created before the callback was
     * added gets no surfaceCreated call, so its holder is given to the manager right away.
     */
    protected void setSurfaceView(VideoSurfaceView surfaceView, ViewGroup.LayoutParams layoutParams, boolean mediaOverlay, boolean installed) {
        mVideoSurfaceView = surfaceView;
        setZOrderMediaOverlay(mediaOverlay);
        initSurfaceView(surfaceView, mediaOverlay);
        if (installed) {
            super.addView(surfaceView, 0, layoutParams);
        }
        if (surfaceView.isSurfaceCreated()) {
            mMediaPlayerManager.setSurfaceHolder(surfaceView.getHolder());
        }
    }

    /**
     * Reverses setSurfaceView: releases the surface, detaches the callback and VideoMeasure, and
     * removes the view only if it is still a child.
     */
    protected void unbindSurfaceView() {
        mMediaPlayerManager.releaseSurface(true);
        final VideoSurfaceView svc = mVideoSurfaceView;
        if (svc != null) {
            svc.getHolder().removeCallback(mSurfaceCallback);
            svc.setVideoMeasure(null);
            final int index = indexOfChild(svc);
            if (index >= 0) {
                removeView(svc);
            }
            mVideoSurfaceView = null;
        }
    }

    /**
     * Applies to a supplied view the same settings createSurfaceView applies to a new one;
     * setSecure needs API 17 or later.
     */
    private void initSurfaceView(VideoSurfaceView surfaceView, boolean mediaOverlay) {
        surfaceView.setFocusable(mSurfaceViewRequestFocus);
        surfaceView.setFocusableInTouchMode(mSurfaceViewRequestFocus);
        if (Build.VERSION.SDK_INT >= 17) {
            surfaceView.setSecure(mSurfaceViewSecure);
        }
        surfaceView.setZOrderMediaOverlay(mediaOverlay);
        surfaceView.setVideoMeasure(mVideoMeasure);
        surfaceView.setSupportScrolling(mSupportScrolling);
        final int decoder = getCurrentDecoder();
        final SurfaceHolder holder = surfaceView.getHolder();
        // The surface type is set only where the compat helper says the platform still requires
        // it.
        if (CompatUtils.SurfaceHolderCompat.isSurfaceTypeRequired()) {
            CompatUtils.SurfaceHolderCompat.setType(holder, getSurfaceType(decoder));
        }
        // Decoders 2 and 3 need an explicit RGBA_8888 format; other decoders keep the holder's
        // default.
        if (decoder == 2 || decoder == 3) {
            holder.setFormat(generateSurfaceFormat(getContext()));
        }
        holder.addCallback(mSurfaceCallback);
    }

    public VideoSurfaceView getVideoSurfaceView() {
        return mVideoSurfaceView;
    }

    public void setCallback(PlaybackPlayer.Callback callBack) {
        // Stored in the wrapper, so view-side handling in mMediaCallback keeps running whatever
        // callback is set.
        mMediaCallback.setCallback(callBack);
    }

    public void setForceUseInsecureDecoder(boolean forceUseInsecure) {
        final MediaPlayerManager controller = mMediaPlayerManager;
        if (controller != null) {
            controller.setForceUseInsecureDecoder(forceUseInsecure);
        }
    }

    /**
     * Same controller is a no-op. The field is updated before the unbind and bind calls, and the
     * new controller is appended above the surface and captions. The horizontal scroll listener is
     * installed only by onSetSupportVerticalFullscreen on the controller present at that time.
     */
    public void setVideoController(VideoController controller) {
        final VideoController oldController = mVideoController;
        if (oldController == controller)
            return;
        mVideoController = controller;
        if (oldController != null) {
            oldController.onUnbindVideoView();
            detachVideoController(oldController);
        }
        if (controller != null) {
            controller.onBindVideoView(this);
            attachVideoController(controller);
        }
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    protected void showVideoController() {
        if (mVideoController != null)
            mVideoController.setVisibility(VISIBLE);
    }

    protected void hideVideoController() {
        if (mVideoController != null)
            mVideoController.setVisibility(GONE);
    }

    protected void detachVideoController(VideoController controller) {
        removeView(controller);
    }

    protected void attachVideoController(VideoController controller) {
        // super.addView is required: mVideoController is already set, so the overridden addView
        // would throw.
        final LayoutParams lp = generateLayoutParams();
        controller.setLayoutParams(lp);
        super.addView(controller, -1, lp);
    }

    /**
     * null defers to the system auto-rotate setting, read at each rotation; true or false
     * overrides it.
     */
    public void setFullScreenOnLandscape(Boolean fullScreenOnLandscape) {
        mFullScreenOnLandscape = fullScreenOnLandscape;
        updateRotationObserver();
    }

    public void setFullScreenOrientation(int orientation) {
        mFullScreenManager.setFullScreenOrientation(orientation);
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        mFullScreenManager.setSystemUiSupported(supported);
    }

    public boolean isFullScreenSystemUiEnabled() {
        return mFullScreenManager.isSystemUiEnabled();
    }

    public void setFullScreenSystemUiShown(boolean shown) {
        mFullScreenManager.setSystemUiShown(shown);
    }

    public void addFullScreenSystemUiCallbacks(FullScreenSystemUiCallback callback) {
        // null is ignored, and adding the same callback twice keeps one entry.
        if (callback == null) {
            return;
        }
        mFullScreenSystemUiCallbacks.add(callback);
    }

    public void removeFullScreenSystemUiCallbacks(FullScreenSystemUiCallback callback) {
        if (callback == null) {
            return;
        }
        mFullScreenSystemUiCallbacks.remove(callback);
    }

    /**
     * Same controller is a no-op; the old one is cleared and removed. The new one starts hidden,
     * keeps its layout params when they are already FrameLayout params, otherwise gets full size
     * centered ones, and is appended on top.
     */
    public void setAdvertisementController(AdvertisementController adController) {
        final AdvertisementController oldController = mAdvertisementController;
        if (oldController == adController)
            return;
        mAdvertisementController = adController;
        if (oldController != null) {
            oldController.clearPlayer();
            removeView(oldController);
        }
        if (adController != null) {
            adController.setVisibility(GONE);
            adController.setPlayer(this);
            ViewGroup.LayoutParams lp = adController.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                lp = generateLayoutParams();
                adController.setLayoutParams(lp);
            }
            super.addView(adController, -1, lp);
        }
    }

    public AdvertisementController getAdvertisementController() {
        return mAdvertisementController;
    }

    public boolean isThumbnailsAvailable() {
        return mMediaPlayerManager.isThumbnailsAvailable();
    }

    /**
     * Example: requested true, screen off, no enabled connection and no background play gives
     * false; turning the screen on makes it true. A false request always gives false.
     */
    private void innerSetMediaEnabled() {
        final boolean enabled = mRequestedMediaEnabled && (mScreenOn || isMediaConnectionEnabled() || mMediaPlayerManager.isSupportPlayInBackground());
        mMediaPlayerManager.setMediaEnabled(enabled);
    }

    /**
     * The old view is removed only when onRemoveSurfaceView allows it, but its callback is always
     * detached and the field cleared so stale surface events stop. A new view is created only for
     * decoders with a known surface type.
     */
    private void setupSurfaceView(int decoder, boolean mediaOverlay) {
        final Context context = getContext();
        final int type = getSurfaceType(decoder);
        final int format = (decoder == 2 || decoder == 3) ? generateSurfaceFormat(context) : SURFACE_FORMAT_NONE;
        VideoSurfaceView oldSurfaceView = mVideoSurfaceView;
        if (oldSurfaceView != null) {
            if (onRemoveSurfaceView(oldSurfaceView)) {
                removeView(oldSurfaceView);
            }
            oldSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            mVideoSurfaceView = null;
        }
        if (type != SURFACE_TYPE_NONE) {
            mVideoSurfaceView = createSurfaceView(context, type, format, mediaOverlay);
        }
    }

    /**
     * The new view is inserted at index 0, beneath the caption and subtitle layers, unless
     * onAddSurfaceView returns false; it is returned and stored either way.
     */
    private VideoSurfaceView createSurfaceView(Context context, int type, int format, boolean overlay) {
        final VideoSurfaceView surfaceView = new VideoSurfaceView(context, mSurfaceViewRequestFocus);
        if (Build.VERSION.SDK_INT >= 17) {
            surfaceView.setSecure(mSurfaceViewSecure);
        }
        final LayoutParams lp = generateLayoutParams();
        surfaceView.setLayoutParams(lp);
        surfaceView.setVideoMeasure(mVideoMeasure);
        surfaceView.setSupportScrolling(mSupportScrolling);
        final SurfaceHolder holder = surfaceView.getHolder();
        if (CompatUtils.SurfaceHolderCompat.isSurfaceTypeRequired()) {
            CompatUtils.SurfaceHolderCompat.setType(holder, type);
        }
        if (format != SURFACE_FORMAT_NONE) {
            holder.setFormat(format);
        }
        holder.addCallback(mSurfaceCallback);
        // Overlay is set only when requested, leaving the platform default otherwise.
        if (overlay)
            surfaceView.setZOrderMediaOverlay(true);

        if (onAddSurfaceView(surfaceView)) {
            super.addView(surfaceView, 0, lp);
        }
        return surfaceView;
    }

    private VideoClosedCaptionDrawer createClosedCaption(Context context, int index) {
        final VideoClosedCaptionDrawer drawer = new VideoClosedCaptionDrawer(context);
        // Sharing VideoMeasure lets the captions size themselves to the same video rectangle as
        // the surface.
        drawer.setVideoMeasure(mVideoMeasure);
        final LayoutParams lp = generateLayoutParams();
        drawer.setLayoutParams(lp);
        super.addView(drawer, index, lp);
        return drawer;
    }

    private SubtitleRenderView createSubtitle(Context context, int index) {
        final SubtitleRenderView renderView = new SubtitleRenderView(context);
        final LayoutParams lp = generateLayoutParams();
        renderView.setLayoutParams(lp);
        super.addView(renderView, index, lp);
        return renderView;
    }

    /**
     * Non-View advertisements are ignored. Started shrinks the view to a transparent 1x1 at the
     * bottom right but visible; prepared paints it black at full size; stopped hides it.
     */
    private void refreshAdvertisement(Advertisement advertisement, int state) {
        if (advertisement instanceof View) {
            final View adView = (View) advertisement;
            switch (state) {
                case AD_STATE_STARTED: {
                    hackLayoutParams(adView, false);
                    adView.setBackgroundColor(0);
                    adView.setVisibility(VISIBLE);
                    adView.requestLayout();
                    break;
                }
                case AD_STATE_PREPARED: {
                    adView.setBackgroundColor(0xFF000000);
                    hackLayoutParams(adView, true);
                    adView.requestLayout();
                    break;
                }
                case AD_STATE_STOPPED: {
                    adView.setVisibility(GONE);
                    break;
                }
            }
        }
    }

    /**
     * Returns the same buffer each time after clearing it, so the text from the previous call is
     * lost.
     */
    private StringBuffer getStringBuffer() {
        if (mStringBuffer == null) {
            mStringBuffer = new StringBuffer();
        } else {
            mStringBuffer.setLength(0);
        }
        return mStringBuffer;
    }

    /**
     * Only FrameLayout params are changed. dstFill true gives MATCH_PARENT centered; false gives
     * 1x1 pinned bottom-right. Callers must request a layout for the change to show.
     */
    private static void hackLayoutParams(View view, boolean dstFill) {
        if (view != null) {
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof LayoutParams) {
                final int len = dstFill ? LayoutParams.MATCH_PARENT : 1;
                final int gravity = dstFill ? Gravity.CENTER : Gravity.BOTTOM | Gravity.RIGHT;
                lp.width = len;
                lp.height = len;
                ((LayoutParams) lp).gravity = gravity;
            }
        }
    }

    /**
     * A fresh full size centered instance per call, so no two children share one params object.
     */
    private static LayoutParams generateLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public void onSetSupportVerticalFullscreen(boolean isSurpportVerticalFullscreen) {
        // The full screen manager and the current controller follow the flag; the scroll listener
        // is removed when support is turned off.
        mSupportVerticalFullscreen = isSurpportVerticalFullscreen;
        mFullScreenManager.setSupportVerticalFullscreen(isSurpportVerticalFullscreen);
        if (mVideoController != null) {
            mVideoController.setOnHorizontallyScrollListener(isSurpportVerticalFullscreen ? mOnHorizontallyScrollListener : null);
        }
    }

    public boolean isSupportVerticalFullScreen() {
        return mSupportVerticalFullscreen;
    }

    /**
     * default fill the parent view when true
     */
    public void onSetVerticalFullscreenDefaultFill(boolean verticalFullscreenDefaultFill) {
        mVerticalFullscreenDefaultFill = verticalFullscreenDefaultFill;
    }

    /**
     * mScreenRotation is reset on every call. The observer is created once, started while attached
     * and shown, and stopped otherwise but kept for reuse.
     */
    private void updateRotationObserver() {
        // Reset screen rotation.
        mScreenRotation = WAITING_SCREEN_ROTATION_LANDSCAPE;
        ScreenRotationObserver observer = mScreenRotationObserver;
        if (mAttached && isShown()) {
            if (observer == null) {
                observer = new ScreenRotationObserver(this);
                mScreenRotationObserver = observer;
            }
            observer.start();
        } else if (observer != null) {
            observer.stop();
        }
    }

    private boolean isSystemAutoRotationEnabled() {
        // A missing setting reads as 0, which counts as auto-rotation off.
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Rotation 1 counts as portrait and 3 as landscape. Example, with mFullScreenOnLandscape null,
     * auto-rotate on and no vertical full screen support: 3 enters full screen and 1 leaves it.
     * With support and already full screen, 1 or 3 only update orientation and notify the
     * listener; when not full screen, only 3 enters. When rotation does not drive full screen, a
     * supported full screen still updates orientation.
     */
    void onScreenRotationChanged(int screenRotation) {
        mScreenRotation = screenRotation;
        mFullScreenManager.onScreenRotationChanged(screenRotation);

        final boolean portrait = screenRotation == 1;
        final boolean ro = mFullScreenOnLandscape == null ? isSystemAutoRotationEnabled() :
                mFullScreenOnLandscape;
        if (ro) {
            final boolean landscape = screenRotation == 3;
            if (mSupportVerticalFullscreen) {
                if (isFullScreen()) {
                    if (landscape) {
                        mFullScreenManager.updateFullScreenOrientation(screenRotation);
                        if (mVerticalFullScreenOrientationChangedListener != null) {
                            mVerticalFullScreenOrientationChangedListener.onOrientationChanged(screenRotation);
                        }
                    } else if (portrait) {
                        mFullScreenManager.updateFullScreenOrientation(screenRotation);
                        if (mVerticalFullScreenOrientationChangedListener != null) {
                            mVerticalFullScreenOrientationChangedListener.onOrientationChanged(screenRotation);
                        }
                    }
                } else {
                    setFullScreen(landscape);
                }
            } else {
                setFullScreen(landscape);
            }
        } else if (mSupportVerticalFullscreen && isFullScreen()) {
            mFullScreenManager.updateFullScreenOrientation(screenRotation);
        }
        // Runs after any full screen change so the aspect ratio mode matches the final state and
        // rotation.
        resetAspectRatioMode();
    }

    public void setVerticalFullScreenOrientationChangedListener(VerticalFullScreenOrientationListener listener) {
        mVerticalFullScreenOrientationChangedListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mMediaPlayerManager.setOnPreparedListener(listener);
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        mMediaPlayerManager.setOnID3DataStreamUpdateListener(listener);
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener listener) {
        mMediaPlayerManager.setOnCuePointEventListener(listener);
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        mMediaPlayerManager.setOnCodecInformationReadyListener(listener);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        mMediaPlayerManager.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        mMediaPlayerManager.setOnErrorListener(listener);
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        mMediaPlayerManager.setOnRequestRestartListener(listener);
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        // Stored here, not in the manager, because the manager's slot holds the
        // FullScreenChangedListener bound in initialize.
        mOnFullScreenChangedListener = listener;
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener listener) {
        mMediaPlayerManager.setOnAdStitcherUpdateListener(listener);
    }

    public void addOnPositionUpdateListener(OnPositionUpdateListener listener) {
        mMediaPlayerManager.addOnPositionUpdateListener(listener);
    }

    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long rate) {
        mMediaPlayerManager.addOnPositionUpdateListener(listener, rate);
    }

    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        mMediaPlayerManager.removeOnPositionUpdateListener(listener);
    }

    public void setMediaConnection(MediaConnection mediaConnection) {
        mMediaPlayerManager.setMediaConnection(mediaConnection);
    }

    public boolean isMediaConnectionEnabled() {
        return mMediaPlayerManager.isMediaConnectionEnabled();
    }

    public MediaConnection getMediaConnection() {
        return mMediaPlayerManager.getMediaConnection();
    }

    public boolean checkExtraFeatures(int features) {
        return mMediaPlayerManager.checkExtraFeatures(features);
    }

    public void setAdvertisementMode(int adMode) {
        mMediaPlayerManager.setAdvertisementMode(adMode);
    }

    public boolean isAdvertisementCompleted() {
        return mMediaPlayerManager.isAdvertisementCompleted();
    }

    public Advertisement getAdvertisement() {
        return mMediaPlayerManager.getAdvertisement();
    }

    public void setAdvertisement(Advertisement advertisement) {
        // Same advertisement is a no-op. The manager gets the new one first; then the old view is
        // removed and the new view is appended full size and hidden.
        final Advertisement oldAdvertisement = getAdvertisement();
        if (oldAdvertisement == advertisement)
            return;
        mMediaPlayerManager.setAdvertisement(advertisement);
        if (oldAdvertisement instanceof View) {
            removeView((View) oldAdvertisement);
        }
        if (advertisement instanceof View) {
            final View adView = (View) advertisement;
            final LayoutParams lp = generateLayoutParams();
            adView.setLayoutParams(lp);
            refreshAdvertisement(advertisement, AD_STATE_STOPPED);
            super.addView(adView, -1, lp);
        }
    }

    public boolean openAdvertisement(Runnable onFinished) {
        return mMediaPlayerManager.openAdvertisement(onFinished);
    }

    public void resumeAdvertisement() {
        mMediaPlayerManager.resumeAdvertisement();
    }

    public void pauseAdvertisement() {
        mMediaPlayerManager.pauseAdvertisement();
    }

    public void setMediaAnalytics(MediaAnalytics analytics) {
        mMediaPlayerManager.setMediaAnalytics(analytics);
    }

    public List<DataType.IdThumbnail> getThumbnails() {
        return mMediaPlayerManager.getThumbnails();
    }

    private static void bindListener(PlaybackPlayer player, FullScreenChangedListener listener) {
        player.setOnFullScreenChangedListener(listener);
    }

    /**
     * params true rewrites the surface and caption layout params, full size when scaleForce is
     * true, else 1x1; both views are then relaid out and redrawn. The subtitle view is not
     * touched.
     */
    private void refreshLayout(boolean params, boolean scaleForce) {
        final VideoSurfaceView surfaceView = mVideoSurfaceView;
        if (surfaceView != null) {
            if (params) {
                hackLayoutParams(surfaceView, scaleForce);
            }
            surfaceView.requestLayout();
            surfaceView.invalidate();
        }
        final VideoClosedCaptionDrawer ccd = mVideoClosedCaptionDrawer;
        if (ccd != null) {
            if (params) {
                hackLayoutParams(ccd, scaleForce);
            }
            ccd.requestLayout();
            ccd.invalidate();
        }
    }

    /**
     * RGBA_8888 is the format set on holders for decoders 2 and 3.
     */
    private static int generateSurfaceFormat(Context context) {
        return PixelFormat.RGBA_8888;
    }

    /**
     * Decoders 1 and 4 map to push buffers, 2 and 3 to normal, and any other value to
     * SURFACE_TYPE_NONE, which means no surface view.
     */
    private int getSurfaceType(int decoder) {
        switch (decoder) {
            case 1:
            case 4:
                return SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
            case 2:
            case 3:
                return SurfaceHolder.SURFACE_TYPE_NORMAL;
            default:
                return SURFACE_TYPE_NONE;
        }
    }

    /**
     * Subclass hook: return false to keep the created view out of this layout and place it
     * elsewhere.
     */
    protected boolean onAddSurfaceView(VideoSurfaceView view) {
        return true;
    }

    /**
     * Subclass hook: return false to leave the old view in place; its callback is still detached.
     */
    protected boolean onRemoveSurfaceView(VideoSurfaceView view) {
        return true;
    }


    /**
     * Shared by the surface view and caption drawer. Each setter returns true only on a real
     * change and marks sizeChanged so the next measure recomputes; callers use that return value
     * to decide whether to relayout.
     */
    static final class VideoMeasure {

        private int videoWidth;
        private int videoHeight;
        private int containerWidth;
        private int containerHeight;
        private int measuredWidth;
        private int measuredHeight;
        private int aspectRatioMode = ASPECTRATIO_SCALE_ASPECT_FIT;

        private boolean sizeChanged;
        private boolean fixedSize;
        private boolean aspectRatioConfigurable;

        boolean setVideoSize(int width, int height) {
            if (videoWidth != width || videoHeight != height) {
                videoWidth = width;
                videoHeight = height;
                sizeChanged = true;
                return true;
            }
            return false;
        }

        boolean setAspectRatioMode(int mode) {
            // The mode is stored even when not configurable, so it takes effect once full screen
            // makes the aspect ratio configurable.
            if(aspectRatioMode != mode) {
                aspectRatioMode = mode;
                if (aspectRatioConfigurable) {
                    sizeChanged = true;
                    return true;
                }
            }
            return false;
        }

        int getAspectRatioMode() {
            return aspectRatioMode;
        }

        boolean setAspectRatioConfigurable(boolean configurable) {
            if (aspectRatioConfigurable != configurable) {
                aspectRatioConfigurable = configurable;
                sizeChanged = true;
                return true;
            }
            return false;
        }

        boolean setFixedSize(boolean fixed) {
            if (fixedSize != fixed) {
                fixedSize = fixed;
                sizeChanged = true;
                return true;
            }
            return false;
        }

        /**
         * Results are cached per raw measure spec pair; an unchanged pair with no pending change
         * returns the previous result untouched.
         */
        void measure(int widthMeasureSpec, int heightMeasureSpec) {
            final boolean sizeChanged = this.sizeChanged;
            this.sizeChanged = false;
            // skip when neither the video nor the container changed
            if (!sizeChanged && widthMeasureSpec == containerWidth && heightMeasureSpec == containerHeight) {
                return;
            }
            containerWidth = widthMeasureSpec;
            containerHeight = heightMeasureSpec;

            // The 1x1 collapsed state set through setFixedSize during advertisement loading.
            if (fixedSize) {
                measuredWidth = 1;
                measuredHeight = 1;
            } else {
                int width = videoWidth;
                int height = videoHeight;
                // For AT_MOST and EXACTLY specs this yields the spec size; for UNSPECIFIED it
                // yields the video size.
                int finalWidth = View.getDefaultSize(width, widthMeasureSpec);
                int finalHeight = View.getDefaultSize(height, heightMeasureSpec);
                // Zero or negative video size keeps the default sizes, so the view fills the
                // container.
                if (width > 0 && height > 0) {
                    if (aspectRatioMode == ASPECTRATIO_SCALE_ASPECT_FILL && aspectRatioConfigurable) {
                        // Fill picks the larger scale so the video covers the container. Example:
                        // video 1280x720, container 1080x1920: 1280*1920 is not less than
                        // 1080*720, so scale = 1920/720 = 2.667, giving 3413x1920.
                        final float scale = width * finalHeight < finalWidth * height ? ((float) finalWidth / width) : ((float) finalHeight / height);
                        finalWidth = Math.round(width * scale);
                        finalHeight = Math.round(height * scale);
                    } else if (width * finalHeight < finalWidth * height) {
                        finalWidth = width * finalHeight / height;
                    } else if (width * finalHeight > finalWidth * height) {
                        finalHeight = finalWidth * height / width;
                    }
                }
                measuredWidth = finalWidth;
                measuredHeight = finalHeight;
            }
        }

        int getMeasuredWidth() {
            return measuredWidth;
        }

        int getMeasuredHeight() {
            return measuredHeight;
        }
    }


    /**
     * Holds the view weakly so a running observer does not keep it alive; events arriving after
     * collection are dropped.
     */
    private static class ScreenRotationObserver extends ScreenOrientationHelper.RotationObserver {

        private final WeakReference<VideoView> viewRef;

        ScreenRotationObserver(VideoView view) {
            super(view.getContext());
            viewRef = new WeakReference<VideoView>(view);
        }

        @Override
        public void onScreenRotationChanged(int screenRotation) {
            final VideoView view = viewRef.get();
            if (view != null) {
                view.onScreenRotationChanged(screenRotation);
            }
        }
    }

    private class FullScreenChangedListener implements OnFullScreenChangedListener {
        @Override
        public void onFullScreenChanged(boolean isFullScreen) {
            // The view's own handling runs before the listener set through
            // setOnFullScreenChangedListener.
            VideoView.this.onFullScreenChanged(isFullScreen);
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenChanged(isFullScreen);
            }
        }
    }

    /**
     * Registered through addFullScreenSystemUiCallbacks and called by mFullScreenManager's hooks.
     */
    public interface FullScreenSystemUiCallback {

        void onSystemUiShown();

        void onSystemUiHidden();

        void onFullScreenEntered();

        void onFullScreenExited();
    }

    /**
     * Told the raw rotation, 1 or 3, when a supported vertical full screen follows a rotation.
     */
    interface VerticalFullScreenOrientationListener {
        void onOrientationChanged(int rotation);
    }
}
