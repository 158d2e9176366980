/*
 * Fills a channel detail panel with the programme's "on now" label, title, start–end time and long
 * description. changeChannel is the single refresh path. Callers pass a channel to it, and the
 * fragment calls it again with the stored channel when the view model's watching EPG gets a
 * non-null value, when EPG data finishes loading, or when the live EPG changes. Listener
 * registration with the EPG manager is tied to the view's lifetime, from onViewCreated to
 * onDestroyView.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.android.volley.VolleyError
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.application.manager.ChannelEpgManager.ChannelEpgDataLoadListener
import com.garlavo.app.core.application.manager.ChannelEpgManager.ChannelLiveEpgChangeListener
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import java.util.Date
import java.util.Locale

class ChannelInfoFragment : BaseTrackingFragment(), ChannelLiveEpgChangeListener, ChannelEpgDataLoadListener {

    private var mChannelCode: NLTextView? = null
    private var mChannelTitle: AppCompatTextView? = null
    private var mChannelDate: AppCompatTextView? = null
    private var mChannelDes: AppCompatTextView? = null

    /**
     * The channel from the last changeChannel call. Every callback refreshes with this value, so a
     * callback before the first call refreshes with null.
     */
    private var mNLCChannel: NLCChannel? = null

    private val mChannelDetailViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelDetailViewModel::class.java)
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_channel_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
        // Only non-null values trigger a refresh. changeChannel reads the view model value itself,
        // so the emitted item is not passed along.
        mChannelDetailViewModel.mWatchingChannelEpg.observe(this) { if (it != null) changeChannel(mNLCChannel) }
        ChannelEpgManager.getDefault().registerChannelEpgDataLoadListener(this)
        ChannelEpgManager.getDefault().registerChannelLiveEpgChangeListener(this)
    }

    private fun initComponent(view: View) {
        mChannelCode = view.findViewById(R.id.channel_detail_code)
        mChannelTitle = view.findViewById(R.id.channel_detail_title)
        mChannelDate = view.findViewById(R.id.channel_detail_date)
        mChannelDes = view.findViewById(R.id.channel_detail_description)

    }

    override fun onDestroyView() {
        ChannelEpgManager.getDefault().unregisterChannelEpgDataLoadListener(this)
        ChannelEpgManager.getDefault().unregisterChannelLiveEpgChangeListener(this)
        super.onDestroyView()
    }

    /**
     * Each refresh rewrites all four views. When there is no EPG, every view becomes an empty
     * string, so stale text from an earlier channel never remains.
     */
    fun changeChannel(nlcChannel: NLCChannel?) {
        mNLCChannel = nlcChannel
        // Falls back to the channel's current EPG when no watching EPG is set
        val channelEpg =
            mChannelDetailViewModel.mWatchingChannelEpg.value?.channelEpg ?: ChannelEpgManager.getDefault().getCurrentEpg(
                nlcChannel?.seoName
            )
        // The "on now" label appears only when the chosen EPG is the current one. A watching EPG
        // from another time slot leaves the label blank.
        val isOnNow = ChannelEpgManager.getDefault().isCurrentEpg(channelEpg)
        mChannelCode?.text =
            if (isOnNow) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.detail.onnow") else ""
        mChannelTitle?.text = (channelEpg?.description ?: "")
        // "hh:mm a" gives 12-hour times with an AM/PM marker.
        mChannelDate?.text = channelEpg?.let { composeEpgTimeSection(it, "hh:mm a") } ?: ""
        mChannelDes?.text = (channelEpg?.descriptionDetails ?: "")
    }

    override fun onSuccess(channelSeoName: String?, epgDate: EpgDate?) {
        changeChannel(mNLCChannel)
    }

    /**
     * A failed load leaves the text already shown unchanged.
     */
    override fun onError(channelSeoName: String?, epgDate: EpgDate?, error: VolleyError?) {

    }

    override fun liveEpgChange(channelSeoName: String?, epgDate: EpgDate?, channelEpg: ChannelEpg?) {
        changeChannel(mNLCChannel)
    }

    /**
     * The end is the start plus the duration, both in the milliseconds that Date expects. For
     * example, a 15:00 start with a duration of 5,400,000 ms gives "03:00 PM - 04:30 PM".
     */
    fun composeEpgTimeSection(epg: ChannelEpg, timeFormat: String, divider: String = " - "): String {
        val startDate = Date(epg.startTime)
        val endTime = epg.startTime + epg.duration
        val startTimeString = DateManager.NLDates.format(startDate, timeFormat, Locale.US)
        val endTimeString = DateManager.NLDates.format(Date(endTime), timeFormat, Locale.US)
        return "${startTimeString}${divider}${endTimeString}"
    }
}
