/*
 * Makes one target view fill its window and later undoes every change. On entry it either hides
 * the system UI through the target's visibility flags or sets the window's FLAG_FULLSCREEN, and it
 * may lock the activity's orientation. It then walks from the target up toward a root, stretching
 * each view to match its parent, zeroing margins (and padding on ancestors) and hiding sibling
 * views. Every original value goes into a FullScreenToken, whose presence is the full-screen state
 * and which exit replays in reverse. A visibility listener on the target tracks whether the system
 * UI is shown, re-hides it when it hid too soon after showing, and reports changes to registered
 * callbacks.
 */
package com.garlavo.media.core.assist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.garlavo.media.core.util.SystemUiUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Meant for use on the thread that owns the target view, since it changes view layout, visibility
 * and activity state directly.
 */
public class FullScreenManager {

    /**
     * Time in ms the system UI should stay shown. If a callback reports it hidden sooner, a hide
     * is scheduled for the remainder: hidden after 300 ms gives a 700 ms delay.
     */
    private static final long MIN_HIDE_SYSTEM_UI_INTERVAL = 1000L;
    /**
     * The only message the lazily created handler sends; setSystemUiVisibility removes any pending
     * one so a newer flag change is not overridden.
     */
    private static final int MESSAGE_HIDE_SYSTEM_UI = 1;

    /**
     * mTarget is the view made full screen and carries the visibility listener; mRoot is where the
     * upward walk stops, and when null the target's root view is used instead.
     */
    private final View mTarget, mRoot;

    /**
     * Non-null exactly while full screen; it holds what exit needs to undo, so replacing it loses
     * that record.
     */
    private FullScreenToken mFullScreenToken;
    /**
     * Enabled picks system UI flags over the window flag at entry; available is enabled and full
     * screen together, recomputed by refreshFullScreenSystemUiAvailability and announced only when
     * it flips.
     */
    private boolean mFullScreenSystemUiEnabled = true, mFullScreenSystemUiAvailable;
    /**
     * Rotation value compared with ScreenRotationManager constants; read only at entry and only
     * when vertical full screen is supported.
     */
    private int mCurrentOrientation;
    /**
     * While UNSPECIFIED and vertical full screen is off, entry leaves the activity orientation
     * untouched and records nothing to restore.
     */
    private int mFullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * whether support switch to portrait or landscape fullscreen which is depended on rotate orientation to portrait or landscape
     */
    private boolean mSupportVerticalFullscreen;

    /**
     * Last known shown state, derived from visibility flags and changed only in
     * onSystemUiVisibilityChange.
     */
    private boolean mFullScreenSystemUiShown;
    /**
     * Animation-clock time of the latest hidden-to-shown transition, the base for the
     * minimum-interval check.
     */
    private long mFullScreenSystemUiShownTimeMillis;
    /**
     * Created the first time a re-hide is scheduled; the no-looper Handler constructor binds it to
     * the calling thread's looper.
     */
    private Handler mFullScreenSystemUiHandler;
    /**
     * Single dispatcher that fans every notification out to all registered callbacks.
     */
    private final WrappedListFullScreenSystemUiCallback mFullScreenSystemUiCallbacks = new WrappedListFullScreenSystemUiCallback();
    // the views to be kept when enter full screen
    private final List<View> mFullScreenKeptViews = new CopyOnWriteArrayList<>();

    /**
     * Throws NullPointerException when target is null because the constructor installs a listener
     * on it.
     */
    public FullScreenManager(View target) throws NullPointerException {
        this(target, null);
    }

