/*
 * Drives an overlay of optional playback-control views over an NLVideoView, keeping their
 * visibility and contents in step with the player. Child views added anywhere below this layout
 * are scanned as they arrive: modules, the gesture layout, marker seek bar, play-next layout,
 * user-overlay layout and speed layout are picked up, and every child is bound by tag. Once a
 * video view is bound, its media, position, advertisement, full-screen and ID3 callbacks update a
 * small controller state (idle, error, playback), a buffering flag, the seek range and the
 * play-next and ad-stitching state. Each change funnels into refreshComponents, which recomputes
 * flags through the helpers, redraws the tagged views whose flags changed, refreshes seek state
 * and notifies refresh listeners. Most media callbacks are also forwarded to listeners registered
 * on the controller.
 */
package com.garlavo.media.core.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.core.MediaAdvertisementPlayer;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.NLMediaConstants;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.assist.MediaGestureDetector;
import com.garlavo.media.core.assist.ScreenRotationManager;
import com.garlavo.media.core.controller.helper.ControlBarsHelper;
import com.garlavo.media.core.controller.helper.FastForwardRewindHelper;
import com.garlavo.media.core.controller.helper.FlagsHelper;
import com.garlavo.media.core.controller.helper.SeekStateHelper;
import com.garlavo.media.core.controller.helper.TagsHelper;
import com.garlavo.media.core.controller.helper.TextHelper;
import com.garlavo.media.core.controller.module.PlayNextLayout;
import com.garlavo.media.core.controller.module.UserOverlayRenderLayout;
import com.garlavo.media.core.controller.module.controlbar.NLPlaybackSpeedLayout;
import com.garlavo.media.core.controller.module.gesture.NLVideoControllerGestureLayout;
import com.garlavo.media.core.controller.module.marker.IMarkFactory;
import com.garlavo.media.core.controller.module.marker.NLPlayerSeekBarMarker;
import com.garlavo.media.core.controller.module.seekbar.NLMarkerSeekBar;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VcidTag;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.util.MediaUtil;
import com.garlavo.media.core.videoview.IVideoView;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.core.videoview.feature.FullScreenFeature;
import com.garlavo.media.core.videoview.feature.Id3Feature;
import com.garlavo.media.nlplayer.R;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * A modular video controller whose components are all optional and live in separate layouts.
 * </p>
 * <p>
 * A NLVideoController has several states to reflect the state in {@link com.garlavo.media.core.videoview.NLVideoView}.
 * </p>
 * <ul>
 * <li>
 * {@link #CONTROLLER_STATE_IDLE} : The initial state of a NLVideoController.
 * This happens when:
 *   <ul>
 *   <li>A media is opened or stopped.</li>
 *   <li>The controller is reset.</li>
 *   </ul>
 * </li>
 * <li>{@link #CONTROLLER_STATE_ERROR} : The controller detect an error.</li>
 * <li>{@link #CONTROLLER_STATE_PLAYBACK} : The controller detect the playable content is prepared.</li>
 * </ul>
 * <p>
 * Views of the controller are bound by tag through {@link TagsHelper} and refreshed whenever the flags change.
 * </p>
 */
public class NLVideoController extends FrameLayout
        implements IVideoController,
        Id3Feature.OnVcidDetectedListener, Id3Feature.OnVcidKillSessionListener,
        MediaAdvertisementPlayer.MediaAdvertisementEventListener {

    /**
     * Controller states, compared by equality in setControllerState; the controller starts idle
     * and is returned to idle by reset, onOpen and onMediaStop.
     */
    public static final int CONTROLLER_STATE_IDLE = 1;
    public static final int CONTROLLER_STATE_ERROR = 4;
    public static final int CONTROLLER_STATE_PLAYBACK = 8;
    /**
     * Holds the feature switches and settings (full-screen control, time format, play-next, speed
     * UI) that the setters below write and the refresh logic reads.
     */
    protected NLVideoControllerConfiguration mConfiguration = new NLVideoControllerConfiguration(this);
    protected TagsHelper mTagsHelper;
    protected FlagsHelper mFlagsHelper;
    protected TextHelper mTextHelper;
    protected SeekStateHelper mSeekStateHelper;
    protected ControlBarsHelper mControlBarsHelper;
    protected FastForwardRewindHelper mFastForwardRewindHelper;
    /**
     * Set when an ad-stitching start event arrives and cleared on open, completion, stop and the
     * ad-stitching list end; isAdStitchingPlaying and the see-more click depend on it being
     * non-null.
     */
    protected AdStitchingInfo mAdStitching;
    private NLVideoControllerGestureLayout mGestureLayout;
    private NLMarkerSeekBar mMarkerSeekBar;
    private PlayNextLayout mPlayNextLayout;
    private UserOverlayRenderLayout mUserOverlayRender;
    private NLPlaybackSpeedLayout mPlaybackSpeedLayout;
    /**
     * Driven by VCID tags from the Id3Feature: shown-status tags set it and hide-status tags clear
     * it, each followed by a refresh.
     */
    private boolean mNeedShowUsernameOverlay;

    private boolean mSettingsShowing;
    /**
     * Raw buffering flag; isBuffering also requires a bound video view, so this can be true while
     * the public getter reports false.
     */
    private boolean mBuffering;
    private NLVideoView mVideoView;
    private PlayNextListener mPlayNextListener;
    private Id3Feature.OnVcidDetectedListener mVcidDetectedListener;
    private Id3Feature.OnVcidKillSessionListener mVcidKillSessionListener;

    private OnRetryListener mOnRetryListener;
    private OnBackPressedListener mOnBackPressedListener;

    /**
     * Changed only through setControllerState so that every real change triggers
     * onControllerStateChanged.
     */
    private int mCurrentControllerState = CONTROLLER_STATE_IDLE;
    private int mScreenOrientation;

    /**
     * first is the earliest and second the latest seekable position in milliseconds; null until a
     * video view supplies it or onSeekRangeChanged fires.
     */
    protected Pair<Long, Long> mSeekRange = null;

    /**
     * Default ad click action: opens the ad's URL with an ACTION_VIEW intent, and does nothing
     * when the ad or its URL is missing or empty. It can be replaced, or cleared with null, which
     * disables the see-more click entirely.
     */
    private OnAdStitchingClickListener mOnAdStitchingClickListener = adStitching -> {
        if (adStitching != null && !TextUtils.isEmpty(adStitching.getUrl())) {
            Uri uri = Uri.parse(adStitching.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    };

    /**
     * Text returned by the play-next listener when the view is about to be shown; onCompletion
     * only hands over to the next item when this is non-empty.
     */
    private String mUpNextText;
    /**
     * Ensures onShowPlayNextView is asked once per approach to the end; resetPlayNext clears it so
     * a later approach asks again.
     */
    private boolean mShowPlayNextViewCalled;

    /**
     * Created without an explicit Looper, so posted refreshes run on the looper of the thread that
     * built the view; only MSG_REFRESH_COMPONENTS is handled, other messages fall through.
     */
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_REFRESH_COMPONENTS) {
            refreshComponents();
            return true;
        }
        return false;
    });
    private static final int MSG_REFRESH_COMPONENTS = 2;
    public NLVideoController(Context context) {
        this(context, null);
    }

    public NLVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both full constructors route through initialize, so helpers and the hierarchy listener exist
     * before inflation adds any child.
     */
    public NLVideoController(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs);
    }

    public NLVideoController(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize(context, attrs);
    }

    /**
     * Helpers are created first because onDescendantViewAdded uses mTagsHelper, and children may
     * be added as soon as the hierarchy listener is installed.
     */
    protected void initialize(Context context, AttributeSet attrs) {
        initHelpers(context, attrs);

        // Cached so isLandscape works before any configuration change is received.
        mScreenOrientation = context.getResources().getConfiguration().orientation;

        // The scanner reports descendants of nested children too, so modules and special layouts
        // are found even when wrapped in intermediate layouts.
        mHierarchyChangeListenerWrapper.setDescendantHierarchyChangeScanner(
                new DescendantHierarchyChangeScanner() {
                    @Override
                    public void onDescendantViewAdded(View descendant) {
                        NLVideoController.this.onDescendantViewAdded(descendant);
                    }

                    @Override
                    public void onDescendantViewRemoved(View descendant) {
                        NLVideoController.this.onDescendantViewRemoved(descendant);
                    }

                });
        // Calls super because this class overrides setOnHierarchyChangeListener to store external
        // listeners inside the wrapper; calling the override here would make the wrapper wrap
        // itself.
        super.setOnHierarchyChangeListener(mHierarchyChangeListenerWrapper);
    }

    /**
     * Each helper comes from an overridable compose method, so subclasses can substitute their
     * own; all are built before any of them reads style attributes.
     */
    protected void initHelpers(Context context, AttributeSet attrs) {
        mTagsHelper = composeTagsHelper();
        mFlagsHelper = composeFlagsHelper();
        mTextHelper = composeTextHelper();
        mSeekStateHelper = composeSeekStateHelper();
        mControlBarsHelper = composeControlBarsHelper();
        mFastForwardRewindHelper = composeFastForwardRewindHelper();
        // Deprecated empty hook kept so older subclasses overriding it still run after the helpers
        // exist but before styles are applied.
        initHelpers();
        // Style attributes are read only when inflated from XML; programmatic construction leaves
        // helpers at their defaults. The same TypedArray is shared by all six helpers and recycled
        // once they have read it.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoController, 0,
                    0);
            mTagsHelper.initStyle(ta);
            mFlagsHelper.initStyle(ta);
            mTextHelper.initStyle(ta);
            mSeekStateHelper.initStyle(ta);
            mControlBarsHelper.initStyle(ta);
            mFastForwardRewindHelper.initStyle(ta);
            ta.recycle();//release
        }
    }

    /**
     * Factory hooks: each returns the helper bound to this controller and is called exactly once
     * from initHelpers.
     */
    protected TagsHelper composeTagsHelper() {
        return new TagsHelper(this);
    }

    protected FlagsHelper composeFlagsHelper() {
        return new FlagsHelper(this);
    }

    protected TextHelper composeTextHelper() {
        return new TextHelper(this);
    }

    protected SeekStateHelper composeSeekStateHelper() {
        return new SeekStateHelper(this);
    }

    protected ControlBarsHelper composeControlBarsHelper() {
        return new ControlBarsHelper(this);
    }

    protected FastForwardRewindHelper composeFastForwardRewindHelper() {
        return new FastForwardRewindHelper(this);
    }

    /**
     * Updates the cached orientation before notifying, so isLandscape already reports the new
     * value inside onScreenOrientationChanged.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mScreenOrientation = newConfig.orientation;

        onScreenOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Subclasses may override to react to rotation; the default simply recomputes all component
     * state.
     */
    protected void onScreenOrientationChanged(boolean isLandscape) {
        refreshComponents();
    }

    /**
     * Receives hierarchy events for this layout and forwards both to the descendant scanner and to
     * any external listener set through setOnHierarchyChangeListener.
     */
    private final VideoControllerOnHierarchyChangeListener mHierarchyChangeListenerWrapper =
            new VideoControllerOnHierarchyChangeListener();

    /**
     * Keeps the wrapper installed on the ViewGroup; the caller's listener is stored inside it and
     * still receives hierarchy events.
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        mHierarchyChangeListenerWrapper.setOnHierarchyChangeListener(listener);
    }

    /**
     * A child may match several of the checks below, so they are independent ifs rather than an
     * else chain.
     */
    protected void onDescendantViewAdded(View child) {
        if (child instanceof IVideoControllerModule) {
            addModule((IVideoControllerModule) child);
        }

        if (child instanceof NLVideoControllerGestureLayout) {
            mGestureLayout = (NLVideoControllerGestureLayout) child;
            // The gesture layout is given the shared gesture wrapper, so listeners added through
            // addMediaGestureListener receive gestures whenever a gesture layout is present,
            // whenever it was added.
            mGestureLayout.setOnMediaGestureListener(mMediaGestureListenersWrapper);
        }

        if (child instanceof NLMarkerSeekBar) {
            mMarkerSeekBar = (NLMarkerSeekBar) child;
        }

        if (child instanceof PlayNextLayout) {
            mPlayNextLayout = (PlayNextLayout) child;
        }

        if (child instanceof UserOverlayRenderLayout) {
            mUserOverlayRender = (UserOverlayRenderLayout) child;
        }

        if (child instanceof NLPlaybackSpeedLayout) {
            mPlaybackSpeedLayout = (NLPlaybackSpeedLayout) child;
            // Maps the speed layout's button state onto the player: while the speed panel is shown
            // a non-null speed is applied with its sign, otherwise normal speed 1 is restored.
            // With no video view bound the click changes nothing.
            mPlaybackSpeedLayout.setOnSpeedBtnClickListener((speed, positive, showSpeedLay) -> {
                if (mVideoView != null) {
                    if (showSpeedLay && speed != null) {
                        // A negative value is passed for the non-positive direction, for example
                        // speed 2 with positive false sets playback speed -2.
                        mVideoView.setPlaybackSpeed(positive ? speed.floatValue() : -speed.floatValue());
                    } else {
                        mVideoView.setPlaybackSpeed(1f);
                    }
                }
            });
        }

        // Every added descendant goes through tag binding, not just the recognised types.
        mTagsHelper.bindViewWithTag(child);
    }

    /**
     * Each cached reference is cleared only if it is the removed view, so removing an unrelated
     * child keeps existing bindings.
     */
    protected void onDescendantViewRemoved(View child) {
        if (mPlayNextLayout == child) {
            mPlayNextLayout = null;
        }

        if (child == mGestureLayout) {
            mGestureLayout = null;
        }

        if (child == mMarkerSeekBar) {
            mMarkerSeekBar = null;
        }

        if (child instanceof IVideoControllerModule) {
            removeModule(((IVideoControllerModule) child));
        }

        if (child == mUserOverlayRender) {
            mUserOverlayRender = null;
        }

        // The speed listener is detached before dropping the reference so the removed layout no
        // longer drives the player.
        if (child == mPlaybackSpeedLayout && mPlaybackSpeedLayout != null) {
            mPlaybackSpeedLayout.setOnSpeedBtnClickListener(null);
            mPlaybackSpeedLayout = null;
        }

        mTagsHelper.unbindViewWithTag(child);
    }

    /**
     * Runs once all XML children have been added and bound, so the first refresh sees the full set
     * of views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        refreshComponents();
    }

    /**
     * While the control bar is visible, pressing or dragging holds off the delayed hide and
     * lifting or cancelling re-arms it, so the bar stays up during interaction. The event is
     * always passed on to super, so children still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mControlBarsHelper.isShowingControlBar()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mControlBarsHelper.setHideControlBarLater(false);
                    break;

                case MotionEvent.ACTION_UP:
                    mControlBarsHelper.setHideControlBarLater(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    mControlBarsHelper.setHideControlBarLater(false);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mControlBarsHelper.setHideControlBarLater(true);
                    break;
                // No default
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Setting the current state again is ignored, so repeated callbacks do not cause extra
     * refreshes.
     */
    protected final void setControllerState(int state) {
        if (mCurrentControllerState != state) {
            mCurrentControllerState = state;

            onControllerStateChanged(mCurrentControllerState);
        }
    }

    /**
     * Default reaction to a state change is a full refresh; subclasses can override to do more.
     */
    protected void onControllerStateChanged(int currentControllerState) {
        refreshComponents();
    }

    public final int getControllerState() {
        return mCurrentControllerState;
    }

    /**
     * Rebinding the same view is ignored. The old view is unbound (which resets the controller to
     * idle and not buffering) before the new one is bound, and modules are told after both steps,
     * receiving null when the view is detached.
     */
    @Override
    public void setVideoView(NLVideoView videoView) {
        if (videoView == mVideoView) return;
        if (mVideoView != null) {
            unbindVideoView(mVideoView);
        }
        if (videoView != null) {
            bindVideoView(videoView);
        }

        // mModules is a copy-on-write set, so a module may add or remove modules from inside this
        // callback without disturbing the loop.
        for (IVideoControllerModule controllerModule : mModules) {
            controllerModule.onControllerSetVideoView(videoView);
        }

        refreshComponents();
    }

    public final NLVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * mVideoView is assigned first because the state sync below triggers refreshes that read it.
     */
    protected void bindVideoView(NLVideoView videoView) {
        mVideoView = videoView;

        Id3Feature feature = getVideoViewFeature(videoView, Id3Feature.class);
        if (feature != null) {
            feature.setOnVcidDetectedListener(this);
            feature.setOnVcidKillSessionListener(this);
        }

        // Each listener registered here is removed in unbindVideoView, which must stay symmetrical
        // to avoid callbacks from a detached view.
        videoView.addOnPositionUpdateListener(mPositionUpdateListenersWrapper);
        videoView.addMediaEventListener(this);
        videoView.addMediaAdvertisementEventListener(this);
        videoView.addOnFullScreenChangedListener(mOnFullScreenChangedListener);
        // Sync with the current state of the video view
        int videoViewState = videoView.getCurrentState();
        // The controller joins a view that may already be mid-playback, so buffering, seeking or
        // preparing is shown as buffering straight away.
        if (MediaStateUtil.isBuffering(videoViewState) || MediaStateUtil.isSeeking(videoViewState)
                || MediaStateUtil.isPreparing(videoViewState)) {
            setBuffering(true);
        }
        // Prepared maps to playback, error to error and anything else to idle, mirroring the three
        // controller states.
        if (MediaStateUtil.isPrepared(videoViewState)) {
            setControllerState(CONTROLLER_STATE_PLAYBACK);
        } else if (MediaStateUtil.isError(videoViewState)) {
            setControllerState(CONTROLLER_STATE_ERROR);
        } else {
            setControllerState(CONTROLLER_STATE_IDLE);
        }

        // Takes the view's current range, since onSeekRangeChanged may already have fired before
        // this controller was attached.
        mSeekRange = videoView.getSeekRange();
    }

    /**
     * Listeners are removed in the reverse order of bindVideoView, and ID3 listeners are cleared
     * so the feature no longer calls into this controller.
     */
    protected void unbindVideoView(NLVideoView videoView) {
        videoView.removeOnFullScreenChangedListener(mOnFullScreenChangedListener);
        videoView.removeMediaAdvertisementEventListener(this);
        videoView.removeMediaEventListener(this);
        videoView.removeOnPositionUpdateListener(mPositionUpdateListenersWrapper);

        Id3Feature feature = getVideoViewFeature(videoView, Id3Feature.class);
        if (feature != null) {
            feature.setOnVcidKillSessionListener(null);
            feature.setOnVcidDetectedListener(null);
        }

        // Cleared before reset so that the refreshes triggered by reset see no bound view and
        // isBuffering reports false.
        mVideoView = null;

        reset();
    }

    /**
     * Kept in a field so the same instance can be removed in unbindVideoView.
     */
    private FullScreenFeature.OnFullScreenChangedListener mOnFullScreenChangedListener =
            isFullScreen -> refreshComponents();

    /**
     * Returns to the initial idle, not-buffering state; called when a video view is unbound.
     */
    @Override
    public void reset() {
        setControllerState(CONTROLLER_STATE_IDLE);
        setBuffering(false);
    }

    /**
     * Without a FullScreenFeature on the bound view the mode cannot change and nothing is
     * refreshed.
     */
    @Override
    public void setUiMode(int mode) {
        if (mode == getUiMode()) return;
        FullScreenFeature feature = getVideoViewFeature(FullScreenFeature.class);
        if (feature != null) {
            if (mode == UI_MODE_FULL) {
                feature.setFullScreen(true);
            } else {
                feature.setFullScreen(false);
                // Settings are closed when leaving full mode, so they never carry over into the
                // embedded layout.
                hideSettings();
            }
            refreshComponents();
        }
    }

    @Override
    public int getUiMode() {
        FullScreenFeature feature = getVideoViewFeature(FullScreenFeature.class);
        // Reports embed whenever there is no video view or no FullScreenFeature.
        return feature != null && feature.isFullScreen() ? UI_MODE_FULL : UI_MODE_EMBED;
    }

    public TagsHelper getTagsHelper() {
        return mTagsHelper;
    }

    public NLVideoControllerConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setFullScreenControlEnabled(boolean enabled) {
        mConfiguration.setFullScreenControlEnabled(enabled);
    }

    public boolean isFullScreenControlEnabled() {
        return mConfiguration.isFullScreenControlEnabled();
    }

    public void setTimeFormat(IMediaTimeFormat timeFormat) {
        mConfiguration.setTimeFormat(timeFormat);
    }

    /**
     * Turning play-next off also hides any shown play-next view and forgets the pending up-next
     * text.
     */
    public void setSupportPlayNext(boolean isSupport) {
        mConfiguration.setSupportPlayNext(isSupport);
        if (!isSupport) {
            resetPlayNext();
        }
    }

    public boolean isSupportPlayNext() {
        return mConfiguration.isSupportPlayNext();
    }

    public void setPlayNextViewShownSecs(int playNextShownSecs) {
        mConfiguration.setPlayNextViewShownSecs(playNextShownSecs);
    }

    public int getPlayNextViewShownSecs() {
        return mConfiguration.getPlayNextShownSecs();
    }

    public void setSupportPlaybackSpeedUi(boolean isSupport) {
        mConfiguration.setSupportPlaybackSpeedUi(isSupport);
    }

    public boolean isSupportPlaybackSpeedUi() {
        return mConfiguration.isSupportPlaybackSpeedUi();
    }

    /**
     * Refreshes only on an actual change, so repeated buffering callbacks stay cheap.
     */
    public void setBuffering(boolean isBuffering) {
        if (mBuffering != isBuffering) {
            mBuffering = isBuffering;

            refreshComponents();
        }
    }

    public boolean isBuffering() {
        return mVideoView != null && mBuffering;
    }

    public boolean isNeedShowUsernameOverlay() {
        return mNeedShowUsernameOverlay;
    }

    public ControlBarsHelper getControlBarsHelper() {
        return mControlBarsHelper;
    }

    // Proxy to ControlBarsHelper
    public void setSelecting(boolean selecting) {
        mControlBarsHelper.setSelecting(selecting);
    }

    // Proxy to ControlBarsHelper
    public void setKeepControlBar(boolean keepControlBar) {
        mControlBarsHelper.setKeepControlBar(keepControlBar);
    }

    // Proxy to ControlBarsHelper
    public boolean isKeepControlBar() {
        return mControlBarsHelper.isKeepControlBar();
    }

    // Proxy to ControlBarsHelper
    public void addControlBar(IControlBar controlBar) {
        mControlBarsHelper.addControlBar(controlBar);
    }

    // Proxy to ControlBarsHelper
    public void removeControlBar(IControlBar controlBar) {
        mControlBarsHelper.removeControlBar(controlBar);
    }

    // Proxy to ControlBarsHelper
    public void hideControlBar() {
        mControlBarsHelper.hideControlBar();
    }

    // Proxy to ControlBarsHelper
    public void showControlBar() {
        mControlBarsHelper.showControlBar();
    }

    // Proxy to ControlBarsHelper
    protected void hideControlBar(boolean force) {
        mControlBarsHelper.hideControlBar(force);
    }

    // Proxy to ControlBarsHelper
    protected void showControlBar(boolean force, boolean showVolumeBar) {
        mControlBarsHelper.showControlBar(force, showVolumeBar);
    }

    // Proxy to ControlBarsHelper
    public boolean isShowingControlBar() {
        return mControlBarsHelper.isShowingControlBar();
    }

    /**
     * The message goes to the Id3Feature when one exists and is always committed to the text
     * helper, so bound text views update even without the feature.
     */
    public void setUserOverlayMessage(CharSequence message) {
        Id3Feature feature = getVideoViewFeature(Id3Feature.class);
        if (feature != null) {
            feature.setUsernameOverlayId(message);
        }
        editTexts().setUserOverlayMessage(message).commit();
    }

    public UserOverlayRenderLayout.UserOverlayConfigurator getUserOverlayConfigurator() {
        // Null until a UserOverlayRenderLayout has been added below this controller.
        return mUserOverlayRender == null ? null : mUserOverlayRender.getUserOverlayConfigurator();
    }

    /**
     * Based on the cached orientation from construction or the last configuration change, not on
     * the video view's rotation.
     */
    public final boolean isLandscape() {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True only with a bound view whose configurator enables ad stitching and while an
     * ad-stitching start has been seen and not yet cleared.
     */
    public boolean isAdStitchingPlaying() {
        if (mVideoView == null) {
            return false;
        }
        IMediaConfigurator config = mVideoView.getConfigurator();
        return config != null && config.isAdStitchingEnabled() && mAdStitching != null;
    }

    public Pair<Long, Long> getSeekRange() {
        return mSeekRange;
    }

    /**
     * Get seek range's duration.
     *
     * @return 0 if no seek range exists. Otherwise the last point in seek range minus first point.
     */
    public long getDuration() {
        // For example a seek range of (1000, 61000) gives a duration of 60000 milliseconds.
        return mSeekRange == null ? 0 : mSeekRange.second - mSeekRange.first;
    }

    public ISeekStateSupport.SeekState getSeekState() {
        return mSeekStateHelper.getSeekState();
    }

    public SeekStateHelper getSeekStateHelper() {
        return mSeekStateHelper;
    }

    /**
     * Delegates to SeekStateHelper, which tracks the seek state for its listeners.
     */
    public void onSeekEvent(Object source, int seetState, float fPos) {
        mSeekStateHelper.onSeekEvent(source, seetState, fPos);
    }

    public boolean isFlagsTrue(long flags) {
        return mFlagsHelper.isFlagsTrue(flags);
    }

    public long getCurrentFlags() {
        return mFlagsHelper.getCurrentFlags();
    }

    // Proxy to TextHelper
    public TextHelper.CommonTextsEditor editTexts() {
        return mTextHelper.editTexts();
    }

    // Proxy to TextHelper
    public void bindText(View view, String bindUri) {
        mTextHelper.bindText(view, bindUri);
    }

    public void unbindText(View view) {
        mTextHelper.unbindText(view);
    }

    /**
     * Settings visibility is part of the refreshed state, so both methods refresh only when it
     * actually changes.
     */
    public void showSettings() {
        if (!mSettingsShowing) {
            mSettingsShowing = true;
            refreshComponents();
        }
    }

    public void hideSettings() {
        if (mSettingsShowing) {
            mSettingsShowing = false;
            refreshComponents();
        }
    }

    public boolean isSettingsShowing() {
        return mSettingsShowing;
    }

    public FastForwardRewindHelper getFastForwardRewindHelper() {
        return mFastForwardRewindHelper;
    }

    /**
     * Rewind.
     */
    public void rewind() {
        mFastForwardRewindHelper.rewind();
    }

    /**
     * Forward.
     */
    public void forward() {
        mFastForwardRewindHelper.forward();
    }

    /**
     * Set fast forward or rewind milliseconds.
     *
     * @param millis milliseconds of fast forward or rewind.
     */
    public void setFastForwardRewindMillis(int millis) {
        mFastForwardRewindHelper.setFastForwardRewindMillis(millis);
    }

    /**
     * Get fast forward or rewind milliseconds.
     *
     * @return milliseconds of fast forward or rewind.
     */
    public int getFastForwardRewindMillis() {
        return mFastForwardRewindHelper.getFastForwardRewindMillis();
    }

    /**
     * Only acts on live content; the seek state helper is told afterwards so it can update its
     * live state.
     */
    public void toLive() {
        NLVideoView videoView = getVideoView();
        if (videoView != null && videoView.isLive()) {
            // Seeks to the end of the known range, for example range (0, 3600000) seeks to
            // 3600000.
            if (mSeekRange != null) {
                videoView.seek(mSeekRange.second);
            } else {
                // With no seek range known yet, the fixed constant position is used instead.
                videoView.seek(9223372036854775L);
            }
            mSeekStateHelper.toLive();
        }
    }

    // Proxy to gesture layout
    public int getSupportedGestures() {
        // Returns 0 when no gesture layout is attached; the setters below likewise do nothing in
        // that case.
        return mGestureLayout != null ? mGestureLayout.getSupportedGestures() : 0;
    }

    // Proxy to gesture layout
    public void setSupportedGestures(int gestures) {
        if (mGestureLayout != null) {
            mGestureLayout.setSupportedGestures(gestures);
        }
    }

    // Proxy to gesture layout
    public void addSupportedGestures(int gestures) {
        if (mGestureLayout != null) {
            mGestureLayout.addSupportedGestures(gestures);
        }
    }

    // Proxy to gesture layout
    public void removeSupportedGestures(int gestures) {
        if (mGestureLayout != null) {
            mGestureLayout.removeSupportedGestures(gestures);
        }
    }

    public NLPlaybackSpeedLayout.PlaybackSpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        // Null until a speed layout has been added below this controller.
        return mPlaybackSpeedLayout == null ? null :
                mPlaybackSpeedLayout.getPlaybackSpeedLayoutConfigurator();
    }

    /**
     * Only shown and hide status tags change the overlay flag; every tag, whatever its status, is
     * still forwarded to the external listener.
     */
    @Override
    public void onVcidUsernameOverlayDetected(VcidTag tag) {
        if (Id3Feature.isShownStatus(tag)) {
            mNeedShowUsernameOverlay = true;
            refreshComponents();
        } else if (Id3Feature.isHideStatus(tag)) {
            mNeedShowUsernameOverlay = false;
            refreshComponents();
        }
        if (mVcidDetectedListener != null) {
            mVcidDetectedListener.onVcidUsernameOverlayDetected(tag);
        }
    }

    @Override
    public boolean onVcidKillUserSessionDetected(VcidTag tag) {
        // The kill-user-session decision belongs to the external detected listener; with none set
        // the result is false.
        return mVcidDetectedListener != null && mVcidDetectedListener.onVcidKillUserSessionDetected(tag);
    }

    @Override
    public boolean onKillSession(VcidTag tag) {
        // Delegates to the external kill-session listener, returning false when none is set.
        return mVcidKillSessionListener != null && mVcidKillSessionListener.onKillSession(tag);
    }

    /**
     * Marker operations apply only when an NLMarkerSeekBar is among the descendants; otherwise
     * they do nothing.
     */
    @SuppressWarnings("unused")
    public void setSeekBarMarkList(List<NLPlayerSeekBarMarker> markList) {
        if (mMarkerSeekBar != null) {
            mMarkerSeekBar.setMarkList(markList);
        }
    }

    @SuppressWarnings("unused")
    public void addMark(NLPlayerSeekBarMarker mark) {
        if (mMarkerSeekBar != null) {
            mMarkerSeekBar.addMark(mark);
        }
    }

    @SuppressWarnings("unused")
    public void removeMark(NLPlayerSeekBarMarker mark) {
        if (mMarkerSeekBar != null) {
            mMarkerSeekBar.removeMark(mark);
        }
    }

    @SuppressWarnings("unused")
    public void clearSeekBarMarks() {
        if (mMarkerSeekBar != null) {
            mMarkerSeekBar.clearMarkList();
        }
    }

    @SuppressWarnings("unused")
    public void setSeekBarMarkFactory(IMarkFactory markFactory) {
        if (mMarkerSeekBar != null) {
            mMarkerSeekBar.setMarkFactory(markFactory);
        }
    }

    //=======================================================
    //============== Methods for Sub Controller ==============
    //=======================================================

    public int getVideoViewState() {
        // Without a bound view the constant state 1 is reported.
        return mVideoView != null ? mVideoView.getCurrentState() : 1;
    }

    /**
     * Position in milliseconds, 0 when no view is bound.
     */
    public long getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPositionMillis() : 0;
    }

    /**
     * Treats the view as playing if either its current or its target state is playing, so a play
     * that has been requested but not yet started is paused rather than requested again.
     */
    public void togglePlayPause() {
        if (mVideoView != null) {
            final boolean isPlaying = MediaStateUtil.isPlaying(mVideoView.getCurrentState())
                    || MediaStateUtil.isPlaying(mVideoView.getTargetState());
            if (isPlaying) {
                mVideoView.pause();
            } else {
                mVideoView.play();
            }
        }
    }

    public void onClickAdStitchingSeeMore() {
        // Nothing happens without a click listener or while ad stitching is not active.
        if (mOnAdStitchingClickListener == null || !isAdStitchingPlaying()) return;

        if (mAdStitching != null) {
            // The tracking URL is requested on a new background thread so the network call does
            // not block the UI thread; the click listener runs without waiting for it.
            new Thread(() -> MediaUtil.connectWithUrl(mAdStitching.getTrackUrl()))
                    .start();
        }

        mOnAdStitchingClickListener.onAdClick(mAdStitching);
    }

    /**
     * Flips the full-screen state through the feature; without a FullScreenFeature nothing
     * happens.
     */
    public void toggleFullScreen() {
        FullScreenFeature feature = getVideoViewFeature(FullScreenFeature.class);
        if (feature != null) {
            feature.setFullScreen(!feature.isFullScreen());
        }
    }

    public void toggleVerticalScaleType() {
        toggleScaleType();
    }

    /**
     * Cycles between two scale types: center crop switches to fit center, and any other type, fit
     * center included, switches to center crop. A refresh follows so scale-dependent views update.
     */
    public void toggleScaleType() {
        if (mVideoView != null) {
            int scaleType = mVideoView.getScaleType();
            final boolean vertical = scaleType == IVideoView.SCALE_TYPE_CENTER_CROP;
            if (vertical) {
                mVideoView.setScaleType(IVideoView.SCALE_TYPE_FIT_CENTER);
            } else {
                mVideoView.setScaleType(IVideoView.SCALE_TYPE_CENTER_CROP);
            }
            refreshComponents();
        }
    }

    /**
     * Requires a FullScreenFeature on the bound view; without one the call is ignored and
     * isFullScreen reports false.
     */
    public void setFullScreen(boolean fullScreen) {
        FullScreenFeature feature = getVideoViewFeature(FullScreenFeature.class);
        if (feature != null) {
            feature.setFullScreen(fullScreen);
        }
    }

    public boolean isFullScreen() {
        FullScreenFeature feature = getVideoViewFeature(FullScreenFeature.class);
        return feature != null && feature.isFullScreen();
    }

    /**
     * Compares against fixed counts: more than two video tracks here, more than one audio track
     * and at least one text track in the checks below.
     */
    public boolean isMultiVideoTrack() {
        return mVideoView != null && mVideoView.getVideoTracks() != null &&
                mVideoView.getVideoTracks().size() > 2;
    }

    public boolean isMultiAudioTrack() {
        return mVideoView != null && mVideoView.getAudioTracks() != null &&
                mVideoView.getAudioTracks().size() > 1;
    }

    public boolean hasTextTrack() {
        return mVideoView != null && mVideoView.getTextTracks() != null &&
                mVideoView.getTextTracks().size() > 0;
    }

    /**
     * True as soon as any text track reports closed captions; false with no view or no tracks.
     */
    public boolean hasClosedCaption() {
        if (mVideoView != null) {
            List<TextTrack> textTracks = mVideoView.getTextTracks();
            if (textTracks != null) {
                for (TextTrack track : textTracks) {
                    if (track.isClosedCaption()) return true;
                }
            }
        }
        return false;
    }

    public boolean isLive() {
        return mVideoView != null && mVideoView.isLive();
    }

    /**
     * The back listener gets the first chance and consumes the press by returning true. Otherwise
     * the press is consumed only when full-screen control is enabled and the view is full screen,
     * which then returns to the small screen; false lets the caller handle back itself.
     */
    public boolean back() {
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed()) {
            return true;
        }

        final boolean goSmallScreen = isFullScreenControlEnabled() && isFullScreen();
        if (goSmallScreen) {
            setFullScreen(false);
        }
        return goSmallScreen;
    }

    /**
     * A retry listener returning true takes over completely; otherwise the current media request
     * is stopped and reopened on the same view.
     */
    public void retry() {
        if (mOnRetryListener != null) {
            if (mOnRetryListener.onRetry(this)) {
                return;
            }
        }

        if (mVideoView != null) {
            // Stop runs before open; the request is read back from the view, so the same media is
            // opened again.
            mVideoView.stop();
            mVideoView.open(mVideoView.getMediaRequest());
        }
    }

    /**
     * Pans the video content horizontally when it is wider than the screen, which only happens
     * in portrait full screen with the vertical scale type. The translation is clamped so the
     * content edges never move inside the screen.
     *
     * @param x   event.getX() e.g.
     * @param dx  scroll() dx variable.
     * @param dy  scroll() dy variable.
     * @return true if the scroll was applied to the video content.
     */
    public boolean scrollVideoContentHorizontally(int x, int dx, int dy) {
        if (mVideoView == null) return false;

        // Bounds are the display width in pixels; the content position and width come from the
        // video view in the same units.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float videoContentWidth = mVideoView.getVideoContentWidth();
        float videoContentX = mVideoView.getVideoContentX();
        // When the content's right edge is already at or inside the screen, a negative dx (moving
        // the content further left) is refused.
        if (videoContentWidth + videoContentX <= screenWidth) {
            if (dx < 0) {
                return false;
            }
        }
        // When the content's left edge is already at or right of the screen edge, a positive dx
        // (moving it further right) is refused.
        if (videoContentX >= 0) {
            if (dx > 0) {
                return false;
            }
        }
        int currentOrientation = mVideoView.getCurrentOrientation();
        // Panning applies only in portrait full screen with center-crop scaling; in every other
        // layout the method reports false after the edge checks.
        if (ScreenRotationManager.isPortrait(currentOrientation) && mVideoView.isFullScreen()
                && mVideoView.getScaleType() == IVideoView.SCALE_TYPE_CENTER_CROP) {
            float contentTranslationX = mVideoView.getVideoContentTranslationX();
            // Clamps the right edge: with screen 1080, content width 1920, content X -400 and dx
            // -500, 1920-400-500 is 1020, below 1080, so the overshoot 440 (1920-400-1080) is
            // subtracted from the translation instead of dx, leaving the right edge at 1080.
            if (videoContentWidth + videoContentX + dx < screenWidth) {
                float right = videoContentWidth + videoContentX - screenWidth;
                mVideoView.setVideoContentTranslationX(contentTranslationX - right);
            } else if (videoContentX + dx > 0) {
                mVideoView.setVideoContentTranslationX(contentTranslationX - videoContentX);
            } else {
                // Within bounds the scroll delta is added to the current translation unchanged.
                mVideoView.setVideoContentTranslationX(contentTranslationX + dx);
            }
            return true;
        }
        return false;
    }

    /**
     * Looks the feature up on the currently bound view; the static overload is used when a
     * specific view must be queried, such as the one being unbound.
     */
    private <Feature extends NLVideoView.IVideoViewFeature> Feature getVideoViewFeature(
            Class<Feature> clazz) {
        return getVideoViewFeature(mVideoView, clazz);
    }

    private static <Feature extends NLVideoView.IVideoViewFeature> Feature getVideoViewFeature(
            NLVideoView videoView, Class<Feature> clazz) {
        return videoView != null ? videoView.getFeature(clazz) : null;
    }

    //=================================================
    //============== Methods for handling ==============
    //=================================================
    protected void onPositionUpdate(long pos) {
        // Position ticks drive the play-next check with the reported position rather than asking
        // the view again.
        refreshPlayNextView(pos);
    }

    /**
     * Runs the refresh immediately and cancels any posted refresh, since that one would only
     * repeat this work.
     */
    public void refreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        innerRefreshComponents();
    }

    /**
     * Defers a refresh to the handler; removing pending messages first coalesces bursts of
     * requests, such as several track-loaded callbacks, into one refresh.
     */
    protected void postRefreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        mHandler.sendEmptyMessage(MSG_REFRESH_COMPONENTS);
    }

    /**
     * Order matters: play-next is checked first, then flags are recomputed and tagged views
     * redrawn, then seek state, and refresh listeners run last so they see the finished state.
     */
    protected void innerRefreshComponents() {
        refreshPlayNextView();

        // Flags are read before and after refreshFlags to find which bits changed.
        long lastFlags = mFlagsHelper.getCurrentFlags();
        mFlagsHelper.refreshFlags();
        long curFlags = mFlagsHelper.getCurrentFlags();
        // XOR keeps only the changed bits, for example last 0b0101 and current 0b0110 give 0b0011.
        long changedFlags = lastFlags ^ curFlags;
        // When isInitialized reports false the changed mask becomes -1, which has every bit set,
        // so all tagged views are refreshed.
        changedFlags = mFlagsHelper.isInitialized(changedFlags) ? changedFlags : -1;
        if (changedFlags != 0) {
            mTagsHelper.refreshAllViews(curFlags, changedFlags);
        }

        // Seek state is refreshed even when no flag changed.
        mSeekStateHelper.refreshState();

        // A copy-on-write set, so a listener can remove itself during the callback.
        for (OnRefreshComponentsListener listener : mOnRefreshComponentsListeners) {
            listener.onRefreshComponents();
        }
    }

    /**
     * Used from full refreshes, where no position tick is at hand, so the current position is
     * asked from the view.
     */
    private void refreshPlayNextView() {
        refreshPlayNextView(getCurrentPosition());
    }

    /**
     * Requires play-next support, a bound view and a listener, and acts only during non-live
     * playback; outside these conditions the previous play-next state is left untouched.
     */
    private void refreshPlayNextView(long curPos) {
        if (mConfiguration.isSupportPlayNext() && mVideoView != null && mPlayNextListener != null) {
            // Live content has no fixed end, so the remaining-time threshold is not applied to it.
            if (MediaStateUtil.isPlayback(this) && !isLive()) {
                if (isArrivePlayNextShownSecs(curPos)) {
                    // The listener is asked only once per approach; an empty or null answer hides
                    // the play-next layout instead of showing it.
                    if (!mShowPlayNextViewCalled) {
                        mShowPlayNextViewCalled = true;
                        mUpNextText = mPlayNextListener.onShowPlayNextView(mVideoView.getMediaRequest());
                        if (mPlayNextLayout != null) {
                            if (TextUtils.isEmpty(mUpNextText)) {
                                mPlayNextLayout.hide();
                            } else {
                                mPlayNextLayout.show(mUpNextText);
                            }
                        }
                    }
                } else {
                    // Dropping back before the threshold, for example after seeking backwards,
                    // hides the view and allows the listener to be asked again later.
                    resetPlayNext();
                }
            }
        }
    }

    /**
     * Clears the once-only guard, hides the layout if present and forgets the up-next text, so
     * completion will not start the next item.
     */
    private void resetPlayNext() {
        mShowPlayNextViewCalled = false;
        if (mPlayNextLayout != null) {
            mPlayNextLayout.hide();
        }
        mUpNextText = null;
    }

    private boolean isArrivePlayNextShownSecs(long curPos) {
        // Remaining time is the range end minus the position, compared with the configured seconds
        // in milliseconds. With end 600000 and 10 seconds, position 592000 leaves 8000, which is
        // within 10000, so the view is due.
        return mSeekRange != null && mSeekRange.second - curPos <= mConfiguration.getPlayNextShownSecs() * 1000;
    }

    //==================================================================================
    //============== IMediaEventListener and MediaEventListener actions ==============
    //==================================================================================
    @Override
    public void onOpen(MediaRequest request) {
        // A new open discards ad-stitching info and returns to idle before listeners are told.
        mAdStitching = null;
        setControllerState(CONTROLLER_STATE_IDLE);

        mMediaEventListenersWrapper.onOpen(request);

        // Gestures are re-enabled unless an advertisement player exists and is showing, since
        // advertisement callbacks disable gestures while an ad is on screen.
        MediaAdvertisementPlayer advertisementPlayer = mVideoView == null ? null : mVideoView.getMediaAdvertisementPlayer();
        if (advertisementPlayer == null || !advertisementPlayer.isShowing()) {
            if (mGestureLayout != null) {
                mGestureLayout.setRequestedEnabled(true);
            }
        }
    }

    @Override
    public void onPrepared() {
        // Moving to playback already refreshes through onControllerStateChanged.
        setControllerState(CONTROLLER_STATE_PLAYBACK);

        // A further refresh is posted, so it runs after this callback and the forwarded listeners
        // have returned and reflects any changes they make.
        postRefreshComponents();

        mMediaEventListenersWrapper.onPrepared();
    }

    @Override
    public void onResume() {
        // Play and pause change what the flags report, so views refresh before listeners are told.
        refreshComponents();

        mMediaEventListenersWrapper.onResume();
    }

    @Override
    public void onPause() {
        refreshComponents();

        mMediaEventListenersWrapper.onPause();
    }

    @Override
    public void onCompletion() {
        // Playback of the current item is over, so its ad-stitching info is dropped.
        mAdStitching = null;
        // The next item is started only when play-next is supported, up-next text exists and the
        // listener accepts it; accepting shows buffering for the coming media and clears the
        // play-next state. Otherwise buffering is turned off.
        if (mPlayNextListener != null && !TextUtils.isEmpty(mUpNextText) &&
                mConfiguration.isSupportPlayNext() && mPlayNextListener.onPlayNext(mUpNextText)) {
            setBuffering(true);
            resetPlayNext();
        } else {
            setBuffering(false);
        }

        refreshComponents();

        mMediaEventListenersWrapper.onCompletion();
    }

    @Override
    public void onError(NLMediaError error) {
        // An error hides play-next and stops buffering before the state moves to error, so the
        // error refresh does not show stale indicators.
        resetPlayNext();
        setBuffering(false);

        setControllerState(CONTROLLER_STATE_ERROR);

        mMediaEventListenersWrapper.onError(error);
    }

    @Override
    public void onMediaStop(boolean internal) {
        // Stop clears play-next and ad state and buffering, then returns to idle, matching a
        // freshly opened controller.
        resetPlayNext();
        mAdStitching = null;
        setBuffering(false);

        setControllerState(CONTROLLER_STATE_IDLE);

        mMediaEventListenersWrapper.onMediaStop(internal);
    }

    @Override
    public void onMediaRelease(boolean internal) {
        mMediaEventListenersWrapper.onMediaRelease(internal);
    }

    @Override
    public void onSeek(long pos) {
        // A seek is shown as buffering until onSeekCompleted.
        setBuffering(true);

        refreshComponents();

        mMediaEventListenersWrapper.onSeek(pos);
    }

    @Override
    public void onSeekCompleted() {
        // Buffering ends when the seek completes.
        setBuffering(false);

        // When speed UI is supported, the speed currently selected in the speed layout is applied
        // again after the seek, if one is selected.
        if (mVideoView != null && mConfiguration.isSupportPlaybackSpeedUi()) {
            if (mPlaybackSpeedLayout != null && mPlaybackSpeedLayout.getCurrentSpeed() != null) {
                mVideoView.setPlaybackSpeed(mPlaybackSpeedLayout.getCurrentSpeed().floatValue());
            }
        }

        refreshComponents();

        mMediaEventListenersWrapper.onSeekCompleted();
    }

    @Override
    public void onVideoTracksLoaded(List<VideoTrack> videoTracks) {
        // Track lists change what the track checks above report, so a refresh is posted after
        // listeners have been told.
        mMediaEventListenersWrapper.onVideoTracksLoaded(videoTracks);

        postRefreshComponents();
    }

    @Override
    public void onVideoTrackChanged(VideoTrack videoTrack, boolean bitrateChanged) {
        mMediaEventListenersWrapper.onVideoTrackChanged(videoTrack, bitrateChanged);
    }

    @Override
    public void onAudioTracksLoaded(List<AudioTrack> audioTracks) {
        mMediaEventListenersWrapper.onAudioTracksLoaded(audioTracks);

        postRefreshComponents();
    }

    @Override
    public void onAudioTrackChanged(AudioTrack audioTrack) {
        mMediaEventListenersWrapper.onAudioTrackChanged(audioTrack);
    }

    @Override
    public void onTextTracksLoaded(List<TextTrack> textTracks) {
        this.mMediaEventListenersWrapper.onTextTracksLoaded(textTracks);

        postRefreshComponents();
    }

    @Override
    public void onTextTrackChanged(TextTrack textTrack) {
        mMediaEventListenersWrapper.onTextTrackChanged(textTrack);
    }

    @Override
    public void onBuffering() {
        setBuffering(true);

        refreshComponents();

        mMediaEventListenersWrapper.onBuffering();
    }

    @Override
    public void onBufferingCompleted(long pos) {
        setBuffering(false);

        refreshComponents();

        mMediaEventListenersWrapper.onBufferingCompleted(pos);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mMediaEventListenersWrapper.onVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekRangeChanged(long min, long max) {
        // Only the stored range changes here; views see it at the next refresh or position tick.
        mSeekRange = Pair.create(min, max);

        mMediaEventListenersWrapper.onSeekRangeChanged(min, max);
    }

    @Override
    public void onAdvancedEvent(int what, Bundle params) {
        // 10089: ad stitching opened, 10092: ad stitching closed
        if (what == IMediaEventListener.ADV_EVENT_AD_STITCHING_START) {
            // The URI and trace URI extras become the ad's click URL and tracking URL used by
            // onClickAdStitchingSeeMore.
            String uri = params.getString(NLMediaConstants.EXTRA_KEY_URI);
            String traceUri = params.getString(NLMediaConstants.EXTRA_KEY_TRACE_URI);
            // Starting an ad records it, disables gestures and hides the control bar; the visual
            // update itself is posted.
            mAdStitching = new AdStitchingInfo(uri, traceUri);
            if (mGestureLayout != null) {
                mGestureLayout.setRequestedEnabled(false);
            }
            postRefreshComponents();
            mControlBarsHelper.hideControlBar();
        } else if (what == IMediaEventListener.ADV_EVENT_AD_STITCHING_LIST_END) {
            // At the end of the ad list the ad info is cleared and gestures are allowed again.
            mAdStitching = null;
            if (mGestureLayout != null) {
                mGestureLayout.setRequestedEnabled(true);
            }
            postRefreshComponents();
        }

        // Every advanced event is forwarded to listeners, including ones this controller does not
        // handle.
        mMediaEventListenersWrapper.onAdvancedEvent(what, params);
    }

    //======================================================
    //============== AdvertisementEventListener ==============
    //======================================================
    @Override
    public void onAdvertisementOpen(MediaAdvertisementPlayer.MediaAdSlot mediaAdSlot) {
        // Gestures are turned off while an advertisement slot is open and back on when it closes.
        if (mGestureLayout != null) {
            mGestureLayout.setRequestedEnabled(false);
        }
    }

    @Override
    public void onAdvertisementClosed(MediaAdvertisementPlayer.MediaAdSlot mediaAdSlot) {
        if (mGestureLayout != null) {
            mGestureLayout.setRequestedEnabled(true);
        }
    }

    //==================================================
    //============== Modular organization ==============
    //==================================================
    private final Set<IVideoControllerModule> mModules = new CopyOnWriteArraySet<>();

    public void addModule(IVideoControllerModule module) {
        // Adding a module that is already present is ignored, so onAddedToController is not called
        // twice.
        if (mModules.contains(module)) return;

        mModules.add(module);
        module.onAddedToController(this);
    }

    public void removeModule(IVideoControllerModule module) {
        // onRemovedFromController fires only when the module was actually registered.
        if (mModules.remove(module)) {
            module.onRemovedFromController(this);
        }
    }

    //=================================================================
    //============== Methods about OnSeekStateChangeListener ==============
    //=================================================================
    public void addOnSeekStateChangeListener(ISeekStateSupport.OnSeekStateChangeListener listener) {
        // Seek state listeners are held by SeekStateHelper, not by this controller.
        mSeekStateHelper.addOnSeekStateChangeListener(listener);
    }

    public void removeOnSeekStateChangeListener(ISeekStateSupport.OnSeekStateChangeListener listener) {
        mSeekStateHelper.removeOnSeekStateChangeListener(listener);
    }

    //=========================================================
    //============== MediaGesture Description ==============
    //=========================================================
    private final MediaGestureDetector.WrappedListMediaGestureListener mMediaGestureListenersWrapper =
            new MediaGestureDetector.WrappedListMediaGestureListener();

    /**
     * Gesture listeners are held in the wrapper handed to whichever gesture layout is attached, so
     * they survive the layout being replaced.
     */
    public void addMediaGestureListener(MediaGestureDetector.OnMediaGestureListener listener) {
        mMediaGestureListenersWrapper.add(listener);
    }

    public void removeMediaGestureListener(MediaGestureDetector.OnMediaGestureListener listener) {
        mMediaGestureListenersWrapper.remove(listener);
    }

    //=========================================================
    //============== MediaEventListener Description ==============
    //=========================================================
    private final IMediaEventListener.WrappedListMediaEventListener mMediaEventListenersWrapper =
            new IMediaEventListener.WrappedListMediaEventListener();

    /**
     * Listeners registered here receive the media callbacks forwarded at the end of each handler
     * above.
     */
    public void addMediaEventListener(IMediaEventListener listener) {
        mMediaEventListenersWrapper.add(listener);
    }

    public void removeMediaEventListener(IMediaEventListener listener) {
        mMediaEventListenersWrapper.remove(listener);
    }

    //=========================================================
    //============== OnPositionUpdate Description ==============
    //=========================================================
    private final OnPositionUpdateSupport.WrappedListPositionUpdateListener mPositionUpdateListenersWrapper =
            new OnPositionUpdateSupport.WrappedListPositionUpdateListener() {
                @Override
                public void onPositionUpdate(long pos) {
                    // The controller handles the tick first, then the wrapper's own implementation
                    // passes it to registered listeners.
                    NLVideoController.this.onPositionUpdate(pos);

                    super.onPositionUpdate(pos);
                }
            };

    /**
     * Position listeners receive ticks only while a video view is bound, because the wrapper is
     * attached in bindVideoView.
     */
    public void addOnPositionUpdateListener(OnPositionUpdateSupport.OnPositionUpdateListener listener) {
        mPositionUpdateListenersWrapper.add(listener);
    }

    public void removeOnPositionUpdateListener(OnPositionUpdateSupport.OnPositionUpdateListener listener) {
        mPositionUpdateListenersWrapper.remove(listener);
    }

    //=====================================================================
    //============== OnRefreshComponentsListener Description ==============
    //=====================================================================
    private final Set<OnRefreshComponentsListener> mOnRefreshComponentsListeners = new
            CopyOnWriteArraySet<>();

    /**
     * Listeners run at the end of every refresh, whether immediate or posted.
     */
    public void addOnRefreshComponentsListener(OnRefreshComponentsListener listener) {
        mOnRefreshComponentsListeners.add(listener);
    }

    public void removeOnRefreshComponentsListener(OnRefreshComponentsListener listener) {
        mOnRefreshComponentsListeners.remove(listener);
    }

    /**
     * Receives username-overlay tags and decides kill-user-session tags; see
     * onVcidUsernameOverlayDetected.
     */
    public void setOnVcidDetectedListener(Id3Feature.OnVcidDetectedListener vcidDetectedListener) {
        this.mVcidDetectedListener = vcidDetectedListener;
    }

    /**
     * Decides kill-session requests reported by the Id3Feature; see onKillSession.
     */
    public void setOnVcidKillSessionListener(Id3Feature.OnVcidKillSessionListener vcidKillSessionListener) {
        this.mVcidKillSessionListener = vcidKillSessionListener;
    }

    /**
     * A new listener triggers a refresh so the play-next check runs with it straight away.
     */
    public void setPlayNextListener(PlayNextListener playNextListener) {
        if (mPlayNextListener != playNextListener) {
            mPlayNextListener = playNextListener;
            refreshComponents();
        }
    }

    /**
     * Replaces the default click action; passing null disables onClickAdStitchingSeeMore.
     */
    public void setOnAdStitchingClickListener(OnAdStitchingClickListener clickListener) {
        mOnAdStitchingClickListener = clickListener;
    }

    /**
     * A listener returning true from onRetry stops the default stop-and-reopen in retry.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    /**
     * Consulted first by back; returning true consumes the press.
     */
    public void setOnBackPressedListener(OnBackPressedListener backListener) {
        mOnBackPressedListener = backListener;
    }

    /**
     * Called from initHelpers after all helpers are composed and before style attributes are
     * applied.
     */
    @Deprecated
    protected void initHelpers() {
    }

    /**
     * Invoked from onClickAdStitchingSeeMore with the current ad-stitching info, after the
     * tracking request has been started.
     */
    public interface OnAdStitchingClickListener {
        void onAdClick(AdStitchingInfo adStitching);
    }

    /**
     * Called at the end of every component refresh, after flags, tagged views and seek state are
     * updated.
     */
    public interface OnRefreshComponentsListener {
        void onRefreshComponents();
    }

    /**
     * Descendant views implementing this are registered on attach and unregistered on removal;
     * modules can also be added directly with addModule.
     */
    public interface IVideoControllerModule {
        /**
         * Called once when the module is registered, including modules found among the
         * controller's descendants.
         */
        void onAddedToController(NLVideoController controller);

        /**
         * Called only if the module was registered, when it is removed or its view leaves the
         * hierarchy.
         */
        void onRemovedFromController(NLVideoController controller);

        /**
         * Invoked after the controller has bound the new video view.
         *
         * @param videoView can be null.
         */
        void onControllerSetVideoView(NLVideoView videoView);
    }
}
