/*
 * Adds a connection flag to the base flag set. After the base refresh, FLAG_IS_CONNECTION_ENABLED
 * is set only when the controller allows casting and a connected, enabled cast session exists.
 */
package com.garlavo.android.chromecast.nlplayer;

import com.garlavo.media.core.controller.helper.FlagsHelper;

public class NLCastFlagsHelper extends FlagsHelper {
    protected NLCastCommonVideoController mVideoController;

    public NLCastFlagsHelper(NLCastCommonVideoController nlVideoController) {
        super(nlVideoController);
        mVideoController = nlVideoController;
    }

    @Override
    public void refreshFlags() {
        super.refreshFlags();
        setFlags(FLAG_IS_CONNECTION_ENABLED, mVideoController.isChromecastEnabled() && mVideoController.isCastAvailable2());
    }
}
