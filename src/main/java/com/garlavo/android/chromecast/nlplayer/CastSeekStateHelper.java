/*
 * Adjusts seek state for casting: live casts have no duration, and seeking is blocked while an ad
 * plays.
 */
package com.garlavo.android.chromecast.nlplayer;

import com.garlavo.media.core.controller.helper.SeekStateHelper;

public class CastSeekStateHelper extends SeekStateHelper {

    private NLCastCommonVideoController videoController;

    public CastSeekStateHelper(NLCastCommonVideoController videoController) {
        super(videoController);
        this.videoController = videoController;
    }

    /**
     * A live stream on an available cast device counts as having no duration, even when the base
     * helper finds one.
     */
    @Override
    protected boolean hasDuration() {
        return super.hasDuration() && !(videoController.isLive() && videoController.isCastAvailable2());
    }

    @Override
    protected Boolean seekStateAvailable() {
        return !videoController.isPlayingAd();
    }
}
