/*
 * Schedule screen: a TvCalendarNavLayout starts at the API's current date in the DateManager time
 * zone format, bounded by getPreviousDay and getNextDay, and each date it reports swaps in a
 * ScheduleListFragment for that date.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.os.Bundle
import android.view.View

import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.assit.getNextDay
import com.garlavo.espnplayer.android.assit.getPreviousDay
import com.garlavo.espnplayer.android.ui.widget.TvCalendarNavLayout

import java.util.Date

class ScheduleFragment : AppBaseFragment(), TvCalendarNavLayout.Callback {

    /**
     * Looked up in the current view on each use, so it may only be touched once the view exists, from onViewCreated onward.
     */
    private val calendarView: TvCalendarNavLayout get() = requireView().findViewById(R.id.calendar_nav_layout)

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The callback is set before initDate and setDateRange, so any date change those calls
        // report already reaches onDateChanged.
        calendarView.callback = this
        calendarView.initDate(
            APIManager.getDefault().currentDate,
            DateManager.getDefault().timeZone_Format
        )
        calendarView.setDateRange(
            getPreviousDay(), getNextDay()
        )
    }

    override fun onDateChanged(date: Date, dateString: String) {
        // replace drops the previous day's list, so the page shows one date at a time.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_page, ScheduleListFragment.newInstance(dateString))
            .commit()
    }

}
