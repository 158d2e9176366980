/*
 * Keeps the control bar shown while the video controller reports cast as available, as long as
 * that behaviour is enabled, which it is by default; otherwise the base helper decides.
 */
package com.garlavo.android.chromecast.nlplayer;

import com.garlavo.media.core.controller.helper.ControlBarsHelper;

public class CastControlBarsHelper extends ControlBarsHelper {

    private boolean keepControlBarWhenConnected;
    private NLCastCommonVideoController videoController;

    public CastControlBarsHelper(NLCastCommonVideoController videoController) {
        super(videoController);
        this.keepControlBarWhenConnected = true;
        this.videoController = videoController;
    }

    /**
     * With the flag on and cast available, the bar is kept whatever value was requested.
     */
    @Override
    protected boolean isActualKeepControlBar(boolean keepControlBar) {
        if (keepControlBarWhenConnected && videoController.isCastAvailable2())
            return true;
        return super.isActualKeepControlBar(keepControlBar);
    }

    public boolean isKeepControlBarWhenConnected() {
        return keepControlBarWhenConnected;
    }

    /**
     * always keep the control bar in sight when cast is connected if set true (default true);
     */
    public void setKeepControlBarWhenConnected(boolean keepControlBarWhenConnected) {
        // When the value is unchanged nothing happens; on a change, setKeepControlBar is called
        // again with the current value so the new flag is taken into account.
        if (this.keepControlBarWhenConnected != keepControlBarWhenConnected) {
            this.keepControlBarWhenConnected = keepControlBarWhenConnected;
            //notify the keep control bar state changed
            setKeepControlBar(isKeepControlBar());
        }
    }
}
