/*
 * Media-event listener that binds to a video view, can be reset, and switches between embedded (0)
 * and full-screen (1) UI modes.
 */
package com.garlavo.media.core.controller;

import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.NLVideoView;

public interface IVideoController extends IMediaEventListener {

    int UI_MODE_EMBED = 0;
    int UI_MODE_FULL = 1;
    int getUiMode();
    void setUiMode(int uiMode);

    void setVideoView(NLVideoView videoView);

    void reset();
}
