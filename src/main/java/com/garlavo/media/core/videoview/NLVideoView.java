/*
 * A FrameLayout that stacks a video surface view under a subtitle (text track) view and forwards
 * the media-player API to whichever registered player is current. Client listeners are kept in
 * wrapper lists owned by the view. Those wrappers are attached to the current player in bindPlayer
 * and detached in unbindPlayer, so listeners survive a player switch. Optional behaviour (full
 * screen, position updates, advertisements and others) lives in features kept in a map keyed by
 * class, and the matching public methods do nothing when the feature is absent. Window attachment,
 * visibility and screen on/off events pause or resume playback and switch the rotation observer on
 * or off.
 */
package com.garlavo.media.core.videoview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.view.ViewCompat;

import com.garlavo.media.core.MediaAdvertisementPlayer;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.assist.FullScreenManager;
import com.garlavo.media.core.assist.ScreenRotationManager;
import com.garlavo.media.core.assist.ScreenStateManager;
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
import com.garlavo.media.core.player.NLMediaInfo;
import com.garlavo.media.core.player.NLVideoPlayer;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.feature.AdvertisementFeature;
import com.garlavo.media.core.videoview.feature.FullScreenFeature;
import com.garlavo.media.core.videoview.feature.Id3Feature;
import com.garlavo.media.core.videoview.feature.PositionUpdateFeature;
import com.garlavo.media.core.videoview.feature.ScanChildFeature;
import com.garlavo.media.nlplayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main view to control videos, including play/pause/stop/release and seek.
 */
public class NLVideoView extends FrameLayout implements IVideoView, OnPositionUpdateSupport {

    /**
     * The surface view used for rendering. setSurfaceView replaces it and may set it to null, so
     * every use below checks for null.
     */
    protected NLVideoSurfaceView mVideoSurfaceView;
    protected NLVideoTextTrackRenderView mVideoTextTrackRenderView;

    /**
     * Set to the default NLVideoPlayer in the constructor and changed afterwards only by
     * switchMediaPlayer. The delegating methods and setSurfaceView use it without a null check.
     */
    protected IMediaPlayer.IMultiPlayerSupportedMediaPlayer mCurrentMediaPlayer;
    /**
     * Registered players keyed by getPlayerId(). Putting a player whose id is already present
     * replaces the old entry.
     */
    private final ArrayMap<String, IMediaPlayer.IMultiPlayerSupportedMediaPlayer> mMediaPlayers = new ArrayMap<>(4);
    /**
     * At most one feature per runtime class; see addFeature for how duplicates are dropped.
     */
    private final Map<Class<? extends IVideoViewFeature>, IVideoViewFeature> mFeatures = new HashMap<>();

    /**
     * ArraySet-backed listener sets, so adding the same listener twice keeps a single entry.
     */
    private final Set<OnWindowFocusChangedListener> mOnWindowFocusChangedListeners = new ArraySet<>();
    private final Set<OnScreenRotationChangedListener> mOnScreenRotationChangedListeners = new ArraySet<>();
    private final Set<OnSwitchPlayerListener> mOnSwitchPlayerListeners = new ArraySet<>();

    /**
     * This single wrapper object is what bindPlayer registers on a player. Client listeners are
     * added to the wrapper, never to a player, which keeps them receiving events after
     * switchMediaPlayer.
     */
    protected final IMediaEventListener.WrappedListMediaEventListener
            mMediaEventListenersWrapper = new IMediaEventListener.WrappedListMediaEventListener();
    private final IMetadataUpdateListener.WrappedListMetadataUpdateListener
            mMetadataUpdateListenersWrapper = new IMetadataUpdateListener.WrappedListMetadataUpdateListener();
    private final DrmEventListener.WrappedListDrmEventListener
            mDrmEventListenersWrapper = new DrmEventListener.WrappedListDrmEventListener();

    /**
     * Installed in the constructor as this layout's own OnHierarchyChangeListener. It fans out to
     * the listeners given to addOnHierarchyChangeListener.
     */
    private final WrappedListHierarchyChangeListener
            mHierarchyChangeListenersWrapper = new WrappedListHierarchyChangeListener();

    /**
     * Refreshed on attach, detach and visibility changes, and in the rotation observer's callback.
     */
    private int mCurrentOrientation;

    // Whether should resume when the screen back on.
    private boolean mResumeWhenScreenOn = false;

    /**
     * Remembered so setSurfaceView can apply it to any later surface view; it is only applied on
     * API 17 and up.
     */
    private boolean mSurfaceViewSecure = true;

    /**
     * Remembered for the same reason; setSurfaceView and setZOrderMediaOverlay push it to the
     * surface view.
     */
    private boolean mSurfaceViewZOrderMediaOverlay = false;

    /**
     * Read only in setSurfaceView, so changing it affects the next surface view set, not the
     * current one.
     */
    private boolean mSurfaceViewDefaultRequestFocus = false;

    public NLVideoView(Context context) {
        this(context, null);
    }

    public NLVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to an opaque black background when none is set or the view is not opaque.
        if (getBackground() == null || !isOpaque()) {
            setBackgroundColor(0xFF000000);
        }

        // Initialize screen state receiver if needed.
        ScreenStateManager.createInstance(context);

        // Get a new text track view from subclass now.
        mVideoTextTrackRenderView = createTextTrackRenderView(context);

