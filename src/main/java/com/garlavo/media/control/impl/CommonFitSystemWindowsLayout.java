/*
 * A frame layout that, while fitSystemUi is on, takes its padding only from system window insets.
 * Ordinary setPadding calls are ignored in that mode, and fitSystemWindows applies the insets as
 * padding. While attached, it registers a full screen callback on the nearest enclosing VideoView,
 * found by walking up the parents, and removes it on detach. When the system UI is hidden, that
 * callback resets the padding to zero.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garlavo.media.control.VideoView;

public class CommonFitSystemWindowsLayout extends FrameLayout {

    private boolean fitSystemUi;

    public CommonFitSystemWindowsLayout(Context context) {
        super(context);
        initialize(context);
    }

    public CommonFitSystemWindowsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    public CommonFitSystemWindowsLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    public void setFitSystemUi(boolean fitSystemUi) {
        this.fitSystemUi = fitSystemUi;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Blocks outside padding changes so they do not overwrite the inset padding. Code in this
        // class calls super.setPadding directly to get past this check.
        if (!fitSystemUi) {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup runs on attach because the parent chain is only in place then. The same
        // search on detach finds the VideoView to unregister from.
        VideoView videoView = findVideoView(this);
        if (videoView != null)
            videoView.addFullScreenSystemUiCallbacks(fullScreenCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VideoView videoView = findVideoView(this);
        if (videoView != null)
            videoView.removeFullScreenSystemUiCallbacks(fullScreenCallback);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (fitSystemUi) {
            super.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // Returns false so the insets are not reported as consumed.
            return false;
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    private static VideoView findVideoView(View view) {
        // Checks the view itself first, then climbs through ViewGroup parents. It returns null at
        // the top, where the parent is not a ViewGroup.
        if (view instanceof VideoView) {
            return (VideoView) view;
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                return findVideoView((ViewGroup) parent);
            } else {
                return null;
            }
        }
    }

    private final VideoView.FullScreenSystemUiCallback fullScreenCallback =
            new VideoView.FullScreenSystemUiCallback() {

                @Override
                public void onFullScreenEntered() {
                }

                @Override
                public void onFullScreenExited() {
                }

                @Override
                public void onSystemUiShown() {
                }

                @Override
                public void onSystemUiHidden() {
                    // With the system bars hidden there are no insets to keep clear of, so the
                    // padding drops to zero.
                    if (fitSystemUi)
                        CommonFitSystemWindowsLayout.super.setPadding(0, 0, 0, 0);
                }

            };
}
