/*
 * Wraps a SurfaceView in a RelativeLayout and makes that wrapper follow the size and position of a
 * bound multi-mode video view. The constructor builds the wrapper once, and attachSurfaceView
 * inserts it into a parent. bindWithVideoView registers a movement callback and a layout-change
 * listener that push new positions and sizes to the wrapper, then copies the view's current size
 * and normal background. unbindWithVideoView removes both listeners. Every size, position and
 * background call here acts on the wrapper, not on the SurfaceView.
 */
package com.garlavo.media.core.multivideo.helper;

import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.garlavo.media.core.multivideo.MultiVideoUtil;
import com.garlavo.media.core.multivideo.NLMovableVideoView;
import com.garlavo.media.core.multivideo.NLMultiModeVideoView;

/**
 * A helper, due to the mechanism of SurfaceView, we need to wrap an additional ViewGroup when PIP mode
 * to achieve move.
 */
public class PipSurfaceViewHelper {

    private final SurfaceView mSurfaceView;
    private final ViewGroup mSurfaceViewWrapper;
    private NLMultiModeVideoView mBoundVideoView;

    /**
     * Held in a field so unbindWithVideoView can pass the same instance to the remove calls that
     * bindWithVideoView passed to the add calls.
     */
    private NLMovableVideoView.MovableVideoViewCallback mMovableCallback = this::setLocation;
    /**
     * Size is derived from the new bounds, e.g. left 10 and right 330 give width 320; size and
     * location are each pushed only when the utility reports that they changed.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (MultiVideoUtil.isSizeChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
            setSize(right - left, bottom - top);
        }
        if (MultiVideoUtil.isLocationChanged(left, top, oldLeft, oldTop)) {
            setLocation(left, top);
        }
    };

    public PipSurfaceViewHelper(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        mSurfaceViewWrapper = wrapSurfaceView(surfaceView);
    }

    /**
     * Attach the ViewGroup wrapped surfaceView.
     * @param parent Parent viewGroup
     */
    public void attachSurfaceView(ViewGroup parent) {
        // The 1x1 size is a placeholder that refreshSurfaceViewLayout replaces with the bound
        // view's size. Index 0 puts the wrapper first in the parent's child order. The wrapper has
        // no layout params until it is added here, so this must run before bindWithVideoView.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, 1);
        parent.addView(mSurfaceViewWrapper, 0, lp);
    }

    /**
     * Detach the ViewGroup wrapped surfaceView.
     */
    public void detachSurfaceView() {
        // An unattached wrapper has a null parent, so detaching twice does nothing.
        ViewParent parent = mSurfaceViewWrapper.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mSurfaceViewWrapper);
        }
    }

    public void setSize(int w, int h) {
        MultiVideoUtil.setSize(mSurfaceViewWrapper, w, h);
    }

    public void setX(float x) {
        mSurfaceViewWrapper.setX(x);
    }

    public void setY(float y) {
        mSurfaceViewWrapper.setY(y);
    }

    public void setLocation(float x, float y) {
        setX(x);
        setY(y);
    }

    public void bringToFront() {
        mSurfaceViewWrapper.bringToFront();
    }

    /**
     * The SurfaceView fills and is centred in the wrapper, so resizing or moving the wrapper
     * carries the surface with it.
     */
    private ViewGroup wrapSurfaceView(SurfaceView surfaceView) {
        RelativeLayout wrapper = new RelativeLayout(surfaceView.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        wrapper.addView(surfaceView, lp);
        return wrapper;
    }

    /**
     * Only the latest view is kept in mBoundVideoView, and unbindWithVideoView removes listeners
     * from that view alone.
     */
    public void bindWithVideoView(NLMultiModeVideoView videoView) {
        mBoundVideoView = videoView;
        videoView.addMovableVideoViewCallback(mMovableCallback);
        videoView.addOnLayoutChangeListener(mOnLayoutChangeListener);
        refreshSurfaceViewLayout(videoView);
        setBackground(videoView.getNormalBackground());
    }

    /**
     * Stop following the size and location of the bound video view.
     */
    public void unbindWithVideoView() {
        // The null check makes a second unbind, or an unbind without a bind, do nothing.
        if (mBoundVideoView != null) {
            mBoundVideoView.removeMovableVideoViewCallback(mMovableCallback);
            mBoundVideoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mBoundVideoView = null;
        }
    }

    private void refreshSurfaceViewLayout(NLMultiModeVideoView videoView) {
        ViewGroup.LayoutParams playerLayoutParams = videoView.getLayoutParams();
        ViewGroup.LayoutParams wrapperLayoutParams = mSurfaceViewWrapper.getLayoutParams();
        // Copies the raw width and height values, so MATCH_PARENT or WRAP_CONTENT on the player
        // pass through unchanged.
        wrapperLayoutParams.width = playerLayoutParams.width;
        wrapperLayoutParams.height = playerLayoutParams.height;
        // Position is copied only when the player's mode is not 0; in mode 0 the wrapper keeps its
        // current position.
        if (videoView.getCurrentMode() != 0) {
            setLocation(videoView.getX(), videoView.getY());
        }
        // Reassigning the params applies the new width and height.
        mSurfaceViewWrapper.setLayoutParams(wrapperLayoutParams);
    }

    public void setBackground(Drawable background) {
        mSurfaceViewWrapper.setBackground(background);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public ViewGroup getSurfaceViewWrapper() {
        return mSurfaceViewWrapper;
    }

}
