/*
 * Provides a SurfaceView for video whose size comes from a VideoMeasure instead of the default
 * SurfaceView measuring. Setters pass the scale type, scale size, fullscreen mode and video size
 * to that VideoMeasure. They call requestLayout only when it reports a change that affects layout,
 * so onMeasure runs again and picks up the new box. A holder callback records whether the surface
 * has been created or destroyed, which callers can read through the two is-methods.
 */
package com.garlavo.media.core.videoview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class NLVideoSurfaceView extends SurfaceView {

    /**
     * One instance per view; getVideoMeasure hands it out so another view can be sized from the
     * same state.
     */
    private final VideoMeasure mVideoMeasure = new VideoMeasure();

    /**
     * Set to true by the holder callback; nothing in this class sets either flag back to false, so
     * after a recreate both can read true.
     */
    private boolean mSurfaceCreated;
    private boolean mSurfaceDestroyed;

    public NLVideoSurfaceView(Context context) {
        this(context, null);
    }

    public NLVideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLVideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // setSecure exists from API 17; it asks the system to keep the surface's content out of
        // screenshots and non-secure displays, and takes effect only if set before the window is
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setSecure(true);
        }
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceCreated = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceDestroyed = true;
            }
        });
    }

    public void initFocus(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
        if (focusable) {
            requestFocus();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // VideoMeasure keeps its previous result when the specs and its own state are unchanged,
        // so the getters read right after measure hold the current size either way.
        mVideoMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mVideoMeasure.getMeasuredWidth(), mVideoMeasure.getMeasuredHeight());
    }

    /**
     * Unchanged dimensions return false, which avoids a needless layout pass on every repeated
     * size report.
     */
    void setVideoSize(int width, int height) {
        if (mVideoMeasure.setVideoSize(width, height)) {
            requestLayout();
        }
    }

    /**
     * Requests layout when the mode changes, so the scale applies or lifts even with unchanged
     * specs.
     */
    void setFullScreen(boolean fullscreen) {
        if (mVideoMeasure.setFullscreen(fullscreen)) {
            requestLayout();
        }
    }

    /**
     * Exposes the same instance, so a view given it through
     * NLVideoTextTrackRenderView.setVideoMeasure measures to the same video box.
     */
    public VideoMeasure getVideoMeasure() {
        return mVideoMeasure;
    }

    /**
     * VideoMeasure stores the new type in every case but reports true only in fullscreen or
     * always-enabled mode, since only then does the type change the measured size.
     */
    public boolean setScaleType(int scaleType) {
        if (mVideoMeasure.setScaleType(scaleType)) {
            requestLayout();
            return true;
        }
        return false;
    }

    public int getScaleType() {
        return mVideoMeasure.getScaleType();
    }

    public boolean setScaleTypeAlwaysEnabled(boolean scaleTypeAlwaysEnabled) {
        if (mVideoMeasure.setScaleTypeAlwaysEnabled(scaleTypeAlwaysEnabled)) {
            requestLayout();
            return true;
        } else {
            return false;
        }
    }

    public boolean isScaleTypeAlwaysEnabled() {
        return mVideoMeasure.isScaleTypeAlwaysEnabled();
    }

    /**
     * A null size is accepted and stored; a negative size is stored as 0.
     */
    public boolean setScaleSize(Float scaleSize) {
        if (mVideoMeasure.setScaleSize(scaleSize)) {
            requestLayout();
            return true;
        } else {
            return false;
        }
    }

    public Float getScaleSize() {
        return mVideoMeasure.getScaleSize();
    }

    public int getVideoWidth() {
        return mVideoMeasure.getVideoWidth();
    }

    public int getVideoHeight() {
        return mVideoMeasure.getVideoHeight();
    }

    public boolean isSurfaceCreated() {
        return mSurfaceCreated;
    }

    public boolean isSurfaceDestroyed() {
        return mSurfaceDestroyed;
    }
}
