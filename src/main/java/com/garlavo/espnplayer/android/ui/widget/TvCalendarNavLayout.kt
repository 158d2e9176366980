/*
 * A day-by-day calendar header. Its previous and next arrows step a DateNavigationImp, which is
 * given this view as its change listener. onNavigationChanged then refreshes the arrows' enabled
 * state and the title, and reports the new date to the callback. The host calls initDate and
 * setDateRange to set the starting day and the allowed span. The arrows only move while the
 * navigator allows a step.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.assit.DateNavigation
import com.garlavo.espnplayer.android.assit.DateNavigationImp
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TvCalendarNavLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DateNavigation.DateNavigationChangedListener  {

    /**
     * Child views are looked up on first use, so they must not be touched before inflation
     * finishes; onFinishInflate is the first place they are read.
     */
    private val calendarPreviousDay: ImageView by lazy {
        findViewById<ImageView>(R.id.previous_day)
    }

    private val calendarNextDay: ImageView by lazy {
        findViewById<ImageView>(R.id.next_day)
    }

    private val calendarTitle: TextView by lazy {
        findViewById<TextView>(R.id.calendar_title)
    }

    private val mDateNavigation: DateNavigationImp by lazy {
        DateNavigationImp(this)
    }

    var callback: Callback? = null

    companion object {
        const val DATE_FORMAT_FOR_CALENDAR = "MMM d, yyyy"
        const val DATE_FORMAT_FOR_SCHEDULE = "yyyy-MM-dd"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        calendarPreviousDay.setOnClickListener {
            // Ignores the click when the navigator reports that no earlier day is allowed.
            if (canPrevious()) mDateNavigation.previous()
        }

        calendarNextDay.setOnClickListener {
            if (canNext()) mDateNavigation.next()
        }
    }

    override fun onNavigationChanged(notifyChanged: Boolean) {
        val date = mDateNavigation.getSelectedDate()
        calendarPreviousDay.isEnabled = canPrevious()
        calendarNextDay.isEnabled = canNext()
        // The title uses the calendar format in US English. The callback gets the same date as a
        // year-month-day string.
        calendarTitle.text = DateManager.NLDates.format(date, DATE_FORMAT_FOR_CALENDAR, Locale.US)
        callback?.run {
            onDateChanged(date, DateManager.NLDates.format(date, DATE_FORMAT_FOR_SCHEDULE))
        }
    }

    fun initDate(date: Date, timeZone: TimeZone) {
        mDateNavigation.initDate(date, timeZone)
    }

    fun setDateRange(previousDayCount: Int, nextDayCount: Int) {
        mDateNavigation.setDateRange(previousDayCount, nextDayCount)
    }

    private fun canPrevious(): Boolean {
        return mDateNavigation.canPrevious()
    }

    private fun canNext(): Boolean {
        return mDateNavigation.canNext()
    }

    interface Callback {
        fun onDateChanged(date: Date, dateString: String)
    }
}
