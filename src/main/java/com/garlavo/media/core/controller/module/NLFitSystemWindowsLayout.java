/*
 * FrameLayout that, while the enclosing video view reports full-screen system UI as available,
 * takes window insets as its own padding instead of the default inset handling. On attach it finds
 * the nearest NLVideoView, itself or an ancestor, registers availability callbacks and reads the
 * current state. On detach it clears the flag and unregisters. Public setPadding is a no-op, so
 * padding changes only through super.setPadding from inset fitting or from the reset when
 * availability ends.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garlavo.media.core.assist.FullScreenManager;
import com.garlavo.media.core.videoview.NLVideoView;

public class NLFitSystemWindowsLayout extends FrameLayout {

    /**
     * Chooses between inset-as-padding and default fitting in fitSystemWindows.
     */
    private boolean mFullScreenSystemUiAvailable;
    private final FullScreenManager.FullScreenSystemUiCallback mFullScreenSystemUiCallbacks = new FullScreenManager.FullScreenSystemUiCallback() {
        @Override
        public void onFullScreenSystemUiAvailable() {
            mFullScreenSystemUiAvailable = true;
        }

        @Override
        public void onFullScreenSystemUiUnAvailable() {
            mFullScreenSystemUiAvailable = false;
            // Goes through super because this class's setPadding ignores calls; clears padding
            // left by earlier insets.
            NLFitSystemWindowsLayout.super.setPadding(0, 0, 0, 0);
        }

        @Override
        public void onFullScreenSystemUiHidden() {

        }

        @Override
        public void onFullScreenSystemUiShown() {

        }
    };

    public NLFitSystemWindowsLayout(Context context) {
        this(context, null);
    }

    public NLFitSystemWindowsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public NLFitSystemWindowsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this the framework would not offer insets to fitSystemWindows.
        setFitsSystemWindows(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final NLVideoView videoView = findAncestralVideoView(this);
        if (videoView != null) {
            videoView.addFullScreenSystemUiCallback(mFullScreenSystemUiCallbacks);
            // Current state is read directly rather than waiting for the next callback.
            mFullScreenSystemUiAvailable = videoView.isFullScreenSystemUiAvailable();
        } else {
            mFullScreenSystemUiAvailable = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFullScreenSystemUiAvailable = false;
        final NLVideoView videoView = findAncestralVideoView(this);
        if (videoView != null) {
            videoView.removeFullScreenSystemUiCallback(mFullScreenSystemUiCallbacks);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (mFullScreenSystemUiAvailable) {
            // For example, a top inset of 60 becomes a top padding of 60 on this layout.
            super.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // Returning false reports the insets as not consumed.
            return false;
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    /**
     * Recursive walk up the parent chain; stops with null at the first parent that is not a
     * ViewGroup.
     */
    private static NLVideoView findAncestralVideoView(View view) {
        if (view instanceof NLVideoView) {
            return (NLVideoView) view;
        }
        final ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        return findAncestralVideoView((ViewGroup) parent);
    }

}
