/*
 * Hosts video in one of two modes: a full-size normal mode and a small, movable picture-in-picture
 * mode, on top of the common video view. Each mode switch resizes the view and sets its selection,
 * movability, overlay z-order and full-screen flags, then tells the change listener. Selection
 * drives muting, so only the selected view plays sound. When a PipVideoLayout is attached, the
 * surface view is bound to that layout, and size and position changes are passed on so the surface
 * follows this view. A surface view set while the player is preparing is held back until the
 * prepared callback. An optional anchor supplies location and size, and can take over touch
 * handling.
 */
package com.garlavo.media.control.pip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garlavo.media.control.PlaybackPlayer;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoSurfaceView;
import com.garlavo.media.control.assist.SavedViewState;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.media.control.pip.base.PipAnchor;
import com.garlavo.media.control.pip.base.PipView;
import com.garlavo.media.control.pip.base.PipViewCallbacks;

public class PipVideoView extends CommonVideoView implements PipView {

    public static final String TAG = PipVideoView.class.getSimpleName();

    /**
     * Both callbacks are empty, so a subclass can override just the one it needs.
     */
    public static class SimplePipViewChangedListener implements PipViewCallbacks.PipViewChangedListener {

        @Override
        public void onModeChanged(int newMode, int oldMode) {

        }

        @Override
        public void onAnchorChanged(PipAnchor newAnchor, PipAnchor oldAnchor) {
        }
    }

    // -1: none, 0: normal mode, 1: pip mode.
    private int mCurrentMode = -1;

    private PipVideoLayout mPipLayout;

    /**
     * Performs smooth moves and drag handling; it is stopped whenever movability is turned off.
     */
    private MoveHelper mMoveHelper = new MoveHelper(this);
    private PipViewCallbacks.PipViewChangedListener mOnPipViewChangedListener;

    private boolean mFitAnchorSize = true;
    /**
     * Used by switchToPip; changing it through setPipModeSize does not resize a view that is
     * already in pip mode.
     */
    private int mPipModeWidth = 640;      // Size of view in Pip mode.
    private int mPipModeHeight = 360;
    private PipAnchor mAnchor;
    /**
     * Null means no stored preference. Pip mode forces the base flag off without touching this
     * field, so normal mode can restore the caller's value.
     */
    private Boolean mFullScreenOnLandscape = null;
    private boolean mIsMovable;
    /**
     * Starts false, and setSelected mutes the view whenever it is false.
     */
    private boolean mIsSelected;

    public PipVideoView(Context context) {
        this(context, null);
    }

    public PipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setFullScreenOnLandscape(Boolean expand) {
        // Kept locally so switchToNormal can restore it after switchToPip has forced the base flag
        // to false.
        mFullScreenOnLandscape = expand;
        super.setFullScreenOnLandscape(mFullScreenOnLandscape);
    }

