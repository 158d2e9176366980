/*
 * Hosts a channel screen made of player, EPG, info and channel-selection fragments taken from the
 * layout, and feeds one NLCChannel to them. The channel is built from the launch or new intent,
 * and an EPG extra that falls in the DVR period is also stored in the shared
 * ChannelDetailViewModel. A new intent with a different channel or a pending EPG resets the view
 * model and re-feeds the fragments. Detail callbacks replace the channel with one built from the
 * loaded detail and send the page START event. The live EPG refresh is paused in onStop, resumed
 * on later resumes, and torn down on destroy.
 */
package com.garlavo.app.component.channel

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.android.volley.VolleyError
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.player.VideoPlayerDetailCallBack
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.application.manager.ChannelEpgRequestManager
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.services.bean.NLSChannel
import com.garlavo.toolkit.util.ParseUtil

open class ChannelDetailActivity : BaseComponentActivity(), VideoPlayerDetailCallBack {
    private lateinit var mPlayerFragment: ChannelPlayerFragment
    private lateinit var mEpgMasterFragment: ChannelEpgMasterFragment
    private lateinit var mInfoFragment: ChannelInfoFragment
    private lateinit var mChannelsSelectFragment: ChannelsSelectFragment

    private var isFirstCallResume = true
    private var mNLCChannel: NLCChannel? = null
    /**
     * True once a START page event has been sent for the current channel; trackPageStop clears it
     * so another START can go out.
     */
    private var mPageTrackingSent = false