        // The default player is made current and registered before setSurfaceView runs, because
        // setSurfaceView calls setSurfaceHolder on mCurrentMediaPlayer.
        NLVideoPlayer videoPlayer = new NLVideoPlayer(context);
        mCurrentMediaPlayer = videoPlayer;
        // The returned previous player is ignored here because the map is still empty.
        addMediaPlayer(videoPlayer);

        // Load the render view to the player.
        videoPlayer.setTextTrackRenderView(mVideoTextTrackRenderView);

        // Bind events to the video player.
        bindPlayer(videoPlayer);

        // Create the default surface view and add it.
        NLVideoSurfaceView videoSurfaceView = new NLVideoSurfaceView(context);
        // With add=true the surface view is inserted at index 0, below the text track view that
        // createTextTrackRenderView added earlier. No old surface view exists yet, so no styles
        // are copied.
        setSurfaceView(videoSurfaceView, true);

        // Seeds the orientation; refreshScreenRotation and the rotation observer keep it up to
        // date after this.
        mCurrentOrientation = ScreenRotationManager.getCurrentOrientation(context);

        // Initialize all built-in features, then apply the styleable attributes if any.
        initFeatures();
        // initStyleable only configures FullScreenFeature, so features must already be added. If a
        // subclass leaves that feature out, the attributes are ignored.
        if (null != attrs) {
            initStyleable(context, attrs);
        }

        // Syncs the surface view with the feature's state, which the m_fullScreen attribute may
        // just have set.
        videoSurfaceView.setFullScreen(isFullScreen());

