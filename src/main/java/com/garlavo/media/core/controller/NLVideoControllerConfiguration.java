/*
 * Holds display options for one video controller. The play-next and playback-speed settings call
 * back into the controller to refresh its components, but only when a value actually changes. The
 * full-screen flag and the time formatter are stored without a refresh and are read on demand.
 */
package com.garlavo.media.core.controller;

import com.garlavo.media.core.util.CommonUtil;

public class NLVideoControllerConfiguration {
    private NLVideoController mVideoController;

    /**
     * Enabled by default.
     */
    private boolean mFullScreenControlEnabled = true;

    private IMediaTimeFormat mMediaTimeFormatter;

    private boolean mIsStandardScreen;
    private boolean mSupportPlaybackSpeedUi = false;
    private boolean mSupportPlayNext = false;
    /**
     * Defaults to 10; setPlayNextViewShownSecs accepts any int without a range check.
     */
    private int mPlayNextViewShownSecs = 10;

    /**
     * Needs the controller's context up front. The constructor builds the default time formatter
     * and decides the standard-screen flag once, so later configuration changes do not update that
     * flag.
     */
    public NLVideoControllerConfiguration(NLVideoController controller) {
        this.mVideoController = controller;
        this.mMediaTimeFormatter = new IMediaTimeFormat.NLMediaTimeFormat(controller.getContext());
        this.mIsStandardScreen = CommonUtil.isStandardScreen(controller.getContext());
    }

    public void setFullScreenControlEnabled(boolean enabled) {
        this.mFullScreenControlEnabled = enabled;
    }

    public boolean isFullScreenControlEnabled() {
        return mFullScreenControlEnabled;
    }

    /**
     * Replacing the formatter triggers no refresh; it takes effect wherever getTimeFormat is next
     * read.
     */
    public void setTimeFormat(IMediaTimeFormat formatter) {
        this.mMediaTimeFormatter = formatter;
    }

    public IMediaTimeFormat getTimeFormat() {
        return this.mMediaTimeFormatter;
    }

    public void setSupportPlayNext(boolean supportPlayNext) {
        if (this.mSupportPlayNext != supportPlayNext) {
            this.mSupportPlayNext = supportPlayNext;
            mVideoController.refreshComponents();
        }
    }

    public void setPlayNextViewShownSecs(int duration) {
        if (this.mPlayNextViewShownSecs != duration) {
            this.mPlayNextViewShownSecs = duration;
            mVideoController.refreshComponents();
        }
    }

    public boolean isSupportPlayNext() {
        return mSupportPlayNext;
    }

    public int getPlayNextShownSecs() {
        return mPlayNextViewShownSecs;
    }

    /**
     * Config whether showing the playback speed UI or not.
     *
     * @param support default is false.
     */
    public void setSupportPlaybackSpeedUi(boolean support) {
        if (this.mSupportPlaybackSpeedUi != support) {
            this.mSupportPlaybackSpeedUi = support;
            mVideoController.refreshComponents();
        }
    }

    public boolean isSupportPlaybackSpeedUi() {
        return mSupportPlaybackSpeedUi;
    }

    public boolean isStandardScreen() {
        return this.mIsStandardScreen;
    }
}
