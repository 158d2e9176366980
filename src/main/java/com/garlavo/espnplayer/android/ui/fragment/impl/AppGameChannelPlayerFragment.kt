/*
 * Plays a game or channel inline and keeps the last loaded item in mExtraObj, which drives the
 * title, the media tracking params and the cast provider. openVideo clears that item, sends STOP
 * for the previous page and passes the new seo name to openChannel or openGame. The detail
 * callbacks then store the wrapped result, refresh the title and, on success only, send one START
 * page event. mPageTrackingSent allows one START until trackPageStop clears it, which happens on
 * openVideo and onDestroyView. Publish-point requests are rebuilt on each call from the current
 * Chromecast connection state.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.common.utils.NLCastProviderUtil
import com.garlavo.app.component.player.InlineVideoFragment
import com.garlavo.app.component.player.VideoPlayerPresenter
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UIGameImp
import com.garlavo.espnplayer.android.presenter.EspnVideoPlayerPresenter
import com.garlavo.media.core.controller.IMediaTimeFormat
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.request.NLSPublishPointRequest

// The page params are filled by key with index syntax; this routes it to put.
private operator fun NLTrackingPageParams.set(key: String, value: String?) { put(key, value) }

class AppGameChannelPlayerFragment : InlineVideoFragment() {

    /**
     * True once a START page event has gone out; further START calls return early until
     * trackPageStop sets it back to false.
     */
    private var mPageTrackingSent = false
    /**
     * Params of the last START event, kept so trackPageStop can resend the same fields with the
     * action switched to STOP.
     */
    private var mTrackingPageParams: NLTrackingPageParams? = null
    /**
     * Holds an NLCGame or NLCChannel wrapping the last detail result, whether it loaded or failed;
     * it is null from openVideo until the next detail callback.
     */
    private var mExtraObj: Any? = null

    override fun getLayoutId() = R.layout.fragment_game_channel_player

    /**
     * Order matters: the STOP must go out before the new item loads, or its START would be blocked
     * by the still-set flag. An object that is neither channel nor game opens nothing but still
     * clears the title, releases media and closes the float window.
     */
    fun openVideo(obj: Any) {
        mExtraObj = null
        trackPageStop()
        when (obj) {
            is NLCChannel -> {
                openChannel(obj.seoName, mVideoPlayerPageSetting)
            }
            is NLCGame -> {
                openGame(obj.seoName, mVideoPlayerPageSetting)
            }
        }
        // mExtraObj is null here, so this only blanks the toolbar title until a detail callback
        // sets the new item.
        updateTitle()
        controller.releaseMedia()
        closeFloatWindow()
    }

    /**
     * Creates the Espn presenter on first access and returns the same instance afterwards.
     */
    override val videoPlayerPresenter: VideoPlayerPresenter get() {
        if (null == mVideoPlayerPresenter) {
            mVideoPlayerPresenter = EspnVideoPlayerPresenter(this)
        }
        return mVideoPlayerPresenter!!
    }

    /**
     * Returns null until a detail callback has stored an item. The non-null assertions throw
     * NullPointerException if the wrapped NLS object or the publish-point request is null.
     */
    override fun getNLTrackingMediaParams(): NLTrackingMediaParams? {
        when (val extraObj = mExtraObj) {
            is NLCGame -> {
                val nlsGame = extraObj.nLSGame!!
                val publishPointRequest = getPublishPointRequest(extraObj.nLSGame!!, mVideoInfoExtra)!!
                return NLTrackingMediaParamsUtil.createTrackingMediaGameParams(nlsGame, publishPointRequest)
            }
            is NLCChannel -> {
                val nlsChannel = extraObj.getNLSChannel()!!
                val publishPointRequest = getPublishPointRequest(extraObj.getNLSChannel()!!, mVideoInfoExtra)!!
                return NLTrackingMediaParamsUtil.createTrackingMediaChannelParams(nlsChannel, publishPointRequest, null)
            }
        }
        return null
    }

    /**
     * Chooses the item by the video type string in mVideoInfoExtra. A missing serialized object or
     * a null request returns null from the whole function, not just the branch.
     */
    override fun getNLCastProvider(): NLCastProvider? {
        return when (getVideoType(mVideoInfoExtra)) {
            "NLSGame" -> {
                val game =
                    getBundleSerializable(mVideoInfoExtra, "NLSGame") as NLSGame?
                        ?: return null
                val request: NLSPublishPointRequest = getPublishPointRequest(game, mVideoInfoExtra)
                    ?: return null
                val nlCastProvider =
                    NLCastProviderUtil.getGameCastProvider(APIManager.getDefault().isAuthenticated, game, request)
                nlCastProvider.isGame = false
                nlCastProvider.image = getGameImageUrl(game)
                nlCastProvider.name = game.name
                nlCastProvider
            }
            "NLSChannel" -> {
                val channel =
                    getBundleSerializable(mVideoInfoExtra, "NLSChannel") as NLSChannel?
                        ?: return null
                val request: NLSPublishPointRequest = getPublishPointRequest(channel, mVideoInfoExtra)
                    ?: return null
                val nlCastProvider = NLCastProviderUtil.getChannelCastProvider(
                    APIManager.getDefault().isAuthenticated, channel, request
                )
                // Channels are always handed to the cast provider as live.
                nlCastProvider.isLive = true
                nlCastProvider.image = getChannelImageUrl(channel)
                nlCastProvider
            }
            else -> {
                null
            }
        }
    }

    override fun getPublishPointRequest(
        detail: NLSGame,
        extra: Bundle
    ): NLSPublishPointRequest? {
        // The last argument is true only while no Chromecast session is connected, read at the
        // moment of the call.
        return NLPublishPointRequestUtil.generatePPT(requireContext().applicationContext, detail, !ChromeCastManager.getDefault().isConnected())
    }

    override fun getPublishPointRequest(
        detail: NLSChannel,
        extra: Bundle
    ): NLSPublishPointRequest? {
        // Same as the game overload, using the channel detail.
        return NLPublishPointRequestUtil.generatePPT(requireContext().applicationContext, detail, !ChromeCastManager.getDefault().isConnected())
    }

    override fun onLoginBtnClick() {
        ActivityNavigationManager.linkToLoginActivity(requireActivity(), "ChannelPlayerFragment")
    }

    override fun onPurchaseBtnClick() {
        ActivityNavigationManager.linkToLandingActivity(requireActivity(), "AppGameChannelPlayerFragment", false, null, null)
    }

    //<editor-fold desc="Video Callback">
    override fun onDetailFailed(
        detail: NLSGame,
        code: Int,
        extra: Bundle
    ): Int {
        // Stores the failed item so the title still shows its name; no START event is sent on
        // failure.
        mExtraObj = NLCGame(detail)
        updateTitle()
        return super.onDetailFailed(detail, code, extra)
    }

    override fun onDetailFailed(
        detail: NLSChannel,
        code: Int,
        extra: Bundle
    ): Int {
        mExtraObj = NLCChannel(detail)
        updateTitle()
        return super.onDetailFailed(detail, code, extra)
    }

    override fun onDetailLoaded(
        detail: NLSGame,
        extra: Bundle
    ): Int {
        mExtraObj = NLCGame(detail)
        updateTitle()
        // Tracking runs after the title update, and before the base class handles the loaded
        // detail.
        trackGameStart(detail)
        return super.onDetailLoaded(detail, extra)
    }

    private fun trackGameStart(game: NLSGame) {
        // The first START since the last stop wins. For example, open channel A, then game B:
        // openVideo stops A and resets the flag, so B's START is sent; a second onDetailLoaded for
        // B sends nothing.
        if (mPageTrackingSent) return else mPageTrackingSent = true
        // Fresh params per session, so no field of the previous item and no STOP action carry over.
        mTrackingPageParams = NLTrackingPageParams(null, "START", "gameDetail")
        val uiGame = UIGameImp(game)
        // Each field is added only when it is non-empty.
        if (!TextUtils.isEmpty(uiGame.id) && null != mTrackingPageParams) {
            mTrackingPageParams!!["id"] = uiGame.id
        }
        // Game items report both team names; other items report only their name.
        if (uiGame.isGame) {
            if (!TextUtils.isEmpty(uiGame.homeTeamName) && null != mTrackingPageParams) {
                mTrackingPageParams!!["homeTeamName"] = uiGame.homeTeamName ?: ""
            }
            if (!TextUtils.isEmpty(uiGame.awayTeamName) && null != mTrackingPageParams) {
                mTrackingPageParams!!["awayTeamName"] = uiGame.awayTeamName ?: ""
            }
        } else {
            if (!TextUtils.isEmpty(uiGame.name) && null != mTrackingPageParams) {
                mTrackingPageParams!!["name"] = uiGame.name ?: ""
            }
        }
        // The start date is formatted with the localized pattern string and computed twice, once
        // for the emptiness check and once for the value.
        if (!TextUtils.isEmpty(uiGame.getStartDateString(getString(R.string.program_relate_page_time))) && null != mTrackingPageParams) {
            mTrackingPageParams!!["gameStartDate"] = uiGame.getStartDateString(
                getString(
                    R.string.program_relate_page_time
                )
            )
        }
        if (null != mTrackingPageParams) {
            NLTracking.getInstance().trackPage(mTrackingPageParams)
        }
    }

    override fun onDetailLoaded(
        detail: NLSChannel,
        extra: Bundle
    ): Int {
        mExtraObj = NLCChannel(detail)
        // Unlike the game path, tracking runs before the title is updated; neither step depends on
        // the other.
        trackChannelStart(detail)
        updateTitle()
        return super.onDetailLoaded(detail, extra)
    }

    private fun trackChannelStart(channel: NLSChannel) {
        if (mPageTrackingSent) return else mPageTrackingSent = true
        // New params each time, so fields from a previous game do not leak into a channel event.
        mTrackingPageParams = NLTrackingPageParams(null, "START", "channelDetail")
        if (!TextUtils.isEmpty(channel.id) && null != mTrackingPageParams) {
            mTrackingPageParams!!["id"] = channel.id
        }
        if (!TextUtils.isEmpty(channel.name) && null != mTrackingPageParams) {
            mTrackingPageParams!!["name"] = channel.name
        }
        if (null != mTrackingPageParams) {
            NLTracking.getInstance().trackPage(mTrackingPageParams)
        }
    }

    override fun onDestroyView() {
        // Sends STOP while the fragment can still read its state, before the base class tears the
        // view down.
        trackPageStop()
        super.onDestroyView()
    }

    private fun trackPageStop() {
        // If no START was ever sent there is nothing to stop, but the flag is still cleared.
        if (mTrackingPageParams != null) {
            mTrackingPageParams!!.setTrackAction("STOP")
            NLTracking.getInstance().trackPage(mTrackingPageParams)
        }
        mPageTrackingSent = false
    }
    //</editor-fold>

    //<editor-fold desc="Float Window Callback">
    override fun floatToAnchor() {
        super.floatToAnchor()
        updateTitle()
    }

    override fun minimizeFloating() {
        super.minimizeFloating()
       updateTitle()
    }

    /**
     * Scrolls the host activity's detail scroll view back to the top, when present, before the
     * base class closes the float window.
     */
    override fun closeFloatWindow() {
        activity?.findViewById<NestedScrollView>(R.id.detail_nested_scrollview)?.apply {
            scrollTo(0, 0)
        }
        super.closeFloatWindow()
    }
    //</editor-fold>

    private fun updateTitle() {
        // Game and channel branches set the same views; the else branch clears only the toolbar
        // title and leaves the controller's title text as it was.
        when (val extraObj = mExtraObj) {
            is NLCGame -> {
                controller.findViewById<TextView>(R.id.m_title)?.apply {
                    text = extraObj.name
                }
                controller.findViewById<TextView>(R.id.m_description)?.apply {
                    visibility = View.GONE
                }
                mCollapsingToolbarLayout?.apply {
                    title = extraObj.name
                }
            }
            is NLCChannel -> {
                controller.findViewById<TextView>(R.id.m_title)?.apply {
                    text = extraObj.name
                }
                controller.findViewById<TextView>(R.id.m_description)?.apply {
                    visibility = View.GONE
                }
                mCollapsingToolbarLayout?.apply {
                    title = extraObj.name
                }
            }
            else -> {
                mCollapsingToolbarLayout?.apply {
                    title = ""
                }
            }
        }
    }

    /**
     * Uses the "bImg" image key and falls back to an empty string when no URL can be built.
     */
    override fun getGameImageUrl(nlsGame: NLSGame) = NLImagesUtil.getEventGameImageUrl(nlsGame.nlImage, "bImg") ?: ""

    override fun getChannelImageUrl(nlsChannel: NLSChannel) = NLImagesUtil.getChannelImageUrl(nlsChannel.nlImage, "bImg") ?: ""

    /**
     * A positive watching position means playback resumes partway, so a localized toast shows the
     * message followed by the formatted resume time; zero or negative shows nothing.
     */
    override fun onPrepared() {
        super.onPrepared()
        if(mWatchingPosition > 0) {
            val time = IMediaTimeFormat.NLMediaTimeFormat(context).formatPosition(mWatchingPosition, false)
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.historyresumeplaying") + time)
        }
    }
}
