/*
 * Hosts a channel detail screen made of a player fragment and an EPG master fragment, picking the
 * channel from the launching intent. composeNlcChannel reads one of three intent shapes: a router
 * path with an optional start time and duration, a serialized channel, or a serialized channel
 * EPG. When the programme falls in the DVR period, it stores that programme in the view model as
 * the one being watched. The player fragment receives the channel at creation or on a new intent,
 * and the player's detail callbacks pass the loaded channel to the EPG fragment and start page
 * tracking. Live EPG refresh is paused on stop and resumed on each later resume, and destruction
 * tears down the view model and the EPG managers.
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

class ChannelDetailExpandActivity : BaseComponentActivity(), VideoPlayerDetailCallBack {


    /**
     * One params object is reused, so a STOP carries whatever id and name the last START put into
     * it.
     */
    private val mNLTrackingPageParams: NLTrackingPageParams by lazy { NLTrackingPageParams(null, null, "channelDetail") }

    /**
     * Obtained through ViewModelProviderFactory; onActivityDestroyed removes this class from that
     * factory when the screen goes away.
     */
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy { ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelDetailViewModel::class.java) }


    private var mNLCChannel: NLCChannel? = null
    private lateinit var mPlayerFragment: ChannelPlayerFragment
    private lateinit var mEpgMasterFragment: ChannelEpgMasterFragment

    /**
     * Lets the first resume, which directly follows creation, skip resuming EPG refresh.
     */
    private var isFirstCallResume: Boolean = true


    override fun getActivityLayoutId(): Int {
        return R.layout.activity_channel_detail_expand
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        mNLCChannel = composeNlcChannel(intent)
        mNLCChannel?.apply { initComponents(this) }
    }



    /**
     * Extras are checked in a fixed order: router_path wins over CHANNEL, which wins over
     * CHANNEL.EPG. Returns null when none is present or the extra has another type.
     */
    private fun composeNlcChannel(intent: Intent): NLCChannel? {
        var currChannel: NLCChannel? = null
        if (intent.hasExtra("router_path")) {
            val seoName = intent.getStringExtra("router_path") ?: ""
            if (intent.hasExtra("startTime") && intent.hasExtra("duration")) {
                // A missing or non-numeric duration parses to 0, so no watched programme is set.
                val duration = ParseUtil.parseInt(intent.getStringExtra("duration"), 0)
                if (duration > 0) {
                    var startTime = intent.getStringExtra("startTime") ?: "0"
                    val channelEpg = ChannelEpg()
                    // Each Z is replaced by .000, so a value such as 10:00:00Z is passed on as
                    // 10:00:00.000; other values pass unchanged.
                    channelEpg.setStartTimeUTC(if(startTime.endsWith("Z")) startTime.replace("Z", ".000") else startTime)
                    channelEpg.duration = duration
                    // Only programmes inside the DVR window are marked as watched; otherwise the
                    // channel opens without one.
                    if (ChannelEpgManager.getDefault().isInDvrPeriod(channelEpg)) {
                        mChannelDetailViewModel.mWatchingChannelEpg.value = NLCChannelEpg(seoName, channelEpg)
                    }

                }
            }
            // The channel is built from the seo name even when the start time or duration was
            // rejected.
            currChannel = NLCChannel(seoName)
        } else if (intent.hasExtra("com.garlavo.android.intent.CHANNEL")) {
            val channel = intent.getSerializableExtra("com.garlavo.android.intent.CHANNEL")
            if (channel is NLCChannel) {
                currChannel = channel
            }
        } else if (intent.hasExtra("com.garlavo.android.intent.CHANNEL.EPG")) {
            val nlcChannelEpg = intent.getSerializableExtra("com.garlavo.android.intent.CHANNEL.EPG") as? NLCChannelEpg
            if (nlcChannelEpg != null) {
                if (ChannelEpgManager.getDefault().isInDvrPeriod(nlcChannelEpg.channelEpg)) {
                    mChannelDetailViewModel.mWatchingChannelEpg.value = nlcChannelEpg
                }
                currChannel = NLCChannel(nlcChannelEpg.channelSeoName)
            }
        }
        return currChannel
    }

    private fun initComponents(channel: NLCChannel) {
        // Both fragments come from the layout and are looked up rather than added; the cast throws
        // if another type sits at that id.
        mPlayerFragment = supportFragmentManager.findFragmentById(R.id.channel_video_fragment) as ChannelPlayerFragment
        mPlayerFragment.changeChannel(channel)
        mEpgMasterFragment = supportFragmentManager.findFragmentById(R.id.channel_epg_master_fragment) as ChannelEpgMasterFragment

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val channel = composeNlcChannel(intent)

        // Reloads when the seo name differs from the current channel, or when the view model holds
        // a watched programme. That way, reopening the same channel at a programme still restarts
        // tracking and the fragments.
        if (!TextUtils.equals(channel?.seoName, mNLCChannel?.seoName)  || mChannelDetailViewModel.mWatchingChannelEpg.value != null) {
            //PageTracking STOP
            trackPageStop()

            //Reset DetailViewModel
            mChannelDetailViewModel.reset()
            if (channel != null) {
                // If no channel was found in onActivityCreated, the fragments were never looked
                // up, so they are set up here instead.
                if (::mPlayerFragment.isInitialized) mPlayerFragment.changeChannel(channel) else initComponents(channel)
            }
            if (::mEpgMasterFragment.isInitialized) mEpgMasterFragment.changeChannel(channel)
        }
        // Stored even when null, so onStop and onResume use the newest channel's seo name.
        mNLCChannel = channel
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstCallResume) {
            // Pairs with the pause in onStop, so refresh restarts only after the screen has been
            // stopped and shown again.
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
        trackPageStop()
        // Runs after the STOP event is sent, so the view model is dropped only once tracking is
        // finished.
        ViewModelProviderFactory.removeViewModel(ChannelDetailViewModel::class.java)
        ChannelEpgRequestManager.destroy()
        ChannelEpgManager.getDefault().destroy()
    }

    /**
     * Set by trackPageStart and cleared by trackPageStop, so at most one START is sent per STOP.
     */
    private var mPageTrackingSent: Boolean = false

    override fun onDetailLoaded(detail: NLSChannel, extra: Bundle) {
        // Success and failure behave alike: the channel is rebuilt from the service bean, handed
        // to the EPG fragment, and START is sent.
        mNLCChannel = NLCChannel(detail)
        mEpgMasterFragment.changeChannel(mNLCChannel)
        trackPageStart()
    }

    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle) {
        mNLCChannel = NLCChannel(detail)
        mEpgMasterFragment.changeChannel(mNLCChannel)
        trackPageStart()
    }

    override fun onError(whichRequest: Int, error: VolleyError?) {
        super.onError(whichRequest, error)
        // Passes the current channel again, which may be null if none was resolved.
        mEpgMasterFragment.changeChannel(mNLCChannel)
    }

    fun trackPageStart() {
        // Returns without sending when there is no channel or START was already sent.
        if (mNLCChannel == null || mPageTrackingSent) return
        mPageTrackingSent = true
        // An empty id or name is removed rather than left over from a previous channel.
        if (!TextUtils.isEmpty(mNLCChannel!!.id)) {
            mNLTrackingPageParams.put("id", mNLCChannel!!.id)
        } else {
            mNLTrackingPageParams.remove("id")
        }
        if (!TextUtils.isEmpty(mNLCChannel!!.name)) {
            mNLTrackingPageParams.put("name", mNLCChannel!!.name)
        } else {
            mNLTrackingPageParams.remove("name")
        }
        mNLTrackingPageParams.setTrackAction("START")
        NLTracking.getInstance().trackPage(mNLTrackingPageParams)
    }

    fun trackPageStop() {
        // The flag is cleared first so the next detail callback can send START again; STOP is sent
        // even if no START preceded it.
        mPageTrackingSent = false
        mNLTrackingPageParams.setTrackAction("STOP")
        NLTracking.getInstance().trackPage(mNLTrackingPageParams)
    }


}
