/*
 * Runs a schedule screen where a calendar strip drives a pager of ScheduleListFragment pages, one
 * per date, while two filter spinners and a live now, upcoming and replay radio group narrow what
 * those pages show. Pages report fetched GameSchedule data back through onScheduleResponse, which
 * stores it by date string, and read it again through getScheduleList, filtered by the checked
 * tab. A tab change, a filter change or a ScheduleManager change notice makes every page reset its
 * data. The ScheduleManager callback is registered when the view is created, and when the view is
 * destroyed it is removed and the manager cache is cleared.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.assit.getChannels
import com.garlavo.espnplayer.android.assit.getNextDay
import com.garlavo.espnplayer.android.assit.getPreviousDay
import com.garlavo.espnplayer.android.assit.getDateString
import com.garlavo.espnplayer.android.assit.setDate
import com.garlavo.espnplayer.android.assit.setDateString
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.ui.databinding.bindView
import com.garlavo.espnplayer.android.ui.fragment.AppBaseFragment
import com.garlavo.espnplayer.android.ui.widget.CalendarNavLayout
import com.garlavo.espnplayer.android.ui.widget.FilterSpinner2
import com.garlavo.espnplayer.android.ui.widget.NoTouchViewPager
import com.garlavo.espnplayer.android.ui.widget.SportsFilterSpinner
import com.garlavo.espnplayer.android.ui.widget.TeamsFilterSpinner
import com.garlavo.espnplayer.android.utils.EspnLogger

class ScheduleFragment : AppBaseFragment() {

    /**
     * Each view is looked up in the current fragment view on every access. Reading one before the fragment
     * has a view fails the cast and throws.
     */
    private val calendarView: CalendarNavLayout get() = view?.findViewById<CalendarNavLayout>(R.id.mCalendarView) as CalendarNavLayout
    private val scheduleViewPager: NoTouchViewPager get() = view?.findViewById<NoTouchViewPager>(R.id.mScheduleViewPager) as NoTouchViewPager
    private val sportsFilter: SportsFilterSpinner get() = view?.findViewById<SportsFilterSpinner>(R.id.mSportsFilter) as SportsFilterSpinner
    private val teamsFilter: TeamsFilterSpinner get() = view?.findViewById<TeamsFilterSpinner>(R.id.mTeamsFilter) as TeamsFilterSpinner
    private val eventTypeFilter: RadioGroup get() = view?.findViewById<RadioGroup>(R.id.mEventTypeFilter) as RadioGroup
    private val liveNowFilter: RadioButton get() = view?.findViewById<RadioButton>(R.id.mLiveNowFilter) as RadioButton
    private val upcomingFilter: RadioButton get() = view?.findViewById<RadioButton>(R.id.mUpcomingFilter) as RadioButton
    private val replayFilter: RadioButton get() = view?.findViewById<RadioButton>(R.id.mReplayFilter) as RadioButton

    /**
     * Built on first use and kept for the fragment's life, so a recreated view reuses the same
     * adapter over the child fragment manager.
     */
    private val mPageAdapter by lazy { SchedulePageAdapter(childFragmentManager) }

    /**
     * Last page handed to resetFilter. It stays null until a page becomes visible or answers while
     * visible, and until then the tab listener skips the filter reset.
     */
    private var mVisibleFragment: ScheduleListFragment? = null

    /**
     * Both are computed once, when the fragment is constructed, and serve as the bounds for the
     * replay and upcoming date ranges.
     */
    private val mPreviousDay = getPreviousDay()
    private val mNextDay = getNextDay()

    /**
     * Tab to pre-check when the view is built. Only "upcoming" and "replay" are matched; anything
     * else falls to live now.
     */
    private var mScheduleType: String = "livenow"

    override fun getLayoutId(): Int = R.layout.fragment_schedule

    /**
     * Shared by both spinners, so a change in either one reloads every page.
     */
    private val mFilterChangedListener = object : FilterSpinner2.FilterChangedListener {
        override fun onFilterChanged(filter: String) {
            EspnLogger.info(this, "onItemSelected($filter)")
            resetChildFragments()
        }
    }

    /**
     * Ignores its arguments and reads the three buttons instead. Live now passes 0 for both range
     * bounds, upcoming sets only the second bound to mNextDay, and replay sets only the first to
     * mPreviousDay.
     */
    private val mStateTypeFilterListener = RadioGroup.OnCheckedChangeListener { _, _ ->
        when {
            liveNowFilter.isChecked -> {
                trackCustomEvent("schedule:tab:live now")
                EspnLogger.log(this, "-> LIVE")
                calendarView.setDateRange(0, 0)
            }
            upcomingFilter.isChecked -> {
                trackCustomEvent("schedule:tab:upcoming")
                EspnLogger.log(this, "-> UPCOMING")
                calendarView.setDateRange(0, mNextDay)
            }
            replayFilter.isChecked -> {
                trackCustomEvent("schedule:tab:replay")
                EspnLogger.log(this, "-> ARCHIVE")
                calendarView.setDateRange(mPreviousDay, 0)
            }
        }
        // The calendar is hidden on live now, whose list comes from ScheduleManager and not from a
        // page date.
        calendarView.visibility = if (liveNowFilter.isChecked) View.GONE else View.VISIBLE
        // Filters are rebuilt from the visible page before the pages reload.
        mVisibleFragment?.let { resetFilter(it) }
        resetChildFragments()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
        ScheduleManager.default.registerCallback(mScheduleCallback)
    }

    private fun initComponent(rootView: View) {
        rootView.bindView()

        // The calendar gets its dates and range before the pager gets the adapter, whose getCount
        // and getItem read them from the calendar.
        calendarView.initDate(APIManager.getDefault().currentDate, DateManager.getDefault().serviceTimeZone)
        calendarView.setDateRange(0, 0)
        scheduleViewPager.adapter = mPageAdapter
        calendarView.setViewPager(scheduleViewPager)
        sportsFilter.setList()
        sportsFilter.setOnFilterChangedListener(mFilterChangedListener)
        teamsFilter.setList()
        teamsFilter.setOnFilterChangedListener(mFilterChangedListener)
        // The tab is checked before the listener is attached, so restoring it neither tracks an
        // event nor resets pages. That is why the calendar visibility is set by hand below.
        when (mScheduleType) {
            "upcoming" -> eventTypeFilter.check(R.id.mUpcomingFilter)
            "replay" -> eventTypeFilter.check(R.id.mReplayFilter)
            else -> eventTypeFilter.check(R.id.mLiveNowFilter)
        }
        eventTypeFilter.setOnCheckedChangeListener(mStateTypeFilterListener)
        calendarView.visibility = if (liveNowFilter.isChecked) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        // The callback is removed before the cache is cleared and before the base teardown, so no
        // change notice resets pages after the view is gone.
        ScheduleManager.default.unregisterCallback(mScheduleCallback)
        ScheduleManager.default.clearCache()
        super.onDestroyView()
    }

    fun onFragmentRouting(data: Bundle) {
        // A missing or unknown tab falls back to live now. If the view already exists, the check
        // fires the tab listener. Before the view exists, the view lookup throws.
        when (data.getString("tab")) {
            "upcoming" -> {
                // Kept so that a view built later pre-checks the same tab.
                mScheduleType = "upcoming"
                eventTypeFilter.check(R.id.mUpcomingFilter)
            }
            "replay" -> {
                mScheduleType = "replay"
                eventTypeFilter.check(R.id.mReplayFilter)
            }
            else -> {
                mScheduleType = "livenow"
                eventTypeFilter.check(R.id.mLiveNowFilter)
            }
        }
    }

    /**
     * A link routed to the schedule checks its tab. The view exists by then: the link selected this
     * tab, whose fragment is added when the activity resumes, before the posted route runs.
     */
    override fun onFragmentRouting(targetClazzFound: Class<out Fragment?>?, fragmentExtras: Bundle?, alreadyExistingTarget: Fragment?): Boolean {
        // Any other target, or a route without extras, returns false as not handled here.
        if (targetClazzFound != javaClass || fragmentExtras == null) return false
        onFragmentRouting(fragmentExtras)
        return true
    }

    /**
     * The spinners are refilled from this page's stored schedule.
     */
    fun onChildFragmentVisibleChanged(fragment: ScheduleListFragment) {
        resetFilter(fragment)
    }

    /**
     * Fetched schedules keyed by page date string. A later response for the same date replaces the
     * earlier one, and entries outlive view recreation.
     */
    private val mGameDataMap = mutableMapOf<String, GameSchedule>()

    fun onScheduleResponse(fragment: ScheduleListFragment, result: GameSchedule) {
        // The !! throws if the page has no date string.
        mGameDataMap[fragment.getDateString()!!] = result
        // Responses for hidden pages are only stored. They shape the filters once that page
        // becomes visible.
        if (fragment.userVisibleHint) {
            resetFilter(fragment)
        }
    }

    private fun resetFilter(fragment: ScheduleListFragment) {
        mVisibleFragment = fragment
        // With both flags set, this is the full list for the date, without channels, whatever the
        // tab. It is null if that date has no response yet.
        val scheduleList = getScheduleList(fragment, true, true)
        sportsFilter.setList(scheduleList)
        teamsFilter.setList(scheduleList)
    }

    private fun resetChildFragments() {
        // Every child must be a ScheduleListFragment; any other child fails the cast.
        childFragmentManager.fragments.forEach {
            (it as ScheduleListFragment).resetData()
        }
    }

    // Schedules for the fragment's date, optionally led by the channels; unless ignoreGameType, limited to the checked state tab
    fun getScheduleList(fragment: ScheduleListFragment, noChannel: Boolean = false, ignoreGameType: Boolean = false): List<UISchedule>? {
        val schedule = mGameDataMap[fragment.getDateString()!!]
        // With ignoreGameType set and noChannel clear, a date with no response yet gives the
        // channels alone, never null. Live now reads ScheduleManager's live list and ignores the
        // date. Upcoming and replay give null until the date has a response. With no tab checked,
        // the list is empty.
        return when {
            ignoreGameType -> if (noChannel) {
                schedule?.scheduleList
            } else {
                val channels = AppManager.default.getChannels()
                val scheduleList = schedule?.scheduleList ?: emptyList()
                channels + scheduleList
            }
            liveNowFilter.isChecked -> if (noChannel) {
                ScheduleManager.default.liveSchedule
            } else {
                AppManager.default.getChannels() + ScheduleManager.default.liveSchedule
            }
            upcomingFilter.isChecked -> schedule?.upcoming
            replayFilter.isChecked -> schedule?.replay
            else -> emptyList()
        }
    }

    /**
     * Reads the spinner through the view lookup, so it throws when the fragment has no view.
     */
    fun getSportsFilter_2(): String {
        return sportsFilter.filterValue
    }

    fun getTeamsFilter_2(): String {
        return teamsFilter.filterValue
    }

    private inner class SchedulePageAdapter internal constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Reflection needs a public no-argument constructor. Each page's date and date string
            // come from the calendar at the same position.
            val fragment = ScheduleListFragment::class.java.newInstance()
            fragment.arguments = Bundle().apply {
                setDate(calendarView.getDate(position))
                setDateString(calendarView.getDateString(position))
            }
            return fragment
        }

        override fun getCount(): Int {
            // The page count follows the calendar, so a new date range changes it.
            return calendarView.getCount()
        }

        // Each page's date is in its arguments, so a changed range rebuilds the pages
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    }

    /**
     * Registered and removed together with the view. Any schedule change makes every page reload.
     */
    private val mScheduleCallback = object : ScheduleManager.ScheduleCallback {
        override fun onScheduleChanged() {
            resetChildFragments()
        }
    }

}
