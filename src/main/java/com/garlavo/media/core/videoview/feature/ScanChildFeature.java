package com.garlavo.media.core.videoview.feature;

import android.view.View;
import android.view.ViewGroup;

import com.garlavo.media.core.MediaAdvertisementPlayer;
import com.garlavo.media.core.controller.IVideoController;
import com.garlavo.media.core.videoview.NLVideoView;

/**
 * {@link ScanChildFeature} Is a special handing of children of videoView.
 * 1, scan and listen to the addition of the {@link IVideoController} and {@link com.garlavo.media.core.MediaAdvertisementPlayer}.
 * 2, set videoView targets for controller of the {@link IVideoController} children.
 * 3, set the MediaAdvertisementPlayer to videoView of the children.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ScanChildFeature extends BaseFeature {

    private final ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ScanChildFeature.this.onChildViewAdded(parent, child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            ScanChildFeature.this.onChildViewRemoved(parent, child);
        }
    };

    @Override
    public void onAdded(NLVideoView videoView) {
        super.onAdded(videoView);
        // Only later hierarchy changes are seen; children already present are not scanned here.
        videoView.addOnHierarchyChangeListener(mOnHierarchyChangeListener);
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        videoView.removeOnHierarchyChangeListener(mOnHierarchyChangeListener);
        super.onRemoved(videoView);
    }

    /**
     * @param parent the videoView
     * @param child  the child added
     */
    protected void onChildViewAdded(View parent, View child) {
        // Children added before the feature is attached, or after it is removed, are not wired.
        if (mVideoView == null) return;

        if (child instanceof MediaAdvertisementPlayer) {
            mVideoView.setMediaAdvertisementPlayer((MediaAdvertisementPlayer) child);
        }

        if (child instanceof IVideoController) {
            ((IVideoController) child).setVideoView(mVideoView);
        }
    }

    /**
     * @param parent the videoView
     * @param child  the removed child
     */
    protected void onChildViewRemoved(View parent, View child) {
        if (mVideoView == null) return;

        // Only the player currently set on the view is cleared, so removing some other
        // advertisement player child leaves it untouched.
        if (child instanceof MediaAdvertisementPlayer && child == mVideoView.getMediaAdvertisementPlayer()) {
            mVideoView.setMediaAdvertisementPlayer(null);
        }

        // A child that is both a player and a controller passes through both branches.
        if (child instanceof IVideoController) {
            ((IVideoController) child).setVideoView(null);
        }
    }
}
