/*
 * Configures the inherited full-screen behaviour of a VideoView from XML attributes and can enter
 * full screen once the view is attached. mInitializeFullScreen holds a pending full-screen
 * request. Any explicit setFullScreen call or full-screen change cancels it, so it takes effect
 * only if nothing changed the state before attach.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoView;

public class CommonVideoView extends VideoView {

    /**
     * Set from m_fullScreen or setInitializeFullScreen, and read on each attach to a window.
     */
    private boolean mInitializeFullScreen;

    public CommonVideoView(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        mInitializeFullScreen = false;
        initStyleable(context, attrs);
    }

    private void initStyleable(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoView, 0, 0);
        mInitializeFullScreen = a.getBoolean(R.styleable.M_CommonVideoView_m_fullScreen, mInitializeFullScreen);
        // Applied only when the attribute is present, so otherwise the inherited default stays.
        if(a.hasValue(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape)) {
            setFullScreenOnLandscape(a.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape, false));
        }
        // Called even when the attribute is absent, which sets the inherited flag to false.
        setFullScreenSystemUiSupported(a.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenSystemUiSupported, false));
        int type = a.getInt(R.styleable.M_CommonVideoView_m_fullScreenOrientation, 0);
        // Maps 0 to 4 onto unspecified, sensor, sensor landscape, landscape and reverse landscape;
        // any other value leaves the orientation untouched.
        switch (type) {
            case 0:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 2:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 3:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mInitializeFullScreen) {
            // Cleared before the call so that a later attach does not enter full screen again.
            mInitializeFullScreen = false;
            setFullScreen(true);
        }
    }

    @Override
    public void setFullScreen(final boolean isFullScreen) {
        // An explicit request replaces any pending one from attributes or setInitializeFullScreen.
        mInitializeFullScreen = false;
        super.setFullScreen(isFullScreen);
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        // A change reported by the base class also cancels the pending request.
        mInitializeFullScreen = false;
        super.onFullScreenChanged(isFullScreen);
    }

    public void setInitializeFullScreen(boolean initializeFullScreen) {
        mInitializeFullScreen = initializeFullScreen;
    }
}