    private PlaybackPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * Completes any deferred surface view first, then forwards to the caller's listener, so the
     * caller sees a prepared player with its surface in place.
     */
    private PlaybackPlayer.OnPreparedListener mOnPreparedListenerWrapper =
            new PlaybackPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (mPendingSurfaceView != null) {
                        // Calls super to skip this class's preparing check. The overlay flag comes
                        // from the mode at prepare time, where pip (1) means overlay.
                        PipVideoView.super.setSurfaceView(mPendingSurfaceView, mCurrentMode == 1);
                        mPendingSurfaceView.requestLayout();
                        // Cleared so a later prepare does not bind the same view again.
                        mPendingSurfaceView = null;
                    }
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared();
                    }
                }
            };

    @Override
    public void setOnPreparedListener(PlaybackPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
        // With no caller listener the wrapper is removed unless a deferred surface view still
        // waits for it; setSurfaceView installs it again when it defers one.
        if (mOnPreparedListener == null) {
            super.setOnPreparedListener(mPendingSurfaceView != null ? mOnPreparedListenerWrapper : null);
        } else {
            super.setOnPreparedListener(mOnPreparedListenerWrapper);
        }
    }

    @Override
    protected boolean onAddSurfaceView(VideoSurfaceView surfaceView) {
        // When a layout is attached, the layout binds the surface and false is returned; otherwise
        // true.
        if (mPipLayout != null && surfaceView != null) {
            mPipLayout.bindSurfaceView(this, surfaceView);
            return false;
        }

        return true;
    }

    @Override
    protected boolean onRemoveSurfaceView(VideoSurfaceView surfaceView) {
        // Returns false when the layout takes the surface back, and true when there is no layout.
        if (mPipLayout != null) {
            //hand the surface view over to the PipVideoLayout.
            mPipLayout.attachSurfaceView(surfaceView);
            return false;
        }

        return true;
    }

    /**
     * Set only by setSurfaceView while the player is preparing, and cleared by the prepared
     * wrapper.
     */
    private VideoSurfaceView mPendingSurfaceView = null;

    @Override
    public void setSurfaceView(VideoSurfaceView surfaceView, boolean forOverlay) {
        // The forOverlay argument is not stored here; the deferred bind works it out from
        // mCurrentMode when preparing ends.
        if (isPreparing()) {
            mPendingSurfaceView = surfaceView;
            super.setOnPreparedListener(mOnPreparedListenerWrapper);
        } else {
            super.setSurfaceView(surfaceView, forOverlay);
        }
    }

    @Override
    public void unbindSurfaceView() {
        super.unbindSurfaceView();
    }

    /**
     * From mode -1 or 0 with the default size, the view becomes 640x360, mode 1, deselected (so
     * muted), movable and an overlay, and the listener gets (1, old). A second call returns at
     * once.
     */
    public void switchToPip() {
        if (mCurrentMode == 1) {
            return;
        }
        setSize(mPipModeWidth, mPipModeHeight);
        int old = mCurrentMode;
        mCurrentMode = 1;
        setSelected(false);
        setMovable(true);
        setZOrderMediaOverlay(true);

        // Uses super so the stored landscape preference is kept, and so the beforeSetFullScreen
        // swap is not triggered.
        super.setFullScreenOnLandscape(false);
        super.setFullScreen(false);

        if (mOnPipViewChangedListener != null) {
            mOnPipViewChangedListener.onModeChanged(mCurrentMode, old);
        }
    }

    public void switchToPip(float locInParentX, float locInParentY) {
        // The mode switch comes first so the pip size is applied before the smooth, non-immediate
        // move to the point.
        switchToPip();
        setLocationInParent(locInParentX, locInParentY, false);
    }

    public void switchToNormal() {
        switchToNormal(null);
    }

    /**
     * A null fullScreen leaves the base full-screen state as it is; otherwise it is applied only
     * after the listener has been told of the mode change.
     */
    public void switchToNormal(Boolean fullScreen) {
        if (mCurrentMode == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(layoutParams);
        int old = mCurrentMode;
        mCurrentMode = 0;
        setSelected(true);
        setMovable(false);
        setZOrderMediaOverlay(false);

        // Restores the caller's value, which may be null.
        super.setFullScreenOnLandscape(mFullScreenOnLandscape);

        if (mOnPipViewChangedListener != null) {
            mOnPipViewChangedListener.onModeChanged(mCurrentMode, old);
        }

        if (fullScreen != null) {
            super.setFullScreen(fullScreen);
        }
    }

    public void setAnchor(PipAnchor anchor) {
        setAnchor(anchor, true);
    }

    public void setAnchor(PipAnchor anchor, boolean fitAnchorSize) {
        // Setting the same anchor does nothing, and null removes the current one. A different
        // anchor is refused with a warning while one is set, so removeAnchor must be called first.
        if (anchor == this.mAnchor) {
            return;
        }

        if (anchor == null) {
            removeAnchor();
            return;
        }

        if (hasAnchor()) {
            Log.w(TAG, "can not set Anchor, already has a Anchor");
            return;
        }
        PipAnchor oldAnchor = this.mAnchor;
        mFitAnchorSize = fitAnchorSize;
        this.mAnchor = anchor;
        mAnchor.setOnAnchorChangedListener(mOnPipAnchorChangedListener);
        // Moves the view to the anchor before applying the anchor's size, and only then notifies
        // the listener.
        moveToAnchorLocation();
        if (fitAnchorSize) {
            setSize(anchor.getAnchorWidth(), anchor.getAnchorHeight());
        }
        if (mOnPipViewChangedListener != null) {
            mOnPipViewChangedListener.onAnchorChanged(anchor, oldAnchor);
        }
    }

    public PipAnchor getAnchor() {
        return mAnchor;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public void setOnChangedListener(PipViewCallbacks.PipViewChangedListener changedListener) {
        this.mOnPipViewChangedListener = changedListener;
    }

    public void setPipModeSize(int width, int height) {
        mPipModeWidth = width;
        mPipModeHeight = height;
    }

    public int getPipModeHeight() {
        return mPipModeHeight;
    }

    public int getPipModeWidth() {
        return mPipModeWidth;
    }

    public PipVideoLayout getPipLayout() {
        return mPipLayout;
    }

    void attachToPipLayout(PipVideoLayout pipVideoLayout) {
        this.mPipLayout = pipVideoLayout;
        VideoSurfaceView surfaceView = getVideoSurfaceView();
        // Binds only when the layout does not already hold this surface, so attaching twice does
        // not bind it twice.
        if (surfaceView != null && !mPipLayout.isSurfaceViewBound(surfaceView)) {
            mPipLayout.bindSurfaceView(this, surfaceView);
        }
    }

    void detachFromPipLayout() {
        //move surface view back from the PipVideoLayout
        if (mPipLayout != null) {
            // Hands the surface back to the layout before the reference is dropped.
            mPipLayout.attachSurfaceView(getVideoSurfaceView());
        }
        mPipLayout = null;
    }

    /**
     * Set the location according to parent view.
     */
    public void setLocationInParent(float locationX, float locationY, boolean immediately) {
        // An immediate move sets X and Y directly; otherwise MoveHelper animates toward the point.
        if (immediately) {
            setX(locationX);
            setY(locationY);
        } else {
            mMoveHelper.smoothMoveTo(locationX, locationY);//smooth
        }
    }

    void setSize(int width, int height) {
        // Resizes the view and, when a layout is attached, the surface too, so the two stay the
        // same size.
        PipUtils.setViewSize(this, width, height);
        if (mPipLayout != null) {
            mPipLayout.setSurfaceViewSize(getVideoSurfaceView(), width, height);
        }
    }


    public void release() {
        release(false);
    }

    public void release(boolean withoutAnchor) {
        // With withoutAnchor true the anchor is also dropped. Mode -1 lets both switchToPip and
        // switchToNormal run again afterwards.
        releaseMedia();
        if (withoutAnchor) {
            removeAnchor();
        }
        mCurrentMode = -1;
        setSelected(false);
        setMovable(false);
        setZOrderMediaOverlay(false);
    }

    public void swapPipView() {
        // Only a view in pip mode with a layout asks the layout to swap it with the normal view.
        if (getCurrentMode() == 1) {
            if (mPipLayout != null) {
                mPipLayout.swapNormalView(PipVideoView.this);
            }
        }
    }

    public void swapPipView(float x, float y) {
        if (getCurrentMode() == 1) {
            if (mPipLayout != null) {
                mPipLayout.swapNormalView(PipVideoView.this, x, y);
            }
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        beforeSetFullScreen(isFullScreen);
        super.setFullScreen(isFullScreen);
    }

    protected void beforeSetFullScreen(boolean isFullScreen){
        // Entering full screen while in pip mode first asks the layout to swap this view into the
        // normal position.
        if (isFullScreen && getCurrentMode() == 1) {
            if (mPipLayout != null) {
                mPipLayout.swapNormalView(PipVideoView.this);
            }
        }
    }

    public void setMovable(boolean movable) {
        this.mIsMovable = movable;
        if (!mIsMovable) {
            mMoveHelper.stopMoving();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The early return avoids calling mute again for a state that has not changed.
        if (mIsSelected == selected)
            return;
        mIsSelected = selected;
        mute(!mIsSelected);
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    void setMovableRect(Rect rect) {
        float x = this.getX();
        // With a rect spanning 0 to 1000, a width of 300 and x at 800, 800 + 300 = 1100 is past
        // the right edge, so x becomes 700. The right edge is checked first, so a view wider than
        // the rect lines up on the right.
        if (x + this.getWidth() > rect.right) {
            this.setX(rect.right - this.getWidth());
        } else if (x < rect.left) {
            this.setX(rect.left);
        }
        if (this.getY() + this.getHeight() > rect.bottom) {
            this.setY(rect.bottom - this.getHeight());
        } else if (this.getY() < rect.top) {
            this.setY(rect.top);
        }
        // The rect is passed on so later drags and smooth moves are bounded by it.
        mMoveHelper.setMovableRect(rect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the anchor handles touches, any drag in progress is cancelled and the anchor's
        // result is returned.
        if (hasAnchor() && mAnchor.handlesTouchEvent()) {
            mMoveHelper.cancelTouch();
            return mAnchor.onTouchEvent(event);
        } else {
            //move
            if (mIsMovable) {
                // Drags are tracked only while movable, but the event always also goes to super,
                // whose result is returned.
                mMoveHelper.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides.
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setTranslationX(float translationX) {
        // getX includes the translation, so in pip mode the surface follows animated moves as
        // well.
        super.setTranslationX(translationX);
        if (mPipLayout != null && getCurrentMode() == 1) {
            mPipLayout.setSurfaceViewX(getVideoSurfaceView(), this.getX());
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (mPipLayout != null && getCurrentMode() == 1) {
            mPipLayout.setSurfaceViewY(getVideoSurfaceView(), this.getY());
        }
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without parameters default to wrap_content in both directions.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setVideoController(VideoController videoController) {
        super.setVideoController(videoController);
        if (videoController != null) {
            // Re-applies the mute state each time the controller prepares, so new media respects
            // the current selection.
            videoController.setOnPreparedListener(new PlaybackPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    mute(!mIsSelected);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Others
    ///////////////////////////////////////////////////////////////////////////

    public void moveToAnchorLocation() {
        // Anchor at screen (100, 500) with the parent at (0, 200) gives an immediate move to (100,
        // 300). Nothing happens without an anchor or when the parent is not a View.
        ViewParent parentView = getParent();
        if (mAnchor != null && parentView instanceof View) {
            int[] loc = mAnchor.getAnchorLocation();
            int[] pLoc = new int[2];
            ((View) parentView).getLocationOnScreen(pLoc);
            setLocationInParent(loc[0] - pLoc[0], loc[1] - pLoc[1], true);
        }
    }

    /**
     * Registered with the anchor in setAnchor and unregistered in removeAnchor.
     */
    private PipAnchor.AnchorChangedListener mOnPipAnchorChangedListener = new PipAnchor.AnchorChangedListener() {

    };

    public void removeAnchor() {
        // Unregisters the listener before the anchor reference is dropped.
        if (mAnchor != null) {
            mAnchor.setOnAnchorChangedListener(null);
            mAnchor = null;
        }
    }

    public boolean hasAnchor() {
        return mAnchor != null;
    }

    public SavedViewState getFullScreenManager(){
        // Returns the base class's saved view state field.
        return mFullScreenManager;
    }
}
