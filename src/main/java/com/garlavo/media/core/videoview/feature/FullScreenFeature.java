/*
 * Switches a video view between normal and full screen through a FullScreenManager, driven by
 * explicit calls, screen rotation, window focus and attach events. setFullScreen is the path that
 * changes the state: it updates the media info, the manager and the scale type, then notifies
 * listeners, and it does nothing when the state would not change. On rotation, vertical full
 * screen that is active is only re-oriented. Otherwise landscape enters full screen and portrait
 * leaves it when landscape full screen is enabled, either explicitly or by the system auto-rotate
 * setting. A manager is created when the feature is added if none was given, and it is dropped on
 * removal.
 */
package com.garlavo.media.core.videoview.feature;

import android.provider.Settings;
import android.view.View;

import com.garlavo.media.core.assist.FullScreenManager;
import com.garlavo.media.core.assist.ScreenRotationManager;
import com.garlavo.media.core.player.NLMediaInfo;
import com.garlavo.media.core.videoview.IVideoView;
import com.garlavo.media.core.videoview.NLVideoView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FullScreenFeature extends BaseFeature implements NLVideoView.OnScreenRotationChangedListener {
    private FullScreenManager mFullScreenManager;
    /**
     * This asks for full screen on the next window attach. Any setFullScreen call cancels it.
     */
    private boolean mInitializeFullScreen = false;
    /**
     * When true and already full screen, rotation leaves full screen only on
     * ScreenRotationManager.PORTRAIT, and any other orientation keeps it.
     */
    private boolean mPortraitReversedKeepFullScreen = true;
    private int mVerticalFullScreenDefaultScaleType = IVideoView.SCALE_TYPE_FIT_CENTER;
    /**
     * Null means following the system auto-rotation setting, as read in
     * shouldFullScreenWhenLandscape.
     */
    private Boolean mFullScreenOnLandscape;
    /**
     * Copy-on-write iteration uses a snapshot, so listeners may add or remove themselves while
     * setFullScreen dispatches.
     */
    private final Set<OnFullScreenChangedListener> mFullScreenChangedListeners = new CopyOnWriteArraySet<>();

    public FullScreenFeature(FullScreenManager fullScreenManager) {
        mFullScreenManager = fullScreenManager;
    }

    public FullScreenFeature() {
        this(null);
    }

    @Override
    public void onAdded(NLVideoView videoView) {
        super.onAdded(videoView);
        // A manager passed to the constructor is used as is. Because onRemoved nulls it, adding
        // the feature again always builds a fresh manager bound to the new view.
        if (mFullScreenManager == null) {
            mFullScreenManager = new FullScreenManager(videoView);
        }
        videoView.addOnWindowFocusChangedListener(mOnWindowFocusChangedListener);
        videoView.addOnScreenRotationChangedListener(this);
        videoView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
        // This gives the manager the starting orientation before the first rotation callback
        // arrives.
        mFullScreenManager.setCurrentOrientation(ScreenRotationManager.getCurrentOrientation(videoView.getContext()));
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        videoView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
        videoView.removeOnScreenRotationChangedListener(this);
        videoView.removeOnWindowFocusChangedListener(mOnWindowFocusChangedListener);
        mFullScreenChangedListeners.clear();
        // Until the feature is added again, the setters that forward to the manager are ignored
        // and isFullScreen returns false.
        mFullScreenManager = null;
        super.onRemoved(videoView);
    }

    public void setFullScreenManager(FullScreenManager fullScreenManager) {
        mFullScreenManager = fullScreenManager;
    }

    public void setFullScreen(boolean fullScreen) {
        // The flag is cleared even when nothing changes, so a pending attach-time request cannot
        // override an explicit choice.
        mInitializeFullScreen = false;
        if (mFullScreenManager != null
                && mFullScreenManager.isFullScreen() != fullScreen
                && mVideoView != null) {
            NLMediaInfo mediaInfo = mVideoView.getMediaInfo();
            if (mediaInfo != null) {
                mediaInfo.setFullscreen(fullScreen);
            }
            mFullScreenManager.setFullScreen(fullScreen);
            // This must follow the manager update because resetScaleType reads the new state
            // through isFullScreen.
            resetScaleType(mVideoView);
            for (OnFullScreenChangedListener listener : mFullScreenChangedListeners) {
                listener.onFullScreenChanged(fullScreen);
            }
        }
    }

    private void resetScaleType(NLVideoView videoView) {
        // Without vertical full screen support, the scale type is left untouched. With support,
        // full screen in PORTRAIT uses mVerticalFullScreenDefaultScaleType, and every other case
        // uses FIT_CENTER.
        if (!isSupportVerticalFullScreen()) {
            return;
        }
        if (!isFullScreen()) {
            videoView.setScaleType(IVideoView.SCALE_TYPE_FIT_CENTER);
        } else {
            if (videoView.getCurrentOrientation() == ScreenRotationManager.PORTRAIT) {
                videoView.setScaleType(mVerticalFullScreenDefaultScaleType);
            } else {
                videoView.setScaleType(IVideoView.SCALE_TYPE_FIT_CENTER);
            }
        }
    }

    public boolean isFullScreen() {
        return mFullScreenManager != null && mFullScreenManager.isFullScreen();
    }

    public void setVerticalFullScreenDefaultScaleType(int scaleType) {
        mVerticalFullScreenDefaultScaleType = scaleType;
    }

    public void setPortraitReversedKeepFullScreen(boolean keep) {
        mPortraitReversedKeepFullScreen = keep;
    }

    public void setFullScreenOrientation(int orientation) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setFullScreenOrientation(orientation);
        }
    }

    public void setFullScreenOnLandscape(Boolean fullScreenOnLandscape) {
        mFullScreenOnLandscape = fullScreenOnLandscape;
    }

    public Boolean isFullScreenOnLandscape() {
        return mFullScreenOnLandscape;
    }

    public void setInitializeFullScreen(boolean initializeFullScreen) {
        mInitializeFullScreen = initializeFullScreen;
    }

    public void addFullScreenKeptView(View view) {
        if (mFullScreenManager != null) {
            mFullScreenManager.addFullScreenKeptView(view);
        }
    }

    public void removeFullScreenKeptView(View view) {
        if (mFullScreenManager != null) {
            mFullScreenManager.removeFullScreenKeptView(view);
        }
    }

    public void setFullScreenKeptViews(List<? extends View> views) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setFullScreenKeptViews(views);
        }
    }

    public FullScreenManager.FullScreenToken getFullScreenToken() {
        return mFullScreenManager == null ? null : mFullScreenManager.getFullScreenToken();
    }

    public void setFullScreenToken(FullScreenManager.FullScreenToken token) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setFullScreenToken(token);
        }
    }

    public void setSupportVerticalFullscreen(boolean supportVerticalFullscreen) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setSupportVerticalFullscreen(supportVerticalFullscreen);
        }
    }

    public boolean isSupportVerticalFullScreen() {
        return mFullScreenManager != null && mFullScreenManager.isSupportVerticalFullscreen();
    }

    public void setFullScreenSystemUiEnabled(boolean enabled) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setFullScreenSystemUiEnabled(enabled);
        }
    }

    public boolean isFullScreenSystemUiEnabled() {
        return mFullScreenManager != null && mFullScreenManager.isFullScreenSystemUiEnabled();
    }

    public boolean isFullScreenSystemUiAvailable() {
        return mFullScreenManager != null && mFullScreenManager.isFullScreenSystemUiAvailable();
    }

    public void addOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mFullScreenChangedListeners.add(listener);
    }

    public void removeOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mFullScreenChangedListeners.remove(listener);
    }

    public void addFullScreenSystemUiCallback(FullScreenManager.FullScreenSystemUiCallback callback) {
        if (mFullScreenManager != null) {
            mFullScreenManager.addFullScreenSystemUiCallback(callback);
        }
    }

    public void removeFullScreenSystemUiCallback(FullScreenManager.FullScreenSystemUiCallback callback) {
        if (mFullScreenManager != null) {
            mFullScreenManager.removeFullScreenSystemUiCallback(callback);
        }
    }

    private boolean isSystemAutoRotationEnabled() {
        // A value of 1 means auto-rotate is on. A missing setting falls back to 0, which reads as
        // off.
        return mVideoView != null && Settings.System.getInt(mVideoView.getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private boolean shouldFullScreenWhenLandscape() {
        return mFullScreenOnLandscape != null ? mFullScreenOnLandscape : isSystemAutoRotationEnabled();
    }

    @Override
    public void onScreenRotationChanged(int previousOrientation, int currentOrientation) {
        if (mFullScreenManager != null) {
            mFullScreenManager.setCurrentOrientation(currentOrientation);
        }
        // Active vertical full screen stays full screen, and the manager is re-oriented only for
        // landscape or PORTRAIT.
        if (isSupportVerticalFullScreen() && isFullScreen()) {
            if (ScreenRotationManager.isLandscape(currentOrientation)
                    || currentOrientation == ScreenRotationManager.PORTRAIT
            ) {
                if (mFullScreenManager != null) {
                    mFullScreenManager.updateFullscreenOrientation(currentOrientation);
                }
            }
        } else {
            // For example, with mFullScreenOnLandscape null and auto-rotate on, rotating to
            // landscape while not full screen calls setFullScreen(true). Rotating back to PORTRAIT
            // while the keep flag is true then calls setFullScreen(false).
            if (shouldFullScreenWhenLandscape()) {
                if (mPortraitReversedKeepFullScreen && isFullScreen()) {
                    if (currentOrientation == ScreenRotationManager.PORTRAIT) {
                        setFullScreen(false);
                    }
                } else {
                    setFullScreen(ScreenRotationManager.isLandscape(currentOrientation));
                }
            }
        }

        if (mVideoView != null) {
            // The scale type is refreshed even when setFullScreen changed nothing, since the
            // orientation alone decides it in full screen.
            resetScaleType(mVideoView);
        }
    }

    private NLVideoView.OnWindowFocusChangedListener mOnWindowFocusChangedListener = new NLVideoView.OnWindowFocusChangedListener() {
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            if (mFullScreenManager != null) {
                // The manager reapplies system UI visibility with the new focus state.
                mFullScreenManager.updateSystemUiVisibility(hasWindowFocus);
            }
        }
    };

    private View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (mInitializeFullScreen) {
                // The flag is cleared before the call, so the request fires once and later
                // attaches do not enter full screen again.
                mInitializeFullScreen = false;
                setFullScreen(true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };

    /**
     * This is called only on an actual change, after the manager and the scale type have been
     * updated, with the new state.
     */
    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(boolean fullScreen);
    }
}
