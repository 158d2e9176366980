/*
 * Hosts the channel guide screen: it shows a ChannelsGuideFragment for one day, lets the user pick
 * another day from a calendar bounded by the EPG day range, and opens channel detail pages for
 * tapped items. mSelectedTime starts at the API's current date in the guide time zone. Both the
 * fragment's day-change callback and the calendar result update it and refresh the title. The
 * calendar result also scrolls the fragment, which needs mFragment to have been stored when the
 * fragment was shown.
 */
package com.garlavo.app.component.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.ChannelsGuideFragment
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.common.UIConstants
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.toCalender
import com.garlavo.app.component.common.widgets.calendar.SimpleCalendarActivity
import com.garlavo.app.component.common.widgets.calendar.SimpleCalendarInfo
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChannelsGuideActivity : BaseComponentActivity(), ChannelsGuideFragment.ChannelsGuideFragmentCallback {

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChannelsGuideActivity::class.java))
        }
    }

    private var mFragment: ChannelsGuideFragment? = null
    /**
     * The calendar result sets this same Calendar's time in place, so it keeps its guide time
     * zone. The fragment callback replaces the whole object.
     */
    private var mSelectedTime: Calendar = APIManager.getDefault().currentDate.toCalender(ChannelsGuideUtil.getTimeZone())

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_channels_guide
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        val titlePanel= findViewById<View>(R.id.toolbar_title_panel)

        // Read once at creation. Index 0 is used as days into the past and index 1 as days into
        // the future, so the array needs at least two entries.
        val epgDayRange = ChannelEpgManager.getDefault().epgDayRange
        val pastDays = epgDayRange[0]
        val futureDays = epgDayRange[1]

        // Opens a calendar limited to the EPG day range around today
        titlePanel.setOnClickListener {
            val currentTime = APIManager.getDefault().currentDate
            val calendar = Calendar.getInstance()
            calendar.time = APIManager.getDefault().currentDate
            // Example: with pastDays 3 and futureDays 7, from is today minus 3 days, and adding 10
            // days gives to as today plus 7.
            calendar.add(Calendar.DAY_OF_YEAR, - pastDays)
            val from = calendar.time
            calendar.add(Calendar.DAY_OF_YEAR, pastDays + futureDays)
            val to = calendar.time
            // The calendar opens on the currently shown day and uses its time zone.
            val calendarInfo = SimpleCalendarInfo(from, to, mSelectedTime.time, currentTime, mSelectedTime.timeZone)
            SimpleCalendarActivity.startActivityForResult(this, calendarInfo)
        }

        // The fragment reference is kept so onActivityResult can scroll it to a newly picked day.
        showPrimaryFragment(ChannelsGuideFragment.newInstance(mSelectedTime).also { mFragment = it }, title = getPageTitle(mSelectedTime))
    }

    private fun getPageTitle(time: Calendar): String {
        val sdf = SimpleDateFormat("E dd MMM", Locale.getDefault())
        // Formatting in the Calendar's own zone makes the title show the guide's day rather than
        // the device's day.
        sdf.setTimeZone(time.getTimeZone())
        return sdf.format(time.time)
    }

    /**
     * A tapped programme is ignored when it has no channelEpg, is unavailable or is upcoming at
     * the API's current time. Otherwise its detail page opens. A tap with no programme opens the
     * channel itself.
     */
    override fun onItemClick(channel: IChannelsGuideChannel, epg: IChannelsGuideEpg?) {
        if (epg != null) {
            val channelEpg = epg.channelEpg ?: return
            if (ChannelsGuideUtil.isNoAvailable(epg, APIManager.getDefault().currentDate.time)) {
                return
            }
            if (ChannelsGuideUtil.isUpcoming(epg, APIManager.getDefault().currentDate.time)) {
                return
            }

            ActivityNavigationManager.linkToChannelDetailActivity(this, ChannelsGuideActivity::class.java.simpleName,
                    NLCChannelEpg(channel.seoName, channelEpg, channel.channelId))
        } else {
            ActivityNavigationManager.linkToChannelDetailActivity(this, ChannelsGuideActivity::class.java.simpleName,
                    NLCChannel(channel.seoName))
        }
    }

    override fun onDisplayingDayChanged(displayingDay: Calendar) {
        // Keeps the selection in step when the fragment moves to another day, so the next calendar
        // opens on that day.
        mSelectedTime = displayingDay
        updateTitle(getPageTitle(displayingDay))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UIConstants.REQUEST_CODE_SIMPLE_CALENDAR && resultCode == Activity.RESULT_OK) {
            val serializable = data?.getSerializableExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_SELECTED_DATE");
            // A missing or non-Date extra ends handling without changing the selection.
            val date = if (serializable is Date) serializable else null
            date ?: return
            mSelectedTime.time = date
            updateTitle(getPageTitle(mSelectedTime))
            mFragment?.run {
                this.scrollToTime(mSelectedTime)
            }
        }
    }
}
