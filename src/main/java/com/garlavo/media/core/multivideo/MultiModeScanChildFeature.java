/*
 * Keeps a multi-mode video view's default controller in step with its children. Any
 * NLVideoController child that is added becomes the default, and removing the current default
 * clears it.
 */
package com.garlavo.media.core.multivideo;

import android.view.View;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.core.videoview.feature.ScanChildFeature;

public class MultiModeScanChildFeature extends ScanChildFeature {
    protected NLMultiModeVideoView mMultiModeVideoView;

    @Override
    public void onAdded(NLVideoView videoView) {
        // Stored before super.onAdded, so that if the base reports children during that call, they
        // are already routed to the view. Other view types leave the field null, and the feature
        // then adds nothing.
        if (videoView instanceof NLMultiModeVideoView) {
            mMultiModeVideoView = ((NLMultiModeVideoView) videoView);
        }
        super.onAdded(videoView);
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        super.onRemoved(videoView);
        mMultiModeVideoView = null;
    }

    @Override
    protected void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
        // A later controller child replaces any earlier default.
        if (mMultiModeVideoView != null && child instanceof NLVideoController) {
            mMultiModeVideoView.setDefaultController((NLVideoController) child);
        }
    }

    @Override
    protected void onChildViewRemoved(View parent, View child) {
        super.onChildViewRemoved(parent, child);
        // This is an identity check, so removing any other child leaves the default untouched.
        if (mMultiModeVideoView != null && mMultiModeVideoView.getDefaultController() == child) {
            mMultiModeVideoView.setDefaultController(null);
        }
    }
}