        // Reads mVideoSurfaceView when the callback fires, so surface views swapped in later also
        // follow full-screen changes. Nothing is registered if FullScreenFeature is missing at
        // this point.
        addOnFullScreenChangedListener(fullScreen -> {
            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.setFullScreen(fullScreen);
            }
        });

        // Registered on the wrapper, so the surface view gets video dimensions from whichever
        // player is current.
        addMediaEventListener(new IMediaEventListener.SimpleMediaEventListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (mVideoSurfaceView != null)
                    mVideoSurfaceView.setVideoSize(width, height);
            }
        });

        // Hierarchy changes of this layout are forwarded to the wrapper's listeners from here on.
        setOnHierarchyChangeListener(mHierarchyChangeListenersWrapper);

        // Apply the screen rotation state requested while the observer was not yet initialized.
        if (mRendingScreenRotationEnabled != null) {
            // To make sure the specified value is applied to the observer.
            mScreenRotationObserver.setEnabled(mRendingScreenRotationEnabled);
            // Cleared after being applied once; from now on the observer exists and
            // refreshScreenRotation talks to it directly.
            mRendingScreenRotationEnabled = null;
        }
    }

    /**
     * Override the default surface view to customize itself.
     */
    public void setSurfaceView(final NLVideoSurfaceView surfaceView, boolean add) {
        // The old view is kept until the end so its settings can be copied before it is removed.
        final NLVideoSurfaceView oldSurfaceView = mVideoSurfaceView;
        mVideoSurfaceView = surfaceView;

        // Copying happens only when both views exist. On the constructor's first call there is no
        // old view, so the new one keeps its own defaults.
        if (oldSurfaceView != null && surfaceView != null) {
            // Copy view styles to new video view.
            // 1. Translation X.
            surfaceView.setTranslationX(oldSurfaceView.getTranslationX());
            // 2. Video size.
            surfaceView.setVideoSize(oldSurfaceView.getVideoWidth(), oldSurfaceView.getVideoHeight());
            // 3. Scale type.
            surfaceView.setScaleType(oldSurfaceView.getScaleType());
            // 4. Scale type always enabled.
            surfaceView.setScaleTypeAlwaysEnabled(oldSurfaceView.isScaleTypeAlwaysEnabled());
            // 5. Scale size.
            surfaceView.setScaleSize(oldSurfaceView.getScaleSize());
            // 6. Visibility.
            surfaceView.setVisibility(oldSurfaceView.getVisibility());
        }

        if (surfaceView != null) {
            // The remembered focus, z-order and secure settings are applied to every new surface
            // view.
            surfaceView.initFocus(mSurfaceViewDefaultRequestFocus);
            surfaceView.setZOrderMediaOverlay(mSurfaceViewZOrderMediaOverlay);
            // setSecure is only available from API 17 (JELLY_BEAN_MR1).
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Set secure flag.
                surfaceView.setSecure(mSurfaceViewSecure);
            }

            // Add new surface view
            if (add) {
                // A view that already has a parent cannot be added. The error is logged, but the
                // view still becomes current and still gets the player's surface holder.
                if (surfaceView.getParent() == null) {
                    // Full size and centred, matching the text track view.
                    FrameLayout.LayoutParams layoutParams = generateMatchParentLayoutParams();
                    surfaceView.setLayoutParams(layoutParams);
                    // The params: index 0 means that the view will be put in the head of the hierarchy.
                    addView(surfaceView, 0, layoutParams);
                } else {
                    Log.e("NLVideoView", "Failed to add a surface view to NLVideoView, " +
                            "the surface view already has a parent.");
                }
            }

            // Refresh surface view settings.
            surfaceView.setFullScreen(isFullScreen());

            // The text track view lays subtitles out using the surface view's video measure, so it
            // must follow the surface view that is current.
            if (mVideoTextTrackRenderView != null) // Subtitles should be relative to the surface view.
                mVideoTextTrackRenderView.setVideoMeasure(surfaceView.getVideoMeasure());

            // Set surface holder to the current player.
            mCurrentMediaPlayer.setSurfaceHolder(surfaceView.getHolder());
        } else {
            // Subtitles should be relative to the surface view.
            if (mVideoTextTrackRenderView != null)
                mVideoTextTrackRenderView.setVideoMeasure(null);

            // With no surface view, the player's holder is cleared so it has nowhere to draw.
            mCurrentMediaPlayer.setSurfaceHolder(null);
        }

        // Must be after using the old surface view, remove old surface view.
        removeView(oldSurfaceView);
    }

    /**
     * Init all built-in features by default.
     */
    protected void initFeatures() {
        // Each add method goes through addFeature, which ignores a second feature of the same
        // class. A subclass can override a single add method to skip or replace one feature.
        // FullScreenFeature has to be present before the constructor registers its full-screen
        // listener.
        addScanChildFeature();
        addFullScreenFeature();
        addId3Feature();
        addPositionUpdateFeature();
        addAdvertisementFeature();
    }

    protected void addScanChildFeature() {
        addFeature(new ScanChildFeature());
    }

    protected void addFullScreenFeature() {
        addFeature(new FullScreenFeature());
    }

    protected void addId3Feature() {
        addFeature(new Id3Feature());
    }

    protected void addPositionUpdateFeature() {
        addFeature(new PositionUpdateFeature());
    }

    protected void addAdvertisementFeature() {
        addFeature(new AdvertisementFeature());
    }

    /**
     * Get style from layout.
     */
    protected void initStyleable(Context context, AttributeSet attrs) {
        // Every attribute read here configures FullScreenFeature, so without that feature the
        // attributes are not read at all.
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_NLVideoView, 0, 0);
        // Full screen.
        boolean fullScreen = typedArray.getBoolean(R.styleable.M_NLVideoView_m_fullScreen, false);

        //Full screen - SystemUiChanges.
        boolean isSystemUiChangesSupported = typedArray.getBoolean(R.styleable.M_NLVideoView_m_fullScreenSystemUiSupported, true);

        // Full screen on landscape.
        Boolean isFreeFullScreenOnLandscape = typedArray.hasValue(R.styleable.M_NLVideoView_m_fullScreenOnLandscape) ?
                typedArray.getBoolean(R.styleable.M_NLVideoView_m_fullScreenOnLandscape, false) : null;

        // Full screen orientation.
        final int orientation = typedArray.getInt(R.styleable.M_NLVideoView_m_fullScreenOrientation, 2);
        // Maps the attribute's index to an ActivityInfo constant. For example, a value of 3 gives
        // SCREEN_ORIENTATION_LANDSCAPE, while 2, an absent attribute or any unknown index gives
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        int fullScreenOrientation;
        switch (orientation) {
            case 0:
                fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            case 1:
                fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case 3:
                fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 4:
                fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 2:
            default:
                fullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        // Recycled only after every value has been read from the TypedArray.
        typedArray.recycle();

        // Apply the configurations.
        fullScreenFeature.setInitializeFullScreen(fullScreen);
        fullScreenFeature.setFullScreenSystemUiEnabled(isSystemUiChangesSupported);
        // The value is null when the attribute is absent, so the feature receives "not set" rather
        // than false.
        fullScreenFeature.setFullScreenOnLandscape(isFreeFullScreenOnLandscape);
        fullScreenFeature.setFullScreenOrientation(fullScreenOrientation);
    }

    /**
     * Creates the text track render view and adds it to this view.
     * You can override this method to customize the instance of your subclass.
     *
     * @param context The context used to create the view.
     * @return The created text track render view.
     */
    protected NLVideoTextTrackRenderView createTextTrackRenderView(Context context) {
        // Runs inside NLVideoView's constructor, before any subclass constructor body, so a
        // subclass override sees its own fields still uninitialized. It must add the view itself;
        // the caller only stores the returned reference.
        NLVideoTextTrackRenderView textTrackRenderView = new NLVideoTextTrackRenderView(context);
        FrameLayout.LayoutParams layoutParams = generateMatchParentLayoutParams();
        textTrackRenderView.setLayoutParams(layoutParams);
        addView(textTrackRenderView, layoutParams);
        return textTrackRenderView;
    }

    @Override
    protected void onAttachedToWindow() {
        // The current screen state is applied at once. If the view is attached while playing and
        // the screen is off, playback pauses immediately rather than waiting for the next screen
        // event.
        super.onAttachedToWindow();

        // Set play state and register screen state receiver.
        setPlayStateByScreenState(ScreenStateManager.getInstance().isScreenOn());
        // Paired with the unregister in onDetachedFromWindow, so only attached views react to
        // screen events.
        ScreenStateManager.getInstance().registerScreenStateReceiver(mScreenStateReceiver);

        // Attached now, so the observer is enabled if the view is also shown.
        refreshScreenRotation(true);
    }

    // Called when the screen state changed. @see ScreenStateManager
    private final ScreenStateManager.ScreenStateReceiver mScreenStateReceiver = new ScreenStateManager.ScreenStateReceiver() {
        @Override
        public void onScreenStateChanged(boolean on) {
            setPlayStateByScreenState(on);
        }
    };

    /**
     * Acts only in a playback state and only when the current player does not support background
     * play. Trace: screen off while playing leads to pause() and the flag set to true; screen on
     * then leads to play() and the flag cleared. A video the user paused never sets the flag, so
     * it stays paused when the screen comes back on.
     */
    private void setPlayStateByScreenState(boolean on) {
        if (MediaStateUtil.isPlayback(getCurrentState()) && !isSupportPlayInBackground()) {
            if (on) {
                // When the screen turned on should resume play if needed.
                if (mResumeWhenScreenOn) {
                    play();
                    mResumeWhenScreenOn = false;
                }
            } else if (MediaStateUtil.isPlaying(getCurrentState())) {
                // Pause and set the flag.
                pause();
                mResumeWhenScreenOn = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops screen callbacks from reaching a detached view.
        super.onDetachedFromWindow();

        ScreenStateManager.getInstance().unregisterScreenStateReceiver(mScreenStateReceiver);

        // Passing false always disables the observer while detached.
        refreshScreenRotation(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility can change while the view stays attached, so the real attachment state is
        // passed through.
        refreshScreenRotation(ViewCompat.isAttachedToWindow(this));
    }

    /**
     * isShown requires this view and all its ancestors to be visible, so the observer runs only
     * while the video is actually on screen.
     */
    private void refreshScreenRotation(boolean attached) {
        // Update current orientation.
        mCurrentOrientation = ScreenRotationManager.getCurrentOrientation(getContext());

        // Warning: Called when constructing methods (#onVisibilityChanged), observer is null.
        if (mScreenRotationObserver == null) {
            // onVisibilityChanged can fire inside the super constructor, before field initializers
            // run. The wanted state is therefore stored, and the constructor applies it at its
            // end.
            mRendingScreenRotationEnabled = attached && isShown();
        } else {
            mScreenRotationObserver.setEnabled(attached && isShown());
        }
    }

    /**
     * A field initializer, so it runs after the super constructor, when getContext() is available,
     * and before the constructor body.
     */
    private final ScreenRotationManager.ScreenRotationObserver mScreenRotationObserver = new ScreenRotationManager.ScreenRotationObserver(getContext()) {
        @Override
        public void onScreenRotationChanged(int previousOrientation, int currentOrientation) {
            // Update current orientation.
            mCurrentOrientation = currentOrientation;

            // Notify listeners.
            for (OnScreenRotationChangedListener listener : mOnScreenRotationChangedListeners)
                listener.onScreenRotationChanged(previousOrientation, currentOrientation);
        }
    };

    /**
     * null means no pending value. It has no initializer, so a value stored during the super
     * constructor is not overwritten.
     */
    private Boolean mRendingScreenRotationEnabled;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Forwards each window focus change to every registered listener after the framework
        // handles it.
        super.onWindowFocusChanged(hasWindowFocus);

        for (OnWindowFocusChangedListener listener : mOnWindowFocusChangedListeners)
            listener.onWindowFocusChanged(hasWindowFocus);
    }

    // --------------------------- Defines ---------------------------

    public interface IVideoViewFeature {
        /**
         * addFeature calls onAdded once, after the feature is put in the map. removeFeature calls
         * onRemoved while the feature is still registered.
         */
        void onAdded(NLVideoView nlVideoView);

        void onRemoved(NLVideoView nlVideoView);
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChanged(boolean hasWindowFocus);
    }

    public interface OnScreenRotationChangedListener {
        void onScreenRotationChanged(int previousOrientation, int currentOrientation);
    }

    public interface OnSwitchPlayerListener {
        /**
         * Called after the new player is current and bound, and before its onChosen, with the
         * bundle returned by the old player's onAbandoned.
         */
        void onSwitchPlayer(IMediaPlayer newPlayer, IMediaPlayer abandonedMediaPlayer,
                            PlayerInfoBundle playerInfoBundle);
    }

    // --------------------------- Methods Basic ---------------------------

    public NLVideoTextTrackRenderView getTextTrackRenderView() {
        return mVideoTextTrackRenderView;
    }

    public TextTrackStyleConfigurator editTextTrackStyle() {
        // Returns a new configurator on every call, wrapping the current render view, or null if
        // there is no render view.
        return mVideoTextTrackRenderView == null ? null : new TextTrackStyleConfigurator(mVideoTextTrackRenderView);
    }

    /**
     * Do not held any reference of the result returned by this method, it could not always keep the
     * same object.
     */
    public NLVideoSurfaceView getSurfaceView() {
        return mVideoSurfaceView;
    }

    @Override
    public void setScaleType(int scaleType) {
        // Scale type 0 also clears the horizontal offset of the video and the subtitles.
        if (scaleType == 0) {
            // Reset the video position.
            setVideoContentTranslationX(0);
        }

        if (mVideoSurfaceView != null) {
            // Subtitles are re-laid out only when the surface view's setScaleType returns true.
            if (mVideoSurfaceView.setScaleType(scaleType) && mVideoTextTrackRenderView != null) {
                // Should trigger the subtitles to get correct layout params if needed.
                mVideoTextTrackRenderView.requestLayout();
            }
        }
    }

    /**
     * The value may be null and is passed through as given; the subtitle relayout follows the same
     * rule as setScaleType.
     */
    public void setScaleSize(Float scaleSize) {
        if (mVideoSurfaceView != null)
            if (mVideoSurfaceView.setScaleSize(scaleSize) && mVideoTextTrackRenderView != null)
                mVideoTextTrackRenderView.requestLayout();
    }

    public Float getScaleSize() {
        return mVideoSurfaceView == null ? null : mVideoSurfaceView.getScaleSize();
    }

    @Override
    public int getScaleType() {
        return mVideoSurfaceView != null ? mVideoSurfaceView.getScaleType() : 0;
    }

    /**
     * The text track view is relaid out only after the surface view reports true from the update.
     */
    public void setScaleTypeAlwaysEnabled(boolean enabled) {
        // Must update text track view after video scale type updated.
        if (mVideoSurfaceView != null && mVideoSurfaceView.setScaleTypeAlwaysEnabled(enabled)) {
            if (mVideoTextTrackRenderView != null) {
                mVideoTextTrackRenderView.requestLayout();
            }
        }
    }

    public boolean isScaleTypeAlwaysEnabled() {
        return mVideoSurfaceView != null && mVideoSurfaceView.isScaleTypeAlwaysEnabled();
    }

    /**
     * Showing restores subtitles only when the current player reports at least one text track.
     * Hiding uses GONE for both views, so neither takes part in layout.
     */
    public void setVideoContentVisible(boolean visible) {
        if (visible) {
            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.setVisibility(View.VISIBLE);
            }

            if (mVideoTextTrackRenderView != null && getTextTracks() != null && !getTextTracks().isEmpty()) {
                mVideoTextTrackRenderView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.setVisibility(View.GONE);
            }

            if (mVideoTextTrackRenderView != null) {
                mVideoTextTrackRenderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Video and subtitles get the same offset so subtitles stay over the video. Without a surface
     * view, nothing is moved.
     */
    public void setVideoContentTranslationX(float translationX) {
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setTranslationX(translationX);
            if (mVideoTextTrackRenderView != null)
                mVideoTextTrackRenderView.setTranslationX(translationX);
        }
    }

    /**
     * Stored for later surface views and applied to the current one at once.
     */
    public void setZOrderMediaOverlay(boolean enabled) {
        mSurfaceViewZOrderMediaOverlay = enabled;
        if (mVideoSurfaceView != null) mVideoSurfaceView.setZOrderMediaOverlay(enabled);
    }

    public float getVideoContentTranslationX() {
        return mVideoSurfaceView != null ? mVideoSurfaceView.getTranslationX() : 0;
    }

    public float getVideoContentX() {
        return mVideoSurfaceView != null ? mVideoSurfaceView.getX() : 0;
    }

    public float getVideoContentWidth() {
        return mVideoSurfaceView != null ? mVideoSurfaceView.getWidth() : 0;
    }

    // --------------------------- Methods Extras ---------------------------

    public IMediaPlayer.IMultiPlayerSupportedMediaPlayer addMediaPlayer(IMediaPlayer.IMultiPlayerSupportedMediaPlayer mediaPlayer) {
        // Returns the player previously registered under the same id, or null. For example, adding
        // a second player whose id matches the default player's would return the default player
        // and replace it in the map.
        return mMediaPlayers.put(mediaPlayer.getPlayerId(), mediaPlayer);
    }

    public void removeMediaPlayer(IMediaPlayer.IMultiPlayerSupportedMediaPlayer mediaPlayer) {
        removeMediaPlayer(mediaPlayer.getPlayerId());
    }

    /**
     * Only the map entry is removed. A current player removed here stays current and bound.
     */
    public void removeMediaPlayer(String mediaPlayerId) {
        mMediaPlayers.remove(mediaPlayerId);
    }

    public IMediaPlayer.IMultiPlayerSupportedMediaPlayer getMediaPlayer(String playerId) {
        // A null id returns null without a lookup.
        return playerId == null ? null : mMediaPlayers.get(playerId);
    }

    /**
     * An unknown or null id is ignored.
     */
    public void switchMediaPlayer(String playerId) {
        IMediaPlayer.IMultiPlayerSupportedMediaPlayer mediaPlayer = getMediaPlayer(playerId);
        if (mediaPlayer != null) {
            switchMediaPlayer(mediaPlayer);
        }
    }

    /**
     * Switch a media player, including a new media player and auto abandon the old one.
     *
     * @param newMediaPlayer After the switching, maybe you need to open a same media with the same
     *                       playback position. So this method does not open a media automatically.
     */
    public IMediaPlayer.IMultiPlayerSupportedMediaPlayer switchMediaPlayer(IMediaPlayer.IMultiPlayerSupportedMediaPlayer newMediaPlayer) {
        // The value returned is the player that newMediaPlayer displaced by sharing its id when it
        // was registered here. It is null if newMediaPlayer was already registered or no player
        // used that id.
        IMediaPlayer.IMultiPlayerSupportedMediaPlayer newMediaPlayerIfAdded = null;
        if (!mMediaPlayers.containsValue(newMediaPlayer)) {
            newMediaPlayerIfAdded = addMediaPlayer(newMediaPlayer);
        }
        IMediaPlayer.IMultiPlayerSupportedMediaPlayer oldMediaPlayer = mCurrentMediaPlayer;

        // Switching to the current player only registers it; nothing is unbound or notified.
        if (oldMediaPlayer == newMediaPlayer) {
            return newMediaPlayerIfAdded;
        }

        // Unbind and abandon the old player, then update the current player before binding it,
        // so the switch listeners and the method onChosen already see the new player.
        unbindPlayer(oldMediaPlayer);
        // The old player's onAbandoned result is handed unchanged to each switch listener and to
        // the new player's onChosen. No media is opened on the new player.
        PlayerInfoBundle playerInfoBundle = oldMediaPlayer.onAbandoned();
        mCurrentMediaPlayer = newMediaPlayer;
        bindPlayer(newMediaPlayer);

        // By now getCurrentMediaPlayer() returns the new player, so listeners can call it
        // directly.
        for (OnSwitchPlayerListener switchPlayerListener : mOnSwitchPlayerListeners) {
            switchPlayerListener.onSwitchPlayer(newMediaPlayer, oldMediaPlayer, playerInfoBundle);
        }

        // Called last, after the new player is bound to the surface and the wrappers.
        newMediaPlayer.onChosen(playerInfoBundle);

        return newMediaPlayerIfAdded;
    }

    /**
     * Reversed by unbindPlayer. In the constructor no surface view exists yet, so the holder comes
     * later from setSurfaceView.
     */
    protected void bindPlayer(IMediaPlayer newMediaPlayer) {
        // Set the surface view to the current player.
        if (mVideoSurfaceView != null)
            newMediaPlayer.setSurfaceHolder(mVideoSurfaceView.getHolder());

        // Add listeners.
        newMediaPlayer.addDrmEventListener(mDrmEventListenersWrapper);
        newMediaPlayer.addMetadataUpdateListener(mMetadataUpdateListenersWrapper);
        newMediaPlayer.addMediaEventListener(mMediaEventListenersWrapper);
    }

    /**
     * Removes the same three wrappers bindPlayer added and clears the holder, so the old player no
     * longer draws into the shared surface.
     */
    protected void unbindPlayer(IMediaPlayer oldMediaPlayer) {
        // Abandon player events from listeners.
        oldMediaPlayer.removeMediaEventListener(mMediaEventListenersWrapper);
        oldMediaPlayer.removeMetadataUpdateListener(mMetadataUpdateListenersWrapper);
        oldMediaPlayer.removeDrmEventListener(mDrmEventListenersWrapper);

        // Remove the surface view from the old player.
        oldMediaPlayer.setSurfaceHolder(null);
    }

    public IMediaPlayer getCurrentMediaPlayer() {
        return mCurrentMediaPlayer;
    }

    public int getCurrentOrientation() {
        return mCurrentOrientation;
    }

    /**
     * Does nothing without FullScreenFeature; isFullScreen then returns false.
     */
    public void setFullScreen(boolean fullScreen) {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.setFullScreen(fullScreen);
    }

    public boolean isFullScreen() {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        return fullScreenFeature != null && fullScreenFeature.isFullScreen();
    }

    public void setFullScreenOnLandscape(Boolean freeFullScreenOnLandscape) {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.setFullScreenOnLandscape(freeFullScreenOnLandscape);
    }

    public void setSupportVerticalFullscreen(boolean isSupportVerticalFullscreen) {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.setSupportVerticalFullscreen(isSupportVerticalFullscreen);
    }

    public boolean isSupportVerticalFullscreen() {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        return fullScreenFeature != null && fullScreenFeature.isSupportVerticalFullScreen();
    }

    /**
     * @see NLVideoSurfaceView#initFocus(boolean)
     */
    public void setSurfaceViewDefaultRequestFocus(boolean surfaceViewDefaultRequestFocus) {
        // Stored only. The current surface view is not changed, and the value takes effect on the
        // next setSurfaceView.
        mSurfaceViewDefaultRequestFocus = surfaceViewDefaultRequestFocus;
    }

    /**
     * Stored for later surface views and applied to the current one, on API 17 and up only.
     */
    public void setSurfaceViewSecure(boolean surfaceViewSecure) {
        mSurfaceViewSecure = surfaceViewSecure;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            if (mVideoSurfaceView != null) mVideoSurfaceView.setSecure(surfaceViewSecure);
    }

    public boolean isFullScreenSystemUiAvailable() {
        final FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        return fullScreenFeature != null && fullScreenFeature.isFullScreenSystemUiAvailable();
    }

    /**
     * Returns null when AdvertisementFeature is absent.
     */
    public MediaAdvertisementPlayer getMediaAdvertisementPlayer() {
        AdvertisementFeature feature = getFeature(AdvertisementFeature.class);
        if (null != feature) return feature.getMediaAdvertisementPlayer();
        return null;
    }

    public void setMediaAdvertisementPlayer(MediaAdvertisementPlayer advertisementPlayer){
        AdvertisementFeature feature = getFeature(AdvertisementFeature.class);
        if (null != feature) feature.setMediaAdvertisementPlayer(advertisementPlayer);
    }


    // --------------------------- Features ---------------------------

    /**
     * Adds a feature if no feature of the same class has been added yet.
     */
    public void addFeature(IVideoViewFeature feature) {
        // Keyed by the exact runtime class. A second instance of the same class is dropped without
        // calling onAdded, while a subclass instance counts as a different key.
        if (mFeatures.get(feature.getClass()) == null) {
            mFeatures.put(feature.getClass(), feature);
            feature.onAdded(this);
        }
    }

    public void removeFeature(Class<? extends IVideoViewFeature> clazz) {
        // Looks up by exact class only, unlike getFeature. A subclass registered under its own
        // class is not removed by passing its parent class.
        IVideoViewFeature feature = mFeatures.get(clazz);
        if (feature != null) {
            feature.onRemoved(this);
            mFeatures.remove(clazz);
        }
    }

    @SuppressWarnings("unchecked")
    public <Feature extends IVideoViewFeature> Feature getFeature(Class<Feature> clazz) {
        // Tries an exact class match first, then the first registered feature whose class is a
        // subtype. For example, asking for FullScreenFeature finds a registered subclass of it.
        // HashMap iteration order is unspecified, so with several matching subtypes the one
        // returned is not fixed.
        Feature feature = (Feature) mFeatures.get(clazz);
        if (feature == null) {
            for (Class<?> featureClazz : mFeatures.keySet()) {
                if (clazz.isAssignableFrom(featureClazz)) { // Returns the similar type.
                    return (Feature) mFeatures.get(featureClazz);
                }
            }
        }
        return feature;
    }

    public void addOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
        // Set-backed, so duplicates are ignored and removing an absent listener does nothing.
        mOnWindowFocusChangedListeners.add(listener);
    }

    public void removeOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
        mOnWindowFocusChangedListeners.remove(listener);
    }

    public void addOnScreenRotationChangedListener(OnScreenRotationChangedListener listener) {
        mOnScreenRotationChangedListeners.add(listener);
    }

    public void removeOnScreenRotationChangedListener(OnScreenRotationChangedListener listener) {
        mOnScreenRotationChangedListeners.remove(listener);
    }

    public void addOnSwitchPlayerListener(OnSwitchPlayerListener listener) {
        mOnSwitchPlayerListeners.add(listener);
    }

    public void removeOnSwitchPlayerListener(OnSwitchPlayerListener listener) {
        mOnSwitchPlayerListeners.remove(listener);
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long intervalMillis) {
        // Position listeners live in PositionUpdateFeature; without that feature the listener is
        // dropped silently.
        PositionUpdateFeature positionUpdateFeature = getFeature(PositionUpdateFeature.class);
        if (positionUpdateFeature != null) {
            positionUpdateFeature.addOnPositionUpdateListener(listener, intervalMillis);
        }
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        PositionUpdateFeature positionUpdateFeature = getFeature(PositionUpdateFeature.class);
        if (positionUpdateFeature != null) {
            positionUpdateFeature.removeOnPositionUpdateListener(listener);
        }
    }

    public void addOnFullScreenChangedListener(FullScreenFeature.OnFullScreenChangedListener listener) {
        FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        // The full-screen listener and system UI callback methods all do nothing when
        // FullScreenFeature is absent.
        if (fullScreenFeature != null) fullScreenFeature.addOnFullScreenChangedListener(listener);
    }

    public void removeOnFullScreenChangedListener(FullScreenFeature.OnFullScreenChangedListener listener) {
        FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.removeOnFullScreenChangedListener(listener);
    }

    public void addFullScreenSystemUiCallback(FullScreenManager.FullScreenSystemUiCallback callback) {
        FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.addFullScreenSystemUiCallback(callback);
    }

    public void removeFullScreenSystemUiCallback(FullScreenManager.FullScreenSystemUiCallback callback) {
        FullScreenFeature fullScreenFeature = getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) fullScreenFeature.removeFullScreenSystemUiCallback(callback);
    }

    public void addOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Goes to the wrapper installed in the constructor, not through
        // setOnHierarchyChangeListener, which would replace the wrapper.
        mHierarchyChangeListenersWrapper.add(listener);
    }

    public void removeOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        mHierarchyChangeListenersWrapper.remove(listener);
    }

    public void addMediaAdvertisementEventListener(MediaAdvertisementPlayer.MediaAdvertisementEventListener listener) {
        // Dropped silently when AdvertisementFeature is absent.
        AdvertisementFeature feature = getFeature(AdvertisementFeature.class);
        if (null != feature) feature.addMediaAdvertisementEventListener(listener);
    }

    public void removeMediaAdvertisementEventListener(MediaAdvertisementPlayer.MediaAdvertisementEventListener listener) {
        AdvertisementFeature feature = getFeature(AdvertisementFeature.class);
        if (null != feature) feature.removeMediaAdvertisementEventListener(listener);
    }

    // --------------------------- NLMedias Interface ---------------------------

    @Override
    public void setConfigurator(IMediaConfigurator configurator) {
        // These delegates act on the player that is current at call time. A later
        // switchMediaPlayer redirects calls made after it, but does not repeat earlier calls on
        // the new player.
        mCurrentMediaPlayer.setConfigurator(configurator);
    }

    @Override
    public IMediaConfigurator getConfigurator() {
        return mCurrentMediaPlayer.getConfigurator();
    }

    @Override
    public void open(MediaRequest mediaRequest) {
        mCurrentMediaPlayer.open(mediaRequest);
    }

    @Override
    public void play() {
        mCurrentMediaPlayer.play();
    }

    @Override
    public void pause() {
        mCurrentMediaPlayer.pause();
    }

    @Override
    public void stop() {
        mCurrentMediaPlayer.stop();
    }

    @Override
    public void release() {
        mCurrentMediaPlayer.release();
    }

    @Override
    public void seek(long millis) {
        mCurrentMediaPlayer.seek(millis);
    }

    @Override
    public void mute(boolean mute) {
        mCurrentMediaPlayer.mute(mute);
    }

    @Override
    public boolean isMute() {
        return mCurrentMediaPlayer.isMute();
    }

    @Override
    public boolean isLive() {
        return mCurrentMediaPlayer.isLive();
    }

    @Override
    public long getCurrentPositionMillis() {
        return mCurrentMediaPlayer.getCurrentPositionMillis();
    }

    @Override
    public long getDurationMillis() {
        return mCurrentMediaPlayer.getDurationMillis();
    }

    public Pair<Long, Long> getSeekRange() {
        // Only NLVideoPlayer exposes a seek range; any other current player yields null.
        return mCurrentMediaPlayer instanceof NLVideoPlayer ? ((NLVideoPlayer) mCurrentMediaPlayer).getSeekRange() : null;
    }

    @Override
    public int getCurrentState() {
        return mCurrentMediaPlayer.getCurrentState();
    }

    @Override
    public int getTargetState() {
        return mCurrentMediaPlayer.getTargetState();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mCurrentMediaPlayer.getMediaRequest();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        mCurrentMediaPlayer.setPlaybackSpeed(speed);
    }

    @Override
    public float getPlaybackSpeed() {
        return mCurrentMediaPlayer.getPlaybackSpeed();
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return mCurrentMediaPlayer.getAudioTracks();
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return mCurrentMediaPlayer.getCurrentAudioTrack();
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        mCurrentMediaPlayer.setAudioTrack(audioTrack);
    }

    @Override
    public List<VideoTrack> getVideoTracks() {
        return mCurrentMediaPlayer.getVideoTracks();
    }

    @Override
    public VideoTrack getCurrentVideoTrack() {
        return mCurrentMediaPlayer.getCurrentVideoTrack();
    }

    @Override
    public void setVideoTrack(VideoTrack videoTrack) {
        mCurrentMediaPlayer.setVideoTrack(videoTrack);
    }

    @Override
    public List<TextTrack> getTextTracks() {
        return mCurrentMediaPlayer.getTextTracks();
    }

    @Override
    public TextTrack getCurrentTextTrack() {
        return mCurrentMediaPlayer.getCurrentTextTrack();
    }

    @Override
    public void setTextTrack(TextTrack textTrack) {
        mCurrentMediaPlayer.setTextTrack(textTrack);
    }

    @Override
    public IThumbnailInfo getThumbnailInfoByTime(long positionMillis) {
        return mCurrentMediaPlayer.getThumbnailInfoByTime(positionMillis);
    }

    @Override
    public void setSupportPlayInBackground(boolean enabled) {
        // A per-player setting. setPlayStateByScreenState reads it from whichever player is
        // current when a screen event arrives.
        mCurrentMediaPlayer.setSupportPlayInBackground(enabled);
    }

    @Override
    public boolean isSupportPlayInBackground() {
        return mCurrentMediaPlayer.isSupportPlayInBackground();
    }

    // Common events listeners.

    @Override
    public void addMediaEventListener(IMediaEventListener listener) {
        // Listeners are added to the wrapper rather than the player, so they stay in place across
        // player switches.
        mMediaEventListenersWrapper.add(listener);
    }

    @Override
    public void removeMediaEventListener(IMediaEventListener listener) {
        mMediaEventListenersWrapper.remove(listener);
    }

    @Override
    public void addMetadataUpdateListener(IMetadataUpdateListener listener) {
        mMetadataUpdateListenersWrapper.add(listener);
    }

    @Override
    public void removeMetadataUpdateListener(IMetadataUpdateListener listener) {
        mMetadataUpdateListenersWrapper.remove(listener);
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
    public NLMediaInfo getMediaInfo() {
        return mCurrentMediaPlayer.getMediaInfo();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder sh) {
        // Sets the holder on the current player directly, bypassing mVideoSurfaceView. A later
        // setSurfaceView or player switch overwrites it with the surface view's holder.
        mCurrentMediaPlayer.setSurfaceHolder(sh);
    }

    // --------------------------- Util Methods ---------------------------

    private static FrameLayout.LayoutParams generateMatchParentLayoutParams() {
        // Every child created here fills this layout and is centred in it.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    // --------------------------- State Util Methods ---------------------------

    public boolean isIdle() {
        // These helpers pass the view itself to MediaStateUtil, while setPlayStateByScreenState
        // passes the raw value of getCurrentState().
        return MediaStateUtil.isIdle(this);
    }

    public boolean isOpened() {
        return MediaStateUtil.isOpened(this);
    }

    public boolean isPlayback() {
        return MediaStateUtil.isPlayback(this);
    }

    public boolean isPreparing() {
        return MediaStateUtil.isPreparing(this);
    }

    public boolean isPrepared() {
        return MediaStateUtil.isPrepared(this);
    }

    public boolean isBuffering() {
        return MediaStateUtil.isBuffering(this);
    }

    public boolean isSeeking() {
        return MediaStateUtil.isSeeking(this);
    }

    public boolean isPlaying() {
        return MediaStateUtil.isPlaying(this);
    }

    public boolean isPaused() {
        return MediaStateUtil.isPaused(this);
    }

    public boolean isStopped() {
        return MediaStateUtil.isStopped(this);
    }

    public boolean isError() {
        return MediaStateUtil.isError(this);
    }

    public boolean isCompleted() {
        return MediaStateUtil.isCompleted(this);
    }

    public boolean isReleased() {
        // Like the other checks, this refers to the view, not a player held by the caller.
        return MediaStateUtil.isReleased(this);
    }
}
