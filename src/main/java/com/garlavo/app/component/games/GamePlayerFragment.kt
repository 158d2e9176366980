/*
 * Plays one game in the inline video player. newInstance stores the game and page setting in the
 * arguments, and onActivityCreated reads them back and calls openGame. mNLCGame is the shared
 * state. It is set from the arguments or by changeGame, and replaced when a detail load succeeds
 * or fails. Tracking, cast and play-button handling all read it. Tracking parameters and the cast
 * provider are both built from a publish point request made from the current game.
 */
package com.garlavo.app.component.games

import android.os.Bundle
import androidx.annotation.Keep
import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.NLCastProviderUtil
import com.garlavo.app.component.player.InlineVideoFragment
import com.garlavo.app.component.player.VideoPlayerPageSetting
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.request.NLSPublishPointRequest

@Keep
open class GamePlayerFragment : InlineVideoFragment() {

    companion object {

        @JvmStatic
        fun newInstance(nlcGame: NLCGame, videoPlayerPageSetting: VideoPlayerPageSetting = VideoPlayerPageSetting()): GamePlayerFragment {
            val fragment = GamePlayerFragment()
            val extras = Bundle()
            extras.putSerializable("com.garlavo.android.intent.GAME", nlcGame)
            extras.putSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING", videoPlayerPageSetting)

            fragment.arguments = extras
            return fragment
        }
    }

    open fun initComponent() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val extras = arguments
        if (extras != null) {
            if (extras.containsKey("com.garlavo.android.intent.VIDEO.PAGE.SETTING")) {
                // The page setting is replaced only when the key is present; otherwise
                // mVideoPlayerPageSetting keeps its existing value.
                mVideoPlayerPageSetting = extras.getSerializable("com.garlavo.android.intent.VIDEO.PAGE.SETTING") as VideoPlayerPageSetting
            }
        }

        if (extras != null && extras.containsKey("com.garlavo.android.intent.GAME")) {
            mNLCGame = extras.getSerializable("com.garlavo.android.intent.GAME") as NLCGame
            // Runs after mNLCGame is assigned, so an override can read it, and before openGame
            // starts loading.
            initComponent()

            val nlsGame = mNLCGame.nLSGame
            if (nlsGame == null) {
                // Without an attached service game, the game is opened by its seoName.
                openGame(mNLCGame.seoName, mVideoPlayerPageSetting)
            } else {
                // With a service game already attached, it is passed directly, together with the
                // page setting's entryPageIgnoreRequestDetail flag.
                openGame(nlsGame, mVideoPlayerPageSetting, mVideoPlayerPageSetting.entryPageIgnoreRequestDetail)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_channel_player
    }

    fun changeGame(nlcGame: NLCGame, videoPlayerPageSetting: VideoPlayerPageSetting = VideoPlayerPageSetting()) {
        mNLCGame = nlcGame
        mVideoPlayerPageSetting = videoPlayerPageSetting
        // Always opens by seoName, even when the new game carries a service game.
        openGame(mNLCGame.seoName, videoPlayerPageSetting)
    }

    override fun onDetailLoaded(detail: NLSGame, extra: Bundle): Int {
        // Rewraps the loaded detail so that later tracking, cast and play calls use the fetched
        // game.
        mNLCGame = NLCGame(detail)
        return super.onDetailLoaded(detail, extra)
    }

    override fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle): Int {
        // The failed detail is stored as well, so mNLCGame still reflects the last requested game.
        mNLCGame = NLCGame(detail)
        return super.onDetailFailed(detail, code, extra)
    }

    override fun getNLTrackingMediaParams(): NLTrackingMediaParams? {
        val nlsProgram = mNLCGame.nLSGame
        nlsProgram?.let {
            // Without a publish point request there is nothing to describe, so no tracking
            // parameters are returned.
            val ppr = getPublishPointRequest(it, mVideoInfoExtra)
            if (ppr == null) {
                return null
            }

            val media = NLTrackingMediaParamsUtil.createTrackingMediaGameParams(it, ppr)
            return media as NLTrackingMediaParams
        }

        return null
    }

    override fun getPublishPointRequest(detail: NLSGame, extra: Bundle): NLSPublishPointRequest? {
        // Ignores extra and always builds the request from the detail with true. The !! throws if
        // the fragment has no context.
        return NLPublishPointRequestUtil.generatePPT(context!!, detail, true)
    }

    override fun getNLCastProvider(): NLCastProvider? {
        val nlsGame = mNLCGame.nLSGame
        nlsGame?.let {
            val ppr = getPublishPointRequest(it, mVideoInfoExtra)
            if (ppr == null) {
                return null
            }

            // The current authentication state is passed to the cast provider along with the game
            // and request.
            val isUserAuthorized = APIManager.getDefault().isAuthenticated
            return NLCastProviderUtil.getGameCastProvider(isUserAuthorized, it, ppr)
        }

        return null
    }

    override fun onPlayBtnClick() {
        // Mutates the stored setting, so this reopen and any later one autoplay.
        mVideoPlayerPageSetting.autoPlayVideo = true
        openGame(mNLCGame.seoName, mVideoPlayerPageSetting)
    }

    override fun onLoginBtnClick() {
        ActivityNavigationManager.linkToLoginActivity(activity!!, "ProgramPlayerFragment")
    }

    override fun onPurchaseBtnClick() {
        // Forwards the serialized NLSProgram extra to the landing screen when present, otherwise
        // null.
        if (mVideoInfoExtra.containsKey("NLSProgram")) {
            ActivityNavigationManager.linkToLandingActivity(activity!!, "GamePlayerFragment", false, null, mVideoInfoExtra.getSerializable("NLSProgram"))
        } else {
            ActivityNavigationManager.linkToLandingActivity(activity!!, "GamePlayerFragment", false, null, null)
        }
    }

    override fun onCompletion() {
        super.onCompletion()
        // Leave full screen once playback has completed.
        controller.isFullScreen = false
    }

    override fun onBackPressed(): Boolean {
        // The first back press only leaves full screen and consumes the event. The superclass
        // handles back only when not in full screen.
        if (controller.isFullScreen) {
            controller.isFullScreen = false
            return true
        }

        return super.onBackPressed()
    }

    /**
     * lateinit: reading it before onActivityCreated or changeGame assigns it throws.
     */
    lateinit var mNLCGame: NLCGame

}