    public FullScreenManager(View target, View root) throws NullPointerException {
        mTarget = target;
        mRoot = root;
        // Replaces any earlier listener on the target; passing true lets the handler schedule a
        // re-hide and notify callbacks.
        mTarget.setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChange(visibility, true));
    }

    /**
     * Re-applies the hide flags when the view becomes visible again in full screen, then always
     * notifies with the current shown state, even if unchanged, unlike the deduplicating
     * visibility handler.
     */
    public void updateSystemUiVisibility(boolean visible) {
        if (mFullScreenSystemUiEnabled && isFullScreen() && visible) {
            setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
        }
        notifyFullScreenSystemUiShownChanged(SystemUiUtil.isSystemUiShown(mTarget));
    }

    /**
     * Same as updateSystemUiVisibility but triggered by regaining window focus, after which the
     * system UI may have been shown.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mFullScreenSystemUiEnabled && isFullScreen() && hasWindowFocus) {
            setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
        }
        notifyFullScreenSystemUiShownChanged(SystemUiUtil.isSystemUiShown(mTarget));
    }

    /**
     * When true, entry ignores mFullScreenOrientation and derives the orientation from
     * mCurrentOrientation.
     */
    public void setSupportVerticalFullscreen(boolean support) {
        mSupportVerticalFullscreen = support;
    }

    public boolean isSupportVerticalFullscreen() {
        return mSupportVerticalFullscreen;
    }

    /**
     * set current rotation orientation, used to choose the full screen orientation when vertical full screen is supported
     * (3 for landscape, 4 for reverse landscape, anything else for portrait).
     *
     * @param orientation the current rotation orientation.
     */
    public void setCurrentOrientation(int orientation) {
        // Stored only; it affects the orientation chosen at the next entry, not the current one.
        mCurrentOrientation = orientation;
    }

    /**
     * update activity fullscreen orientation
     */
    public void updateFullscreenOrientation(int orientation) {
        // Without an activity in the context chain nothing changes.
        final Activity activity = getViewActivity(mTarget);
        if (activity == null) {
            return;
        }

        // Applied at once whether or not full screen, and not recorded in the token, so a later
        // exit still restores the orientation saved at entry.
        int androidOrientation = getAndroidOrientation(orientation);
        if (activity.getRequestedOrientation() != androidOrientation) {
            activity.setRequestedOrientation(androidOrientation);
        }
    }

    /**
     * Portrait values map to PORTRAIT, LANDSCAPE and LANDSCAPE_REVERSED to their fixed forms, and
     * any other value to SENSOR_LANDSCAPE; updateOrientation instead maps unknown values to
     * PORTRAIT.
     */
    private int getAndroidOrientation(int orientation) {
        int androidOrientation;
        if (ScreenRotationManager.isPortrait(orientation)) {
            androidOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            switch (orientation) {
                case ScreenRotationManager.LANDSCAPE_REVERSED:
                    androidOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ScreenRotationManager.LANDSCAPE:
                    androidOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    // use SENSOR_LANDSCAPE to support both landscape and reverse landscape.
                    androidOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;
            }
        }
        return androidOrientation;
    }

    /**
     * set the full screen state, and sync the system ui visibility if the full screen system ui was enabled
     */
    public void setFullScreen(boolean fullScreen) {
        // Repeated calls are no-ops, so the token recorded at entry is never overwritten by a
        // second entry.
        if (fullScreen == isFullScreen()) {
            return;
        }
        if (fullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
        // Runs after the state changed so availability reflects it; callbacks fire only if
        // availability actually flips.
        refreshFullScreenSystemUiAvailability(mFullScreenSystemUiEnabled, fullScreen);
    }

    /**
     * sets the full screen orientation
     *
     * @param orientation the preferred full screen orientation, use {@link ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED},
     *                    {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}, {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT},
     *                    {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}, and {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE}
     */
    public void setFullScreenOrientation(int orientation) {
        // Stored only; used at the next entry and ignored while vertical full screen is supported.
        mFullScreenOrientation = orientation;
    }

    /**
     * sets the full screen system ui enable state, and update the system ui visibility if enter full screen mode
     *
     * @param enabled the full screen system ui enable state
     */
    public void setFullScreenSystemUiEnabled(boolean enabled) {
        // Entry and exit paths are not switched here: exit still follows whatever the token
        // recorded when full screen was entered.
        mFullScreenSystemUiEnabled = enabled;
        refreshFullScreenSystemUiAvailability(enabled, isFullScreen());
        // Passes false, so this only resyncs the shown state and cancels any pending re-hide;
        // callbacks are not told about shown or hidden.
        onSystemUiVisibilityChange(SystemUiUtil.getSystemUiVisibility(mTarget), false);
    }

    /**
     * returns whether the full screen system ui enable state
     */
    public boolean isFullScreenSystemUiEnabled() {
        return mFullScreenSystemUiEnabled;
    }

    /**
     * sync the full screen system ui shown state and actual system ui visibility
     *
     * @param fullScreenSystemUiShown the full screen system ui shown state
     */
    public void setFullScreenSystemUiShown(boolean fullScreenSystemUiShown) {
        // Does nothing unless enabled and full screen; either branch also cancels a pending
        // re-hide through setSystemUiVisibility.
        if (isFullScreenSystemUiAvailable()) {
            if (fullScreenSystemUiShown) {
                setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_SHOW_FULL_SCREEN);
            } else {
                setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
            }
        }
    }

    /**
     * returns whether the target view is in full screen mode or not
     */
    public boolean isFullScreen() {
        // setFullScreenToken can change this state without running entry or exit.
        return mFullScreenToken != null;
    }

    /**
     * returns whether the full screen system ui is available or not
     */
    public boolean isFullScreenSystemUiAvailable() {
        return mFullScreenSystemUiAvailable;
    }

    /**
     * returns whether the full screen system ui is shown or not
     */
    public boolean isFullScreenSystemUiShown() {
        return mFullScreenSystemUiShown;
    }

    /**
     * add the full screen system ui callback, it will be invoke on full screen system ui became available or became unavailable,
     * or the full screen system ui state changed (shown or hidden).
     */
    public void addFullScreenSystemUiCallback(FullScreenSystemUiCallback callback) {
        // Backed by a set, so adding the same callback twice registers it once.
        mFullScreenSystemUiCallbacks.add(callback);
    }

    /**
     * remove the full screen system ui callback
     */
    public void removeFullScreenSystemUiCallback(FullScreenSystemUiCallback callback) {
        mFullScreenSystemUiCallbacks.remove(callback);
    }

    /**
     * Fans the shown state out to every registered callback.
     */
    private void notifyFullScreenSystemUiShownChanged(boolean targetSystemUiShown) {
        if (targetSystemUiShown) {
            mFullScreenSystemUiCallbacks.onFullScreenSystemUiShown();
        } else {
            mFullScreenSystemUiCallbacks.onFullScreenSystemUiHidden();
        }
    }

    private void notifyFullScreenSystemUiAvailableChanged(boolean fullScreenSystemUiAvailable) {
        if (fullScreenSystemUiAvailable) {
            mFullScreenSystemUiCallbacks.onFullScreenSystemUiAvailable();
        } else {
            mFullScreenSystemUiCallbacks.onFullScreenSystemUiUnAvailable();
        }
    }

    /**
     * Order matters: updateWindow reads the current visibility flags before hiding, then
     * orientation is saved and set, then the layout walk records and changes views.
     */
    private void enterFullScreen() {
        if (isFullScreen()) {
            return;
        }
        // reuse the token
        if (mFullScreenToken != null) {
            mFullScreenToken.clear();
        } else {
            mFullScreenToken = new FullScreenToken();
        }

        final Activity activity = getViewActivity(mTarget);
        // A null activity still allows the system UI path; only the window flag and orientation
        // steps are skipped.
        updateWindow(activity, mFullScreenToken, true);
        updateOrientation(activity, mFullScreenToken, true);
        View root = mRoot == null ? mTarget.getRootView() : mRoot;
        // hide is false for the target itself, so it keeps its padding while its ancestors lose
        // theirs.
        processViewsLayoutForFullScreen(mTarget, root, false);
    }

    /**
     * Example with target T inside container C inside root R: T is stretched, C's other children
     * are hidden, the recursion stretches C and zeroes its padding, then C's parent is R so C
     * requests layout and the walk stops; R and C's siblings stay untouched.
     */
    private void processViewsLayoutForFullScreen(View view, View root, boolean hide) {
        final FullScreenToken token = mFullScreenToken;
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // The token is built before the layout changes so it captures original values; it is
            // null when nothing differs from the full-screen layout.
            final LayoutToken layoutToken = generateLayoutToken(view, layoutParams);
            setViewLayoutForFullscreen(view, layoutParams, hide);
            if (layoutToken != null) {
                token.layoutTokens.add(layoutToken);
            }
        }
        final ViewParent parent = view.getParent();
        // Also stops when the parent is not a ViewGroup, so a root that is not an ancestor lets
        // the walk climb to the top of the hierarchy.
        if (parent == root || !(parent instanceof ViewGroup)) {
            view.requestLayout();
            return;
        }
        final ViewGroup group = (ViewGroup) parent;
        final int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = group.getChildAt(i);
            // The loop includes the walked view and kept views, so any FullScreenObserver among
            // these children is notified and recorded.
            if (childView instanceof FullScreenObserver) {
                addFullScreenObserver(token, (FullScreenObserver) childView);
            }
            // Only VISIBLE and INVISIBLE children are recorded; children already GONE are left
            // alone and stay gone after exit.
            if (childView != view && !mFullScreenKeptViews.contains(childView)) {
                if (childView.getVisibility() == View.VISIBLE) {
                    childView.setVisibility(View.GONE);
                    token.visibleTokens.add(childView);
                } else if (childView.getVisibility() == View.INVISIBLE) {
                    childView.setVisibility(View.GONE);
                    token.invisibleTokens.add(childView);
                }
            }
        }
        processViewsLayoutForFullScreen(group, root, true);
    }

    /**
     * A token is created only when size, margins, padding or fitsSystemWindows differ from
     * full-screen values, so views already laid out that way are skipped.
     */
    private LayoutToken generateLayoutToken(View view, ViewGroup.LayoutParams layoutParams) {
        LayoutToken layoutToken = storeSizeInfo(view, layoutParams, null);
        layoutToken = storeMarginInfo(view, layoutParams, layoutToken);
        layoutToken = storePaddingInfo(view, layoutToken);
        if (view.getFitsSystemWindows()) {
            if (layoutToken == null) {
                layoutToken = new LayoutToken(view);
            }
            layoutToken.fitSystemWindow = true;
            // Turned off so system window insets do not pad the full-screen view;
            // restoreViewLayout turns it back on.
            view.setFitsSystemWindows(false);
        }
        return layoutToken;
    }

    /**
     * Padding is cleared only for ancestors; width and height always become MATCH_PARENT and
     * margins 0.
     */
    private void setViewLayoutForFullscreen(View view, ViewGroup.LayoutParams layoutParams, boolean hide) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.topMargin = params.leftMargin = params.rightMargin = params.bottomMargin = 0;
        }
        if (hide) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Undoes entry in the same order, window then orientation then views, and clears the token
     * last so isFullScreen stays true throughout.
     */
    private void exitFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        final FullScreenToken token = mFullScreenToken;
        if (token == null) {
            return;
        }

        final Activity activity = getViewActivity(mTarget);
        updateWindow(activity, token, false);
        updateOrientation(activity, token, false);
        restoreViewsFromFullScreen(token);
        mFullScreenToken = null;
    }

    /**
     * Layout is restored before visibility, observers are told false, and the token is cleared so
     * it holds no references to views or observers.
     */
    private void restoreViewsFromFullScreen(FullScreenToken token) {
        for (LayoutToken layoutToken : token.layoutTokens) {
            restoreViewLayout(layoutToken);
        }
        for (View visibleToken : token.visibleTokens) {
            visibleToken.setVisibility(View.VISIBLE);
        }
        for (View invisibleToken : token.invisibleTokens) {
            invisibleToken.setVisibility(View.INVISIBLE);
        }
        removeFullScreenObserver(token);
        token.clear();
    }

    /**
     * Fields the token did not record keep their defaults, MATCH_PARENT and 0, which equal the
     * originals because such values caused no recording.
     */
    private void restoreViewLayout(LayoutToken layoutToken) {
        final View view = layoutToken.view;
        if (layoutToken.fitSystemWindow != null) {
            view.setFitsSystemWindows(layoutToken.fitSystemWindow);
        }
        // storePaddingInfo sets all four together, so this is either all restored or none.
        if (layoutToken.leftPadding != null && layoutToken.topPadding != null && layoutToken.rightPadding != null && layoutToken.bottomPadding != null) {
            view.setPadding(layoutToken.leftPadding, layoutToken.topPadding, layoutToken.rightPadding, layoutToken.bottomPadding);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = layoutToken.width;
            params.height = layoutToken.height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.topMargin = layoutToken.topMargin;
                marginLayoutParams.leftMargin = layoutToken.leftMargin;
                marginLayoutParams.rightMargin = layoutToken.rightMargin;
                marginLayoutParams.bottomMargin = layoutToken.bottomMargin;
            }
        }
    }

    /**
     * On entry the system UI path saves the current flags in the token, while the other path sets
     * the window flag; on exit the saved flags decide which path to undo.
     */
    private void updateWindow(Activity activity, FullScreenToken token, boolean fullScreen) {
        if (fullScreen) {
            if (mFullScreenSystemUiEnabled) {
                token.systemUiToken = SystemUiUtil.getSystemUiVisibility(mTarget);
                setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
            } else if (activity != null) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (token.systemUiToken != null) {
                setSystemUiVisibility(token.systemUiToken);
            } else if (activity != null) {
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Example with vertical full screen on: LANDSCAPE gives LANDSCAPE, LANDSCAPE_REVERSED gives
     * REVERSE_LANDSCAPE, and any other rotation gives PORTRAIT; with it off mFullScreenOrientation
     * is used.
     */
    private void updateOrientation(Activity activity, FullScreenToken token, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            int compatFullScreenOrientation = mFullScreenOrientation;
            if (mSupportVerticalFullscreen) {
                if (mCurrentOrientation == ScreenRotationManager.LANDSCAPE) {
                    compatFullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (mCurrentOrientation == ScreenRotationManager.LANDSCAPE_REVERSED) {
                    compatFullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    compatFullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }

            // Only when an orientation is chosen is the previous requested one saved, so exit
            // restores only what entry changed.
            if (compatFullScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                token.screenOrientationToken = activity.getRequestedOrientation();
                if (token.screenOrientationToken != compatFullScreenOrientation) {
                    activity.setRequestedOrientation(compatFullScreenOrientation);
                }
            }
        } else {
            //restore back to original values.
            if (token.screenOrientationToken != null) {
                // Integer equality against the boxed requested value avoids a redundant
                // setRequestedOrientation call.
                if (!token.screenOrientationToken.equals(activity.getRequestedOrientation())) {
                    activity.setRequestedOrientation(token.screenOrientationToken);
                }
            }
        }
    }

    /**
     * The observer is notified as soon as the walk finds it, before the layout pass.
     */
    private void addFullScreenObserver(FullScreenToken token, FullScreenObserver fullScreenObserver) {
        token.fullScreenObserverTokens.add(fullScreenObserver);
        fullScreenObserver.onFullScreenChanged(true);
    }

    private void removeFullScreenObserver(FullScreenToken token) {
        for (FullScreenObserver observer : token.fullScreenObserverTokens) {
            observer.onFullScreenChanged(false);
        }
        token.fullScreenObserverTokens.clear();
    }

    /**
     * Example: enabled and entering gives true, so callbacks get onFullScreenSystemUiAvailable;
     * exiting then gives false and onFullScreenSystemUiUnAvailable.
     */
    private void refreshFullScreenSystemUiAvailability(boolean fullScreenSystemUiEnabled, boolean fullScreen) {
        boolean available = fullScreenSystemUiEnabled && fullScreen;
        if (mFullScreenSystemUiAvailable != available) {
            mFullScreenSystemUiAvailable = available;
            notifyFullScreenSystemUiAvailableChanged(available);
        }
    }

    /**
     * Every direct flag change cancels a pending re-hide so an older scheduled hide cannot
     * override it.
     */
    private void setSystemUiVisibility(int systemUiVisibility) {
        if (mFullScreenSystemUiHandler != null) {
            mFullScreenSystemUiHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
        }
        mTarget.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Example from the listener: shown at 1000 ms, hidden at 1400 ms gives 400 ms progressed,
     * below 1000, so a hide is scheduled after 600 ms and callbacks hear hidden.
     */
    private void onSystemUiVisibilityChange(int visibility, boolean fromSystemUiCallback) {
        boolean targetSystemUiShown = SystemUiUtil.isSystemUiShown(visibility);
        // Duplicate reports with the same shown state are dropped, so callbacks hear each
        // transition once.
        if (mFullScreenSystemUiShown == targetSystemUiShown) {
            return;
        }
        mFullScreenSystemUiShown = targetSystemUiShown;
        if (mFullScreenSystemUiShown) {
            mFullScreenSystemUiShownTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        }
        if (mFullScreenSystemUiHandler != null) {
            mFullScreenSystemUiHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
        }
        // Direct calls and unavailable states stop after updating state, without scheduling or
        // notifying.
        if (!fromSystemUiCallback || !isFullScreenSystemUiAvailable()) {
            return;
        }

        if (!targetSystemUiShown) {
            // if the system ui got hidden less than MIN_HIDE_SYSTEM_UI_INTERVAL after being shown,
            // hide it again once the rest of the interval has passed
            long progressedTime = AnimationUtils.currentAnimationTimeMillis() - mFullScreenSystemUiShownTimeMillis;
            if (progressedTime < MIN_HIDE_SYSTEM_UI_INTERVAL) {
                if (mFullScreenSystemUiHandler == null) {
                    // Handles only the hide message and reapplies the hide flags, which also
                    // clears any duplicate pending message.
                    mFullScreenSystemUiHandler = new Handler(msg -> {
                        if (msg.what == MESSAGE_HIDE_SYSTEM_UI) {
                            setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
                            return true;
                        }
                        return false;
                    });
                }
                // Math.max keeps the delay at zero or more if the clock moved past the interval.
                mFullScreenSystemUiHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_SYSTEM_UI,
                        Math.max(MIN_HIDE_SYSTEM_UI_INTERVAL - progressedTime, 0));
            }
        }

        notifyFullScreenSystemUiShownChanged(targetSystemUiShown);
    }

    /**
     * Both dimensions are stored when either differs from MATCH_PARENT, so restoring one never
     * loses the other.
     */
    private LayoutToken storeSizeInfo(View view, ViewGroup.LayoutParams layoutParams, LayoutToken layoutToken) {
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            if (layoutToken == null) {
                layoutToken = new LayoutToken(view);
            }
            layoutToken.width = layoutParams.width;
            layoutToken.height = layoutParams.height;
        }
        return layoutToken;
    }

    /**
     * Only MarginLayoutParams carry margins; all four are stored when any is nonzero.
     */
    private LayoutToken storeMarginInfo(View view, ViewGroup.LayoutParams layoutParams, LayoutToken layoutToken) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            if (params.topMargin != 0 || params.leftMargin != 0 || params.rightMargin != 0 || params.bottomMargin != 0) {
                if (layoutToken == null) {
                    layoutToken = new LayoutToken(view);
                }
                layoutToken.topMargin = params.topMargin;
                layoutToken.leftMargin = params.leftMargin;
                layoutToken.rightMargin = params.rightMargin;
                layoutToken.bottomMargin = params.bottomMargin;
            }
        }
        return layoutToken;
    }

    /**
     * Padding of zero on all sides returns the incoming token unchanged, possibly null.
     */
    private LayoutToken storePaddingInfo(View view, LayoutToken layoutToken) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        if (paddingTop == 0 && paddingLeft == 0 && paddingRight == 0 && paddingBottom == 0) {
            return layoutToken;
        }

        if (layoutToken == null) {
            layoutToken = new LayoutToken(view);
        }
        layoutToken.leftPadding = paddingLeft;
        layoutToken.topPadding = paddingTop;
        layoutToken.rightPadding = paddingRight;
        layoutToken.bottomPadding = paddingBottom;
        return layoutToken;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null for non-activity
     * contexts such as the application context.
     */
    private Activity getViewActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lets callers hold the current record and hand it back later through setFullScreenToken.
     */
    public FullScreenToken getFullScreenToken() {
        return mFullScreenToken;
    }

    /**
     * Only system UI flags are applied here: clearing reapplies the old token's saved flags, and
     * setting a token with saved flags hides the system UI; views, the window flag and orientation
     * are left as they are.
     */
    public void setFullScreenToken(FullScreenToken fullScreenToken) {
        if (fullScreenToken == null && mFullScreenToken != null) {
            if (mFullScreenToken.systemUiToken != null) {
                setSystemUiVisibility(mFullScreenToken.systemUiToken);
            }
        } else if (fullScreenToken != null && fullScreenToken.systemUiToken != null) {
            setSystemUiVisibility(SystemUiUtil.SYSTEM_UI_HIDE_FULL_SCREEN);
        }
        mFullScreenToken = fullScreenToken;
        refreshFullScreenSystemUiAvailability(mFullScreenSystemUiEnabled, fullScreenToken != null);
    }

    /**
     * Read only while entering; removing a view later does not hide it in the current full screen.
     */
    public void addFullScreenKeptView(View view) {
        mFullScreenKeptViews.add(view);
    }

    public void removeFullScreenKeptView(View view) {
        mFullScreenKeptViews.remove(view);
    }

    /**
     * A null list just empties the set of kept views.
     */
    public void setFullScreenKeptViews(List<? extends View> views) {
        mFullScreenKeptViews.clear();
        if (views != null) {
            mFullScreenKeptViews.addAll(views);
        }
    }

    /**
     * Availability follows enabled and full screen together; shown and hidden follow the target's
     * visibility flags.
     */
    public interface FullScreenSystemUiCallback {

        void onFullScreenSystemUiAvailable();

        void onFullScreenSystemUiUnAvailable();

        void onFullScreenSystemUiShown();

        void onFullScreenSystemUiHidden();
    }

    /**
     * Implemented by views; only children of the parents visited by the layout walk are found and
     * notified.
     */
    public interface FullScreenObserver {
        void onFullScreenChanged(boolean isInFullScreenMode);
    }

    /**
     * Default values match the full-screen layout, and null boxed fields mean the value was not
     * recorded.
     */
    private static class LayoutToken {

        public Boolean fitSystemWindow;
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.MATCH_PARENT;
        public int leftMargin, topMargin, rightMargin, bottomMargin;
        public Integer leftPadding, topPadding, rightPadding, bottomPadding;
        public final View view;

        public LayoutToken(View view) {
            this.view = view;
        }
    }

    /**
     * Copy-on-write storage lets callbacks add or remove themselves during dispatch without
     * affecting the current iteration.
     */
    public class WrappedListFullScreenSystemUiCallback implements FullScreenSystemUiCallback {

        private Set<FullScreenSystemUiCallback> mWrappedCallbacks = new CopyOnWriteArraySet<>();

        public void add(FullScreenSystemUiCallback callback) {
            mWrappedCallbacks.add(callback);
        }

        public void remove(FullScreenSystemUiCallback callback) {
            mWrappedCallbacks.remove(callback);
        }

        @Override
        public void onFullScreenSystemUiAvailable() {
            for (FullScreenSystemUiCallback wrappedCallback : mWrappedCallbacks) {
                wrappedCallback.onFullScreenSystemUiAvailable();
            }
        }

        @Override
        public void onFullScreenSystemUiUnAvailable() {
            for (FullScreenSystemUiCallback wrappedCallback : mWrappedCallbacks) {
                wrappedCallback.onFullScreenSystemUiUnAvailable();
            }
        }

        @Override
        public void onFullScreenSystemUiShown() {
            for (FullScreenSystemUiCallback wrappedCallback : mWrappedCallbacks) {
                wrappedCallback.onFullScreenSystemUiShown();
            }
        }

        @Override
        public void onFullScreenSystemUiHidden() {
            for (FullScreenSystemUiCallback wrappedCallback : mWrappedCallbacks) {
                wrappedCallback.onFullScreenSystemUiHidden();
            }
        }
    }

    /**
     * Public so callers can keep and reinstall it; its fields are private, so only the manager
     * reads or changes them.
     */
    public static final class FullScreenToken {
        private final LinkedList<View> visibleTokens = new LinkedList<>();
        private final LinkedList<View> invisibleTokens = new LinkedList<>();
        private final LinkedList<LayoutToken> layoutTokens = new LinkedList<>();
        private final LinkedList<FullScreenObserver> fullScreenObserverTokens = new LinkedList<>();
        private Integer screenOrientationToken;
        private Integer systemUiToken;

        /**
         * Called after restoring so the token no longer keeps views or observers reachable.
         */
        private void clear() {
            screenOrientationToken = null;
            layoutTokens.clear();
            visibleTokens.clear();
            invisibleTokens.clear();
            fullScreenObserverTokens.clear();
        }
    }
}
