/*
 * Shows two video views at once: one fills the layout and a smaller overlay view sits on top of
 * it, drawing into one surface view that is created in the constructor and reused. enter() takes
 * the view from getCheckedVideoView() as the main view and the first remaining view as the
 * overlay, stacks the children and starts tracking layout size; exit() undoes this and clears both
 * roles. swapPip() exchanges the roles, keeps the overlay's on-screen position, moves full-screen
 * state to the new main view and then notifies the registered listeners. A touch gesture that
 * starts inside the visible overlay is routed to it until the gesture ends.
 */
package com.garlavo.media.core.multivideo.helper.mode;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.util.Log;
import com.garlavo.media.core.assist.FullScreenManager;
import com.garlavo.media.core.multivideo.MultiVideoUtil;
import com.garlavo.media.core.multivideo.NLMultiModeVideoView;
import com.garlavo.media.core.multivideo.NLMultiVideosLayout;
import com.garlavo.media.core.multivideo.helper.PipSurfaceViewHelper;
import com.garlavo.media.core.videoview.NLVideoSurfaceView;
import com.garlavo.media.core.videoview.feature.FullScreenFeature;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PipModeHelper extends BasicMultiVideosLayoutModeHelper {

    private static final String TAG = "PipModeHelper";

    /**
     * Returned by getLayoutModeId(); this is not the value passed to setMode(), which uses
     * NLMultiModeVideoView.MODE_PIP.
     */
    public static final int MULTI_VIDEOS_LAYOUT_MODE_PIP = 0x0001;

    /**
     * These defaults hold until initAttrs() or the setters replace them; the width and height are
     * passed to setSize() as pixels.
     */
    public static final float DEFAULT_PIP_X = 0f;
    public static final float DEFAULT_PIP_Y = 0f;
    public static final int DEFAULT_PIP_WIDTH = 640;
    public static final int DEFAULT_PIP_HEIGHT = 360;

    /**
     * Created once per helper and attached to the layout in the constructor, then bound to
     * whichever view currently has the overlay role. It is set as a media overlay so that it is
     * layered above the main view's surface.
     */
    protected final NLVideoSurfaceView mPipSurfaceView;
    protected final PipSurfaceViewHelper mPipSurfaceViewHelper;
    /**
     * Both roles are null outside this mode, and swapPip() exchanges them.
     */
    protected NLMultiModeVideoView mNormalVideoView;
    protected NLMultiModeVideoView mPipVideoView;

    /**pip状态监听*/
    private PipModeListenersWrapper mListeners = new PipModeListenersWrapper();

    /**
     * When false, enter() sets up the overlay and then hides it straight away.
     */
    private boolean mDefaultShowPip = true;
    private int mDefaultPipWidth = DEFAULT_PIP_WIDTH;
    private int mDefaultPipHeight = DEFAULT_PIP_HEIGHT;
    private float mDefaultPipX = DEFAULT_PIP_X;
    private float mDefaultPipY = DEFAULT_PIP_Y;
    /**
     * True from an ACTION_DOWN that the overlay consumed until that gesture ends. Every path that
     * sets up, restores or hides the overlay resets it, so a leftover gesture is never routed to a
     * new overlay.
     */
    private boolean mIsPipConsumingEvent = false;

    public PipModeHelper(final NLMultiVideosLayout multiVideosLayout) {
        super(multiVideosLayout);
        mPipSurfaceView = new NLVideoSurfaceView(multiVideosLayout.getContext());
        mPipSurfaceView.initFocus(true);
        mPipSurfaceView.setZOrderMediaOverlay(true);
        mPipSurfaceViewHelper = new PipSurfaceViewHelper(mPipSurfaceView);
        // The surface stays attached for the helper's whole life and is only detached in
        // destroy().
        mPipSurfaceViewHelper.attachSurfaceView(multiVideosLayout);
    }

    /**
     * The current field values serve as fallbacks, so unset attributes keep the constants or any
     * earlier setter values. Width and height are read as dimensions converted to pixels, while X
     * and Y are read as plain floats.
     */
    @Override
    public void initAttrs(final TypedArray a) {
        super.initAttrs(a);
        mDefaultShowPip = a.getBoolean(R.styleable.M_NLMultiVideosLayout_m_defaultShowPip, mDefaultShowPip);
        mDefaultPipWidth = a.getDimensionPixelSize(R.styleable.M_NLMultiVideosLayout_m_defaultPipWidth, mDefaultPipWidth);
        mDefaultPipHeight = a.getDimensionPixelSize(R.styleable.M_NLMultiVideosLayout_m_defaultPipHeight, mDefaultPipHeight);
        mDefaultPipX = a.getFloat(R.styleable.M_NLMultiVideosLayout_m_defaultPipX, mDefaultPipX);
        mDefaultPipY = a.getFloat(R.styleable.M_NLMultiVideosLayout_m_defaultPipY, mDefaultPipY);
    }

    /**
     * Takes effect the next time an overlay is set up, by enter() or swapPip(); an overlay that is
     * already shown keeps its size.
     */
    public void setDefaultPipSize(final int pipWidth, final int pipHeight) {
        mDefaultPipWidth = pipWidth;
        mDefaultPipHeight = pipHeight;
    }

    /**
     * Read only by enter() and movePipToDefaultLocation(); swapPip() keeps the overlay's current
     * position instead.
     */
    public void setDefaultPipPosition(final float pipX, final float pipY) {
        mDefaultPipX = pipX;
        mDefaultPipY = pipY;
    }

    public void setDefaultShowPip(final boolean showPip) {
        mDefaultShowPip = showPip;
    }

    @Override
    public void enter(final int lastModeId) {
        // A repeat call returns early, so the layout listener and the callbacks are not registered
        // twice.
        if (activated()) {
            return;
        }
        super.enter(lastModeId);
        final List<NLMultiModeVideoView> allVideoViews = getAllVideoViews();
        final List<NLMultiModeVideoView> videoViews = pickUpAppropriateVideoViews(allVideoViews);
        releaseOtherVideoViews(allVideoViews, videoViews);

        final NLMultiModeVideoView normalVideoView = getCheckedVideoView(videoViews);
        // The main view is removed from the list, and the first entry left becomes the overlay.
        videoViews.remove(normalVideoView);
        final NLMultiModeVideoView pipVideoView = videoViews.get(0);
        mNormalVideoView = normalVideoView;
        mPipVideoView = pipVideoView;
        initNormalVideoView(normalVideoView);
        // The overlay starts at the configured default position.
        initPipVideoView(pipVideoView, mDefaultPipX, mDefaultPipY);

        refreshViewOrder();
        final List<View> keptViews = composeKeptViews();
        // Both views get the same kept list, so full screen on either one keeps the overlay
        // surface, both views and the global controller.
        setFullScreenKeptViews(normalVideoView, keptViews);
        setFullScreenKeptViews(pipVideoView, keptViews);

        mMultiVideosLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
        if (!mDefaultShowPip) {
            // Hiding comes after full setup, so showPipVideoView() can later reveal an overlay
            // that is already configured.
            hidePipVideoView();
        }
    }

    /**
     * Each bringToFront() moves a child to the top, so the call order is the stacking order from
     * bottom to top: main view, overlay surface wrapper, overlay view, global controller. It must
     * run again after the roles change.
     */
    protected void refreshViewOrder() {
        if (null != mNormalVideoView) {
            mNormalVideoView.bringToFront();
        }
        mPipSurfaceViewHelper.bringToFront();
        if (null != mPipVideoView) {
            mPipVideoView.bringToFront();
        }
        mMultiVideosLayout.getGlobalVideoController().bringToFront();
    }

    protected List<View> composeKeptViews() {
        final ArrayList<View> keptViews = new ArrayList<>();
        keptViews.add(mPipSurfaceViewHelper.getSurfaceViewWrapper());
        keptViews.add(mNormalVideoView);
        keptViews.add(mPipVideoView);
        keptViews.add(mMultiVideosLayout.getGlobalVideoController());
        return keptViews;
    }

    /**
     * The main view fills the parent, is the only view with sound and is driven by the global
     * controller; audio focus management is turned off here as well.
     */
    private void initNormalVideoView(final NLMultiModeVideoView broadVideoView) {
        broadVideoView.setMode(NLMultiModeVideoView.MODE_NORMAL);
        broadVideoView.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        broadVideoView.mute(false);
        broadVideoView.setAudioFocusManageEnabled(false);
        useGlobalVideoController(broadVideoView);
    }

    private void initPipVideoView(
            final NLMultiModeVideoView pipVideoView,
            final float pipX,
            final float pipY) {

        pipVideoView.setMode(NLMultiModeVideoView.MODE_PIP);
        pipVideoView.mute(true);
        pipVideoView.setAudioFocusManageEnabled(false);
        pipVideoView.setFullScreenOnLandscape(false);
        pipVideoView.setSize(mDefaultPipWidth, mDefaultPipHeight);
        // The movable area is the layout's current bounds. If the layout has not been measured yet
        // this is 0x0 until the layout listener replaces it.
        pipVideoView.setMovableRect(new Rect(0, 0, mMultiVideosLayout.getWidth(), mMultiVideosLayout.getHeight()));
        pipVideoView.setZOrderMediaOverlay(true);
        pipVideoView.setLocationInParent(pipX, pipY);
        pipVideoView.setSurfaceView(mPipSurfaceView, false);
        // The shared surface now follows this view, which replaces any earlier binding.
        mPipSurfaceViewHelper.bindWithVideoView(pipVideoView);
        // With this callback, a request for full screen on the overlay first swaps it into the
        // main role.
        pipVideoView.addMultiModeVideoViewCallback(mPipBeforeFullScreenCallback);
        mIsPipConsumingEvent = false;
    }

    @Override
    public void exit(final int nextModeId) {
        // Leaving a mode that was never entered does nothing.
        if (!activated()) {
            return;
        }
        super.exit(nextModeId);

        mMultiVideosLayout.removeOnLayoutChangeListener(mOnLayoutChangeListener);

        mPipSurfaceViewHelper.unbindWithVideoView();
        // A 1x1 size keeps the unbound shared surface from covering anything.
        mPipSurfaceViewHelper.setSize(1, 1);
        final NLMultiModeVideoView normalVideoView = mNormalVideoView;
        final NLMultiModeVideoView pipVideoView = mPipVideoView;
        if (null != normalVideoView) {
            useDefaultVideoController(normalVideoView);
            setFullScreenKeptViews(normalVideoView, getDefaultKeptViews());
        }
        if (null != pipVideoView) {
            restorePipVideoView(pipVideoView);
            setFullScreenKeptViews(pipVideoView, getDefaultKeptViews());
        }
        // Brings every view to the front in getAllVideoViews() order, which replaces the main,
        // surface, overlay, controller stacking.
        for (final NLMultiModeVideoView videoView : getAllVideoViews()) {
            videoView.bringToFront();
        }
        mNormalVideoView = null;
        mPipVideoView = null;
    }

    @Override
    protected void setChecked(final NLMultiModeVideoView videoView) {
        if (videoView == mPipVideoView) {
            // 引数のビデオをチェック状態にしないモード。
            // Video viewがtouchされる場合、ビデオの順序が変化してはいけない。
            return;
        }
        super.setChecked(videoView);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Only a visible overlay takes part. For example, an ACTION_DOWN inside it is forwarded
        // and the result is stored. A following ACTION_MOVE is forwarded while that flag is true.
        // ACTION_UP, CANCEL or OUTSIDE clears the flag but is still forwarded. An ACTION_DOWN
        // outside the overlay clears the flag and returns false, so the layout handles it.
        boolean consumed = false;
        final NLMultiModeVideoView pipVideoView = mPipVideoView;
        if (null != pipVideoView && pipVideoView.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsPipConsumingEvent = false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && MultiVideoUtil.inRangeOfView(mPipVideoView, event)) {
                consumed = mPipVideoView.dispatchTouchEvent(event);
                mIsPipConsumingEvent = consumed;
            } else if (mIsPipConsumingEvent){
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mIsPipConsumingEvent = false;
                }
                consumed = mPipVideoView.dispatchTouchEvent(event);
            }
        }
        return consumed;
    }

    @Override
    public boolean onDoubleClick(final MotionEvent event) {
        // There is no visibility check here, because swapPip() itself logs and returns when the
        // overlay is hidden.
        if (mPipVideoView != null && MultiVideoUtil.inRangeOfView(mPipVideoView, event)) {
            swapPip();
            return true;
        }
        return super.onDoubleClick(event);
    }

    /**
     * This removes the swap-on-full-screen callback and gives the view a new surface view of its
     * own. The view no longer acts as a media overlay, and it is moved back to 0,0.
     */
    private void restorePipVideoView(final NLMultiModeVideoView pipVideoView) {
        pipVideoView.removeMultiModeVideoViewCallback(mPipBeforeFullScreenCallback);
        pipVideoView.setZOrderMediaOverlay(false);
        pipVideoView.setSurfaceView(new NLVideoSurfaceView(pipVideoView.getContext()), true);
        pipVideoView.setLocationInParent(0f, 0f);
        mIsPipConsumingEvent = false;
    }

    /**
     * 切换画中画
     */
    public void swapPip() {
        final NLMultiModeVideoView normalVideoView = mNormalVideoView;
        final NLMultiModeVideoView pipVideoView = mPipVideoView;
        // A hidden overlay has been released by hidePipVideoView(), so swapping needs both roles
        // filled and the overlay visible.
        if (null == normalVideoView
                || null == pipVideoView
                || pipVideoView.getVisibility() != View.VISIBLE) {
            Log.e(TAG, "only one video view, can not switch pip");
            return;
        }
        // The position is read before restorePipVideoView() resets it to 0,0, so the new overlay
        // appears where the old one was.
        final float pipX = pipVideoView.getX();
        final float pipY = pipVideoView.getY();

        // The listener and the surface binding are dropped while the two views are between roles,
        // and set up again once the roles are assigned.
        mMultiVideosLayout.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mPipSurfaceViewHelper.unbindWithVideoView();

        useDefaultVideoController(normalVideoView);
        restorePipVideoView(pipVideoView);

        // This must run while the views still hold their old roles, so that full-screen state
        // moves from the old main view to the new one.
        switchStatus(normalVideoView, pipVideoView);

        mNormalVideoView = pipVideoView;
        mPipVideoView = normalVideoView;
        initNormalVideoView(pipVideoView);
        // By this point mPipVideoView already refers to the former main view.
        initPipVideoView(mPipVideoView, pipX, pipY);

        refreshViewOrder();

        mMultiVideosLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);

        // Listeners are called only after the new roles, stacking and layout listener are in
        // place.
        mListeners.onPipSwapped();
    }

    private void switchStatus(final NLMultiModeVideoView showingVideoView,
                              final NLMultiModeVideoView pipVideoView) {
        final FullScreenFeature showingFullScreenFeature = showingVideoView.getFeature(FullScreenFeature.class);
        // The new main view takes the old main view's landscape full-screen setting, or null when
        // that view has no FullScreenFeature. The old main view gets false, which matches what
        // initPipVideoView() sets.
        pipVideoView.setFullScreenOnLandscape(showingFullScreenFeature == null ? null : showingFullScreenFeature.isFullScreenOnLandscape());
        showingVideoView.setFullScreenOnLandscape(false);
        switchFullScreenStatus(showingVideoView, pipVideoView);
    }

    private void switchFullScreenStatus(final NLMultiModeVideoView showingVideoView,
                                        final NLMultiModeVideoView pipVideoView) {
        // For example, if the old main view was full screen, it ends with no token and not full
        // screen, while the new main view gets its token and becomes full screen.
        final boolean fullScreen = showingVideoView.isFullScreen();

        final FullScreenManager.FullScreenToken token = getFullScreenToken(showingVideoView);
        setFullScreenToken(showingVideoView, null);
        setFullScreenToken(pipVideoView, token);

        showingVideoView.setFullScreen(false);
        pipVideoView.setFullScreen(fullScreen);

        setSupportVerticalFullscreen(pipVideoView, isSupportVerticalFullscreen(showingVideoView));
    }

    /**
     * Gives false when the view has no FullScreenFeature.
     */
    protected boolean isSupportVerticalFullscreen(final NLMultiModeVideoView videoView){
        final FullScreenFeature fullScreenFeature = videoView.getFeature(FullScreenFeature.class);
        return fullScreenFeature != null && fullScreenFeature.isSupportVerticalFullScreen();
    }

    /**
     * Does nothing when the view has no FullScreenFeature; setFullScreenToken() follows the same
     * rule.
     */
    protected void setSupportVerticalFullscreen(final NLMultiModeVideoView videoView,
                                                        final boolean supportVerticalFullscreen){
        final FullScreenFeature fullScreenFeature = videoView.getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) {
            fullScreenFeature.setSupportVerticalFullscreen(supportVerticalFullscreen);
        }
    }

    protected void setFullScreenToken(final NLMultiModeVideoView videoView,
                                         final FullScreenManager.FullScreenToken token) {
        final FullScreenFeature fullScreenFeature = videoView.getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) {
            fullScreenFeature.setFullScreenToken(token);
        }
    }

    /**
     * Gives null when there is no FullScreenFeature, and that null is then passed on by
     * switchFullScreenStatus().
     */
    protected FullScreenManager.FullScreenToken getFullScreenToken(final NLMultiModeVideoView videoView){
        final FullScreenFeature fullScreenFeature = videoView.getFeature(FullScreenFeature.class);
        if (fullScreenFeature != null) {
            return fullScreenFeature.getFullScreenToken();
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // This undoes the attach made in the constructor.
        mPipSurfaceViewHelper.detachSurfaceView();
    }

    public NLMultiModeVideoView getNormalVideoView() {
        return mNormalVideoView;
    }

    public NLMultiModeVideoView getPipVideoView() {
        return mPipVideoView;
    }

    /**
     * Does nothing outside this mode, because there is no overlay then.
     */
    public void movePipToDefaultLocation() {
        if (mPipVideoView != null) {
            mPipVideoView.setLocationInParent(mDefaultPipX, mDefaultPipY);
        }
    }

    public void showPipVideoView() {
        // Only acts when the overlay is hidden. It resets the overlay mode and binds the shared
        // surface again.
        if (mPipVideoView != null && mPipVideoView.getVisibility() != View.VISIBLE) {
            mPipVideoView.setMode(NLMultiModeVideoView.MODE_PIP);
            mPipVideoView.setVisibility(View.VISIBLE);
            mPipSurfaceViewHelper.bindWithVideoView(mPipVideoView);
        }
    }

    public void hidePipVideoView() {
        if (mPipVideoView != null) {
            mPipVideoView.setVisibility(View.GONE);
            // Hiding also releases the overlay's playback and stops any routed gesture.
            mPipVideoView.release();
            mIsPipConsumingEvent = false;
        }
        // The shared surface is unbound and parked at 0,0 with a 1x1 size even when there is no
        // overlay.
        mPipSurfaceViewHelper.unbindWithVideoView();
        mPipSurfaceViewHelper.setLocation(0f, 0f);
        mPipSurfaceViewHelper.setSize(1, 1);
    }

    @Override
    public List<NLMultiModeVideoView> getVideoViews() {
        // Builds a new list on each call, main view first and overlay second. The list is empty
        // outside this mode.
        final ArrayList<NLMultiModeVideoView> videoViews = new ArrayList<>();
        if (null != mNormalVideoView) {
            videoViews.add(mNormalVideoView);
        }
        if (null != mPipVideoView) {
            videoViews.add(mPipVideoView);
        }
        return videoViews;
    }

    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            if (!MultiVideoUtil.isLayoutChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
                return;
            }
            final NLMultiModeVideoView pipVideoView = mPipVideoView;
            if (null != pipVideoView) {
                // The movable area tracks the layout's size. For example, a change to left 10 and
                // right 1090 gives a width of 1080 and Rect(0, 0, 1080, height).
                pipVideoView.setMovableRect(new Rect(0, 0, right - left, bottom - top));
            }
        }
    };

    /**
     * 全画面にする前に {@link #swapPip()} を呼び出し、{@link #getNormalVideoView()}, {@link #getPipVideoView()} を入れ替える。
     */
    private final NLMultiModeVideoView.SimpleMultiModeVideoViewCallback mPipBeforeFullScreenCallback = new NLMultiModeVideoView.SimpleMultiModeVideoViewCallback() {
        @Override
        public void beforeSetFullScreen(final boolean fullScreen) {
            // Only entering full screen swaps; leaving full screen does not swap back.
            if (fullScreen) {
                swapPip();
            }
        }
    };

    @Override
    public final int getLayoutModeId() {
        return MULTI_VIDEOS_LAYOUT_MODE_PIP;
    }

    /**
     * pip状態監听
     */
    public interface PipModeListener {
        void onPipSwapped();
    }

    public static class PipModeListenersWrapper implements PipModeListener {

        /**
         * A CopyOnWriteArraySet ignores duplicate listeners, keeps them in the order they were
         * added, and lets listeners add or remove themselves during onPipSwapped() without
         * breaking the iteration.
         */
        private Set<PipModeListener> mListeners = new CopyOnWriteArraySet<>();

        public void add(final PipModeListener listener) {
            mListeners.add(listener);
        }

        public void remove(final PipModeListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void onPipSwapped() {
            for (final PipModeListener listener : mListeners) {
                listener.onPipSwapped();
            }
        }
    }

    public void addPipModeListener(final PipModeListener listener) {
        mListeners.add(listener);
    }

    public void removePipModeListener(final PipModeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected int getVideoNum() {
        // Two views: one main view and one overlay.
        return 2;
    }
}
