/*
 * Plays a live channel and follows which programme guide entry is being watched, using a
 * fragment-scoped ChannelDetailViewModel as the shared state. Loading the channel detail registers
 * a single observer on mWatchingChannelEpg. When a different programme is set there (go-live
 * click, end of playback), the channel is reopened with that entry stored in a bundle under the
 * CHANNEL.EPG key. getPublishPointRequest reads the same entry to turn a past programme into a
 * start/duration request and to toggle the go-live button. Position updates compare the time left
 * with a forecast window to show or hide an up-next notice.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garlavo.android.chromecast.provider.NLCastProvider
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.NLCastProviderUtil
import com.garlavo.app.component.player.InlineVideoFragment
import com.garlavo.app.component.player.VideoPlayerPageSetting
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.request.NLSPublishPointRequest

open class ChannelPlayerFragment : InlineVideoFragment() {

    /**
     * Created on first access and scoped to this fragment. Its LiveData fields hold the current
     * channel, the watched programme and a flag marking that a publish point request was built.
     */
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelDetailViewModel::class.java)
    }

    /**
     * Assigned by changeChannel, onDetailLoaded or onDetailFailed. Any method that reads it before
     * one of those runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mNLCChannel: NLCChannel
    /**
     * Keeps the programme observer to one registration, since onDetailLoaded runs on every load.
     */
    private var mObserverWatchEpgChange: Boolean = false

    override fun getLayoutId() = R.layout.fragment_channel_player

    /**
     * The watched programme is taken from the view model as it stands, before the new channel
     * loads, and travels in the bundle so getPublishPointRequest can decide between live and a
     * timed request.
     */
    fun changeChannel(nlcChannel: NLCChannel,
                      videoPlayerPageSetting: VideoPlayerPageSetting = VideoPlayerPageSetting()) {
        mNLCChannel = nlcChannel
        mVideoPlayerPageSetting = videoPlayerPageSetting
        val bundle = Bundle()
        val epg = mChannelDetailViewModel.mWatchingChannelEpg.value
        if (epg != null) {
            bundle.putSerializable("com.garlavo.android.intent.CHANNEL.EPG", epg.channelEpg)
        }
        openChannel(mNLCChannel.seoName, videoPlayerPageSetting, false, bundle)
    }

    override fun onDetailLoaded(detail: NLSChannel, extra: Bundle): Int {
        // Registers the observer on the first load only, so every later change to
        // mWatchingChannelEpg reaches watchingChannelEpgChange once.
        observeWatchingChannelEpg()
        updateTitle()
        mNLCChannel = NLCChannel(detail)
        mChannelDetailViewModel.mNLCChannel.value = mNLCChannel
        return super.onDetailLoaded(detail, extra)
    }

    private fun observeWatchingChannelEpg() {
        if (!mObserverWatchEpgChange) {
            mChannelDetailViewModel.mWatchingChannelEpg.observe(this, Observer { nlcChannelEpg ->
                if (nlcChannelEpg != null) {
                    // Compares the new value with the entry the current playback was opened with.
                    // If the extras hold a programme starting at 1000 and the new value also
                    // starts at 1000, nothing happens. If it starts at 4600, or the extras hold no
                    // entry, the channel is reopened.
                    val epg = if (mVideoInfoExtra.containsKey("com.garlavo.android.intent.CHANNEL.EPG")) {
                        mVideoInfoExtra.getSerializable(
                                "com.garlavo.android.intent.CHANNEL.EPG") as ChannelEpg
                    } else {
                        null
                    }
                    if (epg == null || epg.startTime != nlcChannelEpg.startTime) {
                        watchingChannelEpgChange(nlcChannelEpg)
                    }
                }
            })
            mObserverWatchEpgChange = true
        }
    }

    /**
     * Mirrors onDetailLoaded but does not register the observer, so a failed first load leaves
     * programme changes unobserved.
     */
    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle): Int {
        updateTitle()
        mNLCChannel = NLCChannel(detail)
        mChannelDetailViewModel.mNLCChannel.value = mNLCChannel
        return super.onDetailFailed(detail, code, extra)
    }

    /**
     * Returns without playing when the channel has no NLSChannel, is blacked out or has no access.
     * A null entry leaves the bundle empty, so the request stays live.
     */
    open fun watchingChannelEpgChange(nlcChannelEpg: NLCChannelEpg?) {
        val channel = mNLCChannel.getNLSChannel() ?: return

        if (mNLCChannel.isBlackout) {
            return
        }

        if (mNLCChannel.isNoAccess) {
            return
        }

        val bundle = Bundle()
        if (nlcChannelEpg != null) {
            bundle.putSerializable("com.garlavo.android.intent.CHANNEL.EPG",
                    nlcChannelEpg.channelEpg)
        }
        mVideoPlayerPageSetting.autoPlayVideo = true
        openChannel(channel, mVideoPlayerPageSetting, false, bundle)
    }

    override fun getNLTrackingMediaParams(): NLTrackingMediaParams? {
        val channel = mNLCChannel.getNLSChannel() ?: return null
        val publishPointRequest = getPublishPointRequest(channel, mVideoInfoExtra) ?: return null

        return if (mVideoInfoExtra.containsKey("com.garlavo.android.intent.CHANNEL.EPG")) {
            val epg = mVideoInfoExtra.getSerializable(
                    "com.garlavo.android.intent.CHANNEL.EPG") as ChannelEpg
            NLTrackingMediaParamsUtil.createTrackingMediaChannelParams(channel,
                    publishPointRequest, epg)
        } else {
            NLTrackingMediaParamsUtil.createTrackingMediaChannelParams(channel,
                    publishPointRequest, null)
        }
    }

    /**
     * Called again by getNLTrackingMediaParams and getNLCastProvider, so each of those calls
     * repeats the go-live button reset and the request-sent flag.
     */
    override fun getPublishPointRequest(detail: NLSChannel, extra: Bundle): NLSPublishPointRequest? {
        val request = NLPublishPointRequestUtil.generatePPT(requireContext(), detail, true)
        mNLCommonController.showVodGoLiveButton = false
        mChannelDetailViewModel.mChannelPPTRequestSent.value = true
        if (ChannelEpgManager.getDefault().isEnable &&
                extra.containsKey("com.garlavo.android.intent.CHANNEL.EPG")) {

            val epg = extra.getSerializable(
                    "com.garlavo.android.intent.CHANNEL.EPG") as ChannelEpg
            // A current programme or a missing request means live playback. Otherwise a programme
            // with startTime 1000 and duration 3600 sets st "1000" and dur "3600", and the go-live
            // button is shown.
            if (ChannelEpgManager.getDefault().isCurrentEpg(epg) || request == null) { //go live
                mNLCommonController.showVodGoLiveButton = false
            } else {
                request.setSt(epg.startTime.toString())
                request.setDur(epg.duration.toString())
                mNLCommonController.showVodGoLiveButton = true
            }
        }
        return request
    }

    override fun getNLCastProvider(): NLCastProvider? {
        val channel = mNLCChannel.getNLSChannel() ?: return null
        val publishPointRequest = getPublishPointRequest(channel, mVideoInfoExtra) ?: return null

        val isLogin = APIManager.getDefault().isAuthenticated
        return NLCastProviderUtil.getChannelCastProvider(isLogin, channel,
                publishPointRequest)
    }

    /**
     * With the programme guide enabled, the existing extras are passed on so the same programme is
     * replayed. Otherwise the shorter openChannel overload is used.
     */
    override fun onPlayBtnClick() {
        val isEnable = ChannelEpgManager.getDefault().isEnable
        if (isEnable) {
            mVideoPlayerPageSetting.autoPlayVideo = true
            openChannel(mNLCChannel.seoName,
                    mVideoPlayerPageSetting, false,
                    mVideoInfoExtra)
        } else {
            mVideoPlayerPageSetting.autoPlayVideo = true
            openChannel(mNLCChannel.seoName, mVideoPlayerPageSetting)
        }
    }

    override fun onVodGoLiveClick() {
        // Setting the current programme differs in start time from the past one in the extras, so
        // the observer reopens the channel live.
        val epg = ChannelEpgManager.getDefault().getCurrentEpg(mNLCChannel.seoName)
        if (epg != null) {
            mChannelDetailViewModel.mWatchingChannelEpg.value =
                    NLCChannelEpg(mNLCChannel.seoName, epg)
        }
    }

    override fun onPositionUpdate(currentPosition: Long) {
        super.onPositionUpdate(currentPosition)
        // When nothing is being watched, the manager's current programme is used for this check
        // only and is not stored.
        var epgChannel = mChannelDetailViewModel.mWatchingChannelEpg.value
        if (epgChannel == null) {
            val epg = ChannelEpgManager.getDefault().getCurrentEpg(mNLCChannel.seoName)
            if (epg != null) {
                epgChannel = NLCChannelEpg(mNLCChannel.seoName, epg)
            }
        }

        if (epgChannel == null) {
            return
        }

        val epg = epgChannel.channelEpg
        val epgForecastShowTime = ChannelEpgManager.getDefault().advanceForecastEpgTime.toLong()
        if (mNLCommonController.isLive) {
            // Live: time left is the programme end minus the API manager's current date. For start
            // 0, duration 3600000 and now 3500000, 100000 remains. With a forecast window of
            // 120000, the forecast gets 20000.
            val remaining = epg.startTime + epg.duration - APIManager.getDefault().currentDate.time
            if (remaining <= epgForecastShowTime) {
                advanceForecastEpg(epgChannel, epgForecastShowTime - remaining)
            } else {
                controller.hideForecast()
            }
        } else {
            // Not live: time left is the player duration minus the reported position.
            val remaining = mNLCommonController.duration - currentPosition
            if (remaining <= epgForecastShowTime) {
                advanceForecastEpg(epgChannel, epgForecastShowTime - remaining)
            } else {
                controller.hideForecast()
            }
        }
    }

    override fun onCompletion() {
        super.onCompletion()
        val epgChannel = mChannelDetailViewModel.mWatchingChannelEpg.value
        val epg = epgChannel?.channelEpg ?: return

        // Adding 1 to the end time places the lookup just past the current programme, so the next
        // entry is returned. Setting it makes the observer reopen the channel for that programme.
        val nextEpgTime = epg.startTime + epg.duration + 1
        val nextEpg = ChannelEpgManager.getDefault()
                .getEpgByDate(mNLCChannel.seoName, nextEpgTime)
        if (nextEpg != null) {
            mChannelDetailViewModel.mWatchingChannelEpg.value =
                    NLCChannelEpg(mNLCChannel.seoName, nextEpg)
        }
    }

    open fun advanceForecastEpg(watchingChannelEpg: NLCChannelEpg, forecastShowtime: Long) {
        // Guards against showing UI after the fragment has lost its context.
        if (isDetached || context == null) {
            return
        }

        val epgChannel = watchingChannelEpg
        val epg = epgChannel?.channelEpg ?: return
        val nextEpgTime = epg.startTime + epg.duration + 1
        val nextEpg = ChannelEpgManager.getDefault()
                .getEpgByDate(mNLCChannel.seoName, nextEpgTime)
        // The forecast is only shown if it is not already visible, so repeated position updates do
        // not restack it.
        if (nextEpg != null && !controller.isForecastShowing()) {
            controller.showForecast("nl.player.upnext",
                    nextEpg.description, forecastShowtime)
        }
    }

    override fun floatToAnchor() {
        super.floatToAnchor()
        updateTitle()
    }

    override fun minimizeFloating() {
        super.minimizeFloating()
        updateTitle()
    }

    /**
     * Reapplied after float and minimize changes, since those can swap the controller's title
     * views.
     */
    open fun updateTitle() {
        (controller.findViewById<View>(R.id.m_title) as TextView?)?.text = mNLCChannel.name
        controller.findViewById<View>(R.id.m_description)?.visibility = View.GONE
        mCollapsingToolbarLayout?.title = mNLCChannel.name
    }

    override fun closeFloatWindow() {
        // Scrolls the detail page back to the top before the float window closes.
        val scrollView: NestedScrollView? = activity?.findViewById(R.id.detail_nested_scrollview)
        scrollView?.scrollTo(0, 0)
        super.closeFloatWindow()
    }

    override fun onPurchaseBtnClick() {
        // Forwards the channel stored in the extras to the landing screen when present, and null
        // otherwise.
        if (mVideoInfoExtra.containsKey("NLSChannel")) {
            ActivityNavigationManager.linkToLandingActivity(requireActivity(), "ChannelPlayerFragment",
                    false, null, mVideoInfoExtra.getSerializable("NLSChannel"))
        } else {
            ActivityNavigationManager.linkToLandingActivity(requireActivity(), "ChannelPlayerFragment",
                    false, null, null)
        }
    }

    override fun onLoginBtnClick() {
        ActivityNavigationManager.linkToLoginActivity(requireActivity(),
                ChannelPlayerFragment::class.java.simpleName)
    }

}
