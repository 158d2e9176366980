/*
 * Tracks whether the bound PipVideoView is in pip or normal mode and publishes that as the
 * FLAG_IS_PIP flag for the controller's components. Binding casts the view to PipVideoView, clears
 * its touch listener and registers a mode-change listener. That listener calls switchToPip or
 * switchToNormal, which set mIsInPipMode and refresh components; onUpdateFlags then copies the
 * field into the flag. Touch events go first to the pip view, then to a gesture detector whose
 * double tap swaps the pip view, and finally to the superclass.
 */
package com.garlavo.media.control.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.impl.CommonVideoController;

public class PipVideoController extends CommonVideoController {

    protected static final long FLAG_IS_PIP = FLAGS.newFlag("pip");

    protected PipVideoView mPipVideoView;
    protected GestureDetector mGestureDetector;
    protected boolean mIsInPipMode = false;

    public PipVideoController(Context context) {
        super(context);
        initialize();
    }

    public PipVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PipVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        mGestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);
        setSupportedGestures(0);
    }

    @Override
    protected void onBindVideoView(VideoView videoView) {
        super.onBindVideoView(videoView);
        // The cast throws ClassCastException for any other VideoView, so this controller can only
        // be bound to pip views.
        mPipVideoView = (PipVideoView) videoView;
        mPipVideoView.setOnTouchListener(null);
        mPipVideoView.setOnChangedListener(new PipVideoView.NoOpPipViewChangedListener() {
            @Override
            public void onPipModeChanged(final int newMode, final int oldMode) {
                // 1: pip mode, 0: normal mode
                if (newMode == 1) {
                    switchToPip();
                } else if (newMode == 0) {
                    switchToNormal();
                } else {
                    mIsInPipMode = false;
                    refreshComponents();
                }
            }
        });
    }

    @Override
    protected void onUpdateFlags() {
        super.onUpdateFlags();
        setFlags(FLAG_IS_PIP, mIsInPipMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mPipVideoView is assigned only in onBindVideoView, so touch handling requires a bound
        // view.
        mPipVideoView.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void switchToPip() {
        mIsInPipMode = true;
        refreshComponents();
    }

    public void switchToNormal() {
        mIsInPipMode = false;
        refreshComponents();
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mPipVideoView.swapPipView();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Single taps are reported as handled; double taps are still recognised separately
            // through onDoubleTap.
            return true;
        }
    };
}