    /**
     * One params object is reused for every START and STOP, so trackPageStart must overwrite or
     * remove id and name each time.
     */
    private val mNLTrackingPageParams: NLTrackingPageParams by lazy {
        NLTrackingPageParams(null, null, "channelDetail")
    }
    /**
     * Created lazily through ViewModelProviderFactory on first use, which can happen inside
     * composeNlcChannel; it is removed from the factory on destroy.
     */
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelDetailViewModel::class.java)
    }

    override fun getActivityLayoutId(): Int = R.layout.activity_channel_detail

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        // With no usable channel in the intent the fragment fields stay unset, and onNewIntent
        // initializes them later instead.
        mNLCChannel = composeNlcChannel(intent)
        mNLCChannel?.let { initComponents(it) }
    }

    /**
     * The player and info fragments get the channel now and the selector gets its seo name, while
     * the EPG fragment only receives a channel later from a detail or error callback.
     */
    private fun initComponents(nlcChannel: NLCChannel) {
        mPlayerFragment = supportFragmentManager.findFragmentById(R.id.channel_video_fragment) as ChannelPlayerFragment
        mPlayerFragment.changeChannel(nlcChannel)

        mEpgMasterFragment = supportFragmentManager.findFragmentById(R.id.channel_epg_master_fragment) as ChannelEpgMasterFragment

        mInfoFragment = supportFragmentManager.findFragmentById(R.id.channel_info_fragment) as ChannelInfoFragment
        mInfoFragment.changeChannel(nlcChannel)

        mChannelsSelectFragment = (supportFragmentManager.findFragmentById(R.id.channels_select_fragment) as ChannelsSelectFragment).apply {
            setSelectChannelSeoName(nlcChannel.seoName)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newNlcChannel: NLCChannel? = composeNlcChannel(intent)
        // If onActivityCreated found no channel, the fragments were never set, so this intent is
        // handled like the first launch.
        if (!::mPlayerFragment.isInitialized) {
            mNLCChannel = newNlcChannel
            newNlcChannel?.let { initComponents(it) }
            return
        }
        // composeNlcChannel has already run, so an EPG it stored counts here: the same seo name
        // with a startTime and a positive duration inside the DVR period still triggers the
        // switch.
        if (!TextUtils.equals(newNlcChannel?.seoName, mNLCChannel?.seoName) || mChannelDetailViewModel.mWatchingChannelEpg.value != null) {
            // Closes the old page view and clears mPageTrackingSent, so the next detail callback
            // sends a fresh START.
            trackPageStop()
            mChannelDetailViewModel.reset()

            // The player keeps its current channel when the intent has none, while the info and
            // EPG fragments receive null.
            newNlcChannel?.also {
                mPlayerFragment.changeChannel(it)
            }
            mInfoFragment.changeChannel(newNlcChannel)
            mEpgMasterFragment.changeChannel(newNlcChannel)
        }

        // Stored even when unchanged or null, so later refresh calls and tracking use the newest
        // intent.
        mNLCChannel = newNlcChannel
    }

    /**
     * Checks extras in a fixed order (router_path, then a serialized channel, then a serialized
     * channel EPG) and returns null when none applies or the extra has the wrong type; it may also
     * set the view model's watched EPG.
     */
    private fun composeNlcChannel(intent: Intent): NLCChannel? {
        var channel: NLCChannel? = null
        when {
            intent.hasExtra("router_path") -> {
                // A missing value gives an empty seo name, but a channel is still built from it.
                val channelSeoName = intent.getStringExtra("router_path") ?: ""
                if (intent.hasExtra("startTime") && intent.hasExtra("duration")) {
                    val duration = ParseUtil.parseInt(intent.getStringExtra("duration"), 0)
                    // Only a positive parsed duration builds an EPG; otherwise the router path
                    // opens the channel without one.
                    if (duration > 0) {
                        val channelEpg = ChannelEpg().apply {
                            startTimeUTC = (intent.getStringExtra("startTime") ?: "0").run {
                                // A trailing Z is rewritten, e.g. 10:00:00Z becomes 10:00:00.000;
                                // strings without it pass through unchanged.
                                if (endsWith("Z")) {
                                    replace("Z", ".000")
                                } else {
                                    this
                                }
                            }
                            this.duration = duration
                        }
                        // A time outside the DVR period is dropped and leaves the watched EPG as
                        // it was.
                        if (ChannelEpgManager.getDefault().isInDvrPeriod(channelEpg)) {
                            mChannelDetailViewModel.mWatchingChannelEpg.value = NLCChannelEpg(channelSeoName, channelEpg)
                        }
                    }
                }
                channel = NLCChannel(channelSeoName)
            }
            intent.hasExtra("com.garlavo.android.intent.CHANNEL") -> {
                val nlcChannel = intent.getSerializableExtra("com.garlavo.android.intent.CHANNEL")
                if (nlcChannel is NLCChannel) {
                    channel = nlcChannel
                }
            }
            intent.hasExtra("com.garlavo.android.intent.CHANNEL.EPG") -> {
                (intent.getSerializableExtra("com.garlavo.android.intent.CHANNEL.EPG") as? NLCChannelEpg)?.let {
                    if (ChannelEpgManager.getDefault().isInDvrPeriod(it.channelEpg)) {
                        mChannelDetailViewModel.mWatchingChannelEpg.value = it
                    }
                    channel = NLCChannel(it.channelSeoName)
                }
            }
        }
        return channel
    }

    override fun onResume() {
        super.onResume()
        // The first resume after creation does not restart the refresh.
        if (!isFirstCallResume) {
            // Uses the same arguments that onStop pauses with, so each stop is matched by a
            // resume.
            ChannelEpgManager.getDefault().resumeLiveEpgDateRefresh(2, mNLCChannel?.seoName)
        }
        isFirstCallResume = false
    }

    override fun onStop() {
        super.onStop()
        ChannelEpgManager.getDefault().pauseLiveEpgDateRefresh(2, mNLCChannel?.seoName)
    }

    override fun onActivityDestroyed() {
        super.onActivityDestroyed()
        // STOP is sent here even if no detail callback ever sent a START.
        trackPageStop()
        ViewModelProviderFactory.removeViewModel(ChannelDetailViewModel::class.java)
        ChannelEpgRequestManager.destroy()
        ChannelEpgManager.getDefault().destroy()
    }

    override fun onDetailLoaded(detail: NLSChannel, extra: Bundle) {
        // Replaces the intent-built channel with one built from the loaded detail before START is
        // tracked.
        mNLCChannel = NLCChannel(detail)
        mInfoFragment.changeChannel(mNLCChannel)
        mEpgMasterFragment.changeChannel(mNLCChannel)

        trackPageStart()
    }

    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle) {
        // Failure takes the same path as success, so the page is still tracked with a channel
        // built from the detail.
        mNLCChannel = NLCChannel(detail)
        mInfoFragment.changeChannel(mNLCChannel)
        mEpgMasterFragment.changeChannel(mNLCChannel)
        trackPageStart()
    }

    override fun onError(whichRequest: Int, error: VolleyError?) {
        super.onError(whichRequest, error)
        // Only the EPG fragment is refreshed, using the current channel.
        mEpgMasterFragment.changeChannel(mNLCChannel)
    }

    open fun trackPageStart() {
        val channel = mNLCChannel ?: return
        // Allows at most one START per page view until trackPageStop re-arms it.
        if (mPageTrackingSent) {
            return
        }

        mPageTrackingSent = true
        // Null or empty values are removed rather than sent, so a previous channel's id or name
        // never carries over.
        if (!channel.id.isNullOrEmpty()) {
            mNLTrackingPageParams.put("id", channel.id)
        } else {
            mNLTrackingPageParams.remove("id")
        }

        if (!channel.name.isNullOrEmpty()) {
            mNLTrackingPageParams.put("name", channel.name)
        } else {
            mNLTrackingPageParams.remove("name")
        }

        with(mNLTrackingPageParams) {
            setTrackAction("START")
            NLTracking.getInstance().trackPage(mNLTrackingPageParams)
        }
    }

    open fun trackPageStop() {
        // STOP is sent unconditionally, even when no START came before it.
        mPageTrackingSent = false
        with(mNLTrackingPageParams) {
            setTrackAction("STOP")
            NLTracking.getInstance().trackPage(mNLTrackingPageParams)
        }
    }
}
