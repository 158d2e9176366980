/*
 * Keeps a list of consecutive days around a start date and tracks which day is selected, notifying
 * the listener on each change. initDate must run before setDateRange, which builds the list.
 * Selection then moves through selected, previous or next. The shared mCalendar is left on the
 * selected date after each call, and previous and next step it one day from there, so it must stay
 * in step with mSelectedDate.
 */
package com.garlavo.espnplayer.android.assit

import com.garlavo.espnplayer.android.utils.EspnLogger
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * {@link DateNavigation}
 *
 */
class DateNavigationImp(private val mListener: DateNavigation.DateNavigationChangedListener) : DateNavigation {

    /**
     * Index into mDateRangeList. It stays 0 while the list is empty, so canPrevious and canNext
     * both return false until setDateRange runs.
     */
    private var mSelectedPosition: Int = 0
    private val mCalendar: Calendar = Calendar.getInstance(Locale.US)

    /**
     * Anchor for setDateRange: the range is always counted from this date, not from the current
     * selection.
     */
    private var mCalendarInitDate: Date = mCalendar.time
    private val mDateRangeList = ArrayList<Date>()
    private var mSelectedDate: Date = mCalendar.time

    /**
     * Sets the calendar time before its zone, so later day arithmetic runs in the given zone. Both
     * the anchor and the selection reset to currDate.
     */
    override fun initDate(currDate: Date, timeZone: TimeZone) {
        EspnLogger.log(this, "initDate=(date=${currDate.getFormatTime(timeZone)}, timeZone=${timeZone.displayName})")
        mCalendar.time = currDate
        mCalendar.timeZone = timeZone

        mCalendarInitDate = currDate
        mSelectedDate = currDate
    }

    /**
     * Builds previous + next + 1 days starting previous days before the anchor. For example,
     * previous=2 and next=3 gives 6 days, and a selection equal to the anchor lands at index 2. A
     * negative total leaves the list empty, and first() then throws when no entry matched.
     */
    override fun setDateRange(previous: Int, next: Int) {
        val dateRangeChanged = previous + next + 1
        EspnLogger.info(this, "dateRangeChanged:$dateRangeChanged")
        mCalendar.time = mCalendarInitDate
        mCalendar.add(Calendar.DAY_OF_YEAR, -1 * previous)
        mDateRangeList.clear()
        var selected = -1
        for (i in 0 until dateRangeChanged) {
            EspnLogger.log(this, "    date[$i]=${mCalendar.getFormatTime()}")
            mDateRangeList.add(mCalendar.time)
            // Date equality compares exact milliseconds, so only a selection with the same time of
            // day as the generated entries matches.
            if (mCalendar.time == mSelectedDate) selected = i
            mCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        // A selection inside the range that matches no entry exactly keeps its old position
        // unchanged. A selection outside the range is clamped to the nearer end.
        if (selected != -1) {
            mSelectedPosition = selected
        } else if (mSelectedDate < mDateRangeList.first()) {
            mSelectedDate = mDateRangeList.first()
            mSelectedPosition = 0
        } else if (mSelectedDate > mDateRangeList.last()) {
            mSelectedDate = mDateRangeList.last()
            mSelectedPosition = mDateRangeList.lastIndex
        }
        mCalendar.time = mSelectedDate
        EspnLogger.log(this, "selected [$mSelectedPosition][${mCalendar.getFormatTime()}]")
        // This path passes true to the listener, while the selection paths use the listener's
        // default argument.
        mListener.onNavigationChanged(true)
    }

    override fun getCount(): Int {
        return mDateRangeList.size
    }

    /**
     * Returns the live backing list, not a copy, so changes to it affect counts and positions
     * here.
     */
    override fun getRangeList(): MutableList<Date> {
        return mDateRangeList
    }

    override fun getSelectedDate(): Date {
        return mSelectedDate
    }

    override fun getDate(position: Int): Date {
        return mDateRangeList[position]
    }

    override fun getSelectedPosition(): Int {
        return mSelectedPosition
    }

    /**
     * Ignores out-of-range positions and re-selecting the current one, so the listener fires only
     * on a real change.
     */
    override fun selected(position: Int) {
        if (position != mSelectedPosition && position >= 0 && position < getCount()) {
            mSelectedDate = mDateRangeList[position]
            val newDate = mSelectedDate
            mSelectedPosition = position
            mCalendar.time = newDate
            EspnLogger.log(this, "currentSelected=$mSelectedPosition , date=${mCalendar.getFormatTime()}")
            mListener.onNavigationChanged()
        }
    }

    override fun previous(): Boolean {
        if (canPrevious()) {
            // Works because mCalendar sits on the selected date. Stepping back one day reproduces
            // the list entry at the previous index.
            mCalendar.add(Calendar.DAY_OF_YEAR, -1)
            mSelectedDate = mCalendar.time
            mSelectedPosition--
            EspnLogger.log(this, "selected [$mSelectedPosition][${mCalendar.getFormatTime()}]")
            mListener.onNavigationChanged()
            return true
        }
        return false
    }

    override fun canPrevious(): Boolean {
        return mSelectedPosition > 0
    }

    override fun next(): Boolean {
        if (canNext()) {
            mCalendar.add(Calendar.DAY_OF_YEAR, 1)
            mSelectedDate = mCalendar.time
            mSelectedPosition++
            EspnLogger.log(this, "selected [$mSelectedPosition][${mCalendar.getFormatTime()}]")
            mListener.onNavigationChanged()
            return true
        }
        return false
    }

    override fun canNext(): Boolean {
        return mSelectedPosition < getCount() - 1
    }
}
