/*
 * Base for view features; it keeps the attached video view in mVideoView from onAdded until
 * onRemoved.
 */
package com.garlavo.media.core.videoview.feature;

import com.garlavo.media.core.videoview.NLVideoView;

public abstract class BaseFeature implements NLVideoView.IVideoViewFeature {
    protected NLVideoView mVideoView;

    @Override
    public void onAdded(NLVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        mVideoView = null;
    }
}
