/*
 * Extends the cast flags helper with flags for the component-level player. The six flag ids come
 * from the shared FlagsHelper.FLAGS sequence once, when the companion loads. refreshFlags lets the
 * parent refresh its own flags first, then copies three booleans from the template controller.
 */
package com.garlavo.app.component.player

import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController
import com.garlavo.android.chromecast.nlplayer.NLCastFlagsHelper
import com.garlavo.media.core.controller.helper.FlagsHelper

open class NLComponentFlagsHelper : NLCastFlagsHelper {

    companion object {
        /**
         * refreshFlags here sets only the first three of these flags; the rest are never set in
         * this class.
         */
        protected val FLAG_NEED_SHOW_VOD_GO_LIVE = FlagsHelper.FLAGS.next("show_vod_go_live")
        protected val FLAG_IS_MINIMIZED = FlagsHelper.FLAGS.next("is_minimized")
        protected val FLAG_NEED_SHOW_RETRY = FlagsHelper.FLAGS.next("show_retry")
        protected val FLAG_SHOW_TIPS = FlagsHelper.FLAGS.next("show_tips")
        protected val FLAG_NEED_SHOW_OPEN = FlagsHelper.FLAGS.next("show_open")
        protected val FLAG_NO_ACCESS = FlagsHelper.FLAGS.next("no_access")
    }

    protected val mTemplateController: NLCommonController

    /**
     * The same controller is passed to the parent, so it must also be an
     * NLCastCommonVideoController, or the cast throws ClassCastException.
     */
    constructor(mTemplateController: NLCommonController) : super(mTemplateController as NLCastCommonVideoController) {
        this.mTemplateController = mTemplateController
    }

    override fun refreshFlags() {
        super.refreshFlags()
        setFlags(FLAG_NEED_SHOW_VOD_GO_LIVE, mTemplateController.showVodGoLiveButton)
        setFlags(FLAG_IS_MINIMIZED, mTemplateController.isMinimized)
        setFlags(FLAG_NEED_SHOW_RETRY, mTemplateController.showRetryButton)
    }
}
