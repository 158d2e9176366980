/*
 * Drives a date pager: a title, previous and next buttons, and a ViewPager fed by a
 * FragmentAdapter over a list of DateInfo. setupView must run first, since it fills the lateinit
 * views that the other instance methods use; updateDateRangeList then supplies the list and picks
 * a page. Any page selection updates the title and end buttons and reports the date to the
 * callback. The companion builds the lists, either entries a fixed number of days apart or
 * seven-day blocks.
 */
package com.garlavo.app.component.games

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garlavo.app.component.R
import com.garlavo.engine.application.manager.DateManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateNavigator(callback: DateNavigatorCallback) {

    private lateinit var mDateTitleTv: TextView
    private lateinit var mPagerView: ViewPager
    private lateinit var mDatePreviousBtn: View
    private lateinit var mDateNextBtn: View
    private var mDateList: List<DateInfo> = emptyList()
    private var mAdapter: FragmentAdapter<DateInfo>? = null
    private val mCallback: DateNavigatorCallback = callback

    fun setupView(contentView: View, adapter: FragmentAdapter<DateInfo>) {
        mDateTitleTv = contentView.findViewById(R.id.date_nav_title)
        mDateTitleTv.setOnClickListener(mOnClickListener)
        mDatePreviousBtn = contentView.findViewById(R.id.pre_button)
        mDatePreviousBtn.setOnClickListener(mOnClickListener)
        mDateNextBtn = contentView.findViewById(R.id.next_button)
        mDateNextBtn.setOnClickListener(mOnClickListener)
        mPagerView = contentView.findViewById(R.id.view_pager)
        mPagerView.addOnPageChangeListener(mOnPageChangeListener)
        mPagerView.adapter = adapter
        mAdapter = adapter
    }

    fun resetViewPager(adapter: FragmentAdapter<DateInfo>) {
        mPagerView.adapter = adapter
        mAdapter = adapter
    }

    /**
     * Previous and next move one page with animation, and ViewPager clamps the target to the valid
     * range; any other clicked view, here only the title, asks the callback to show a calendar.
     */
    private val mOnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.pre_button -> mPagerView.setCurrentItem(mPagerView.currentItem - 1, true)
            R.id.next_button -> mPagerView.setCurrentItem(mPagerView.currentItem + 1, true)
            else -> mCallback.showCalendar()
        }
    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // With 121 dates, position 0 disables previous and position 120 disables next; any
        // position in between enables both.
        override fun onPageSelected(position: Int) {
            mDateTitleTv.text = mDateList[position].displayDate
            mDatePreviousBtn.isEnabled = position > 0
            mDateNextBtn.isEnabled = position < mDateList.size - 1
            mCallback.onDateChanged(position, mDateList[position])
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * The list is stored before the adapter gets it so onPageSelected reads the new entries.
     * ViewPager reports no selection for the page it already shows, so then the listener is called
     * directly to refresh the title, buttons and callback.
     */
    fun updateDateRangeList(list: MutableList<DateInfo>, currentIndex: Int) {
        mDateList = list
        mAdapter?.setList(list)
        if (mPagerView.currentItem != currentIndex) {
            mPagerView.setCurrentItem(currentIndex, false)
        } else {
            mOnPageChangeListener.onPageSelected(currentIndex)
        }
    }

    interface DateNavigatorCallback {
        fun onDateChanged(position: Int, dateInfo: DateInfo) {}

        fun showCalendar() {}
    }

    companion object {
        const val PREVIOUS_DAY = 60
        const val NEXT_DAY = 60
        const val OFFSET_DAY_OF_WEEK = 7
        const val OFFSET_DAY = 1

        /**
         * Parses date with formatStyle in the service time zone, then emits previous + next + 1
         * entries offset days apart, with the given date at index previous. Example: offset 1,
         * previous 60, next 60 gives 121 daily entries, the given day at index 60. A date not
         * matching formatStyle makes parse throw ParseException.
         */
        fun generateDateRangeList(date: String, offset: Int, previous: Int, next: Int, formatStyle: String, displayStyle: String): MutableList<DateInfo> {
            val timeZone = DateManager.getDefault().serviceTimeZone
            val calendar = Calendar.getInstance(timeZone, Locale.US)
            val targetFormat = SimpleDateFormat(formatStyle, Locale.US)
            targetFormat.timeZone = timeZone
            calendar.time = targetFormat.parse(date)

            val displayDateFormat = SimpleDateFormat(displayStyle, Locale.US)
            displayDateFormat.timeZone = timeZone
            val list: MutableList<DateInfo> = ArrayList()
            // start "previous" steps before the given date
            calendar.add(Calendar.DATE, -offset * previous)

            for (i in 0..previous + next) {
                val time = calendar.time
                val dateStr = targetFormat.format(calendar.time)
                val displayDate = displayDateFormat.format(calendar.time)
                list.add(DateInfo(time, dateStr, displayDate))
                calendar.add(Calendar.DATE, offset)
            }
            return list
        }

        /**
         * Regroups a day list into seven-day blocks around list[curPos]. Earlier blocks are built
         * backwards from the day before it, each checking only its last day against list.first(),
         * then reversed. Later blocks run forward from that day, each checking its first day
         * against list.last(). Example: days D-60..D+60 with curPos 60 give 9 earlier blocks, the
         * earliest D-63..D-57, and 9 blocks covering D..D+62. That is 18 in all, with D's block at
         * index 9.
         */
        fun parse2WeekList(list: MutableList<DateInfo>, curPos: Int, formatStyle: String, displayStyle: String): MutableList<DateInfo> {
            val timeZone = DateManager.getDefault().serviceTimeZone
            val dateList: MutableList<DateInfo> = ArrayList()
            val calendar = Calendar.getInstance(timeZone, Locale.US)
            calendar.time = list[curPos].time
            val targetFormat = SimpleDateFormat(formatStyle, Locale.US)
            targetFormat.timeZone = timeZone
            val displayDateFormat = SimpleDateFormat(displayStyle, Locale.US)
            displayDateFormat.timeZone = timeZone

            calendar.add(Calendar.DATE, -OFFSET_DAY)
            while (calendar.time.compareTo(list.first().time) > 0) {
                addPreviousWeek(calendar, targetFormat, displayDateFormat, dateList, -OFFSET_DAY_OF_WEEK + OFFSET_DAY)
                calendar.add(Calendar.DATE, -OFFSET_DAY)
            }
            dateList.reverse()

            calendar.time = list[curPos].time
            addNextWeek(calendar, targetFormat, displayDateFormat, dateList, OFFSET_DAY_OF_WEEK - OFFSET_DAY)
            calendar.add(Calendar.DATE, OFFSET_DAY)
            while (calendar.time.compareTo(list.last().time) < 0) {
                addNextWeek(calendar, targetFormat, displayDateFormat, dateList, OFFSET_DAY_OF_WEEK - OFFSET_DAY)
                calendar.add(Calendar.DATE, OFFSET_DAY)
            }
            return dateList
        }

        /**
         * Stores the block starting on the calendar day and leaves the calendar on its last day,
         * offset days later; the caller then steps one more day.
         */
        private fun addNextWeek(calendar: Calendar, dateFormat: SimpleDateFormat, displayFormat: SimpleDateFormat, result: MutableList<DateInfo>, offset: Int) {
            val date = calendar.time
            val dateStr = dateFormat.format(calendar.time)
            val startStr = displayFormat.format(calendar.time)
            calendar.add(Calendar.DATE, offset)
            val endStr = displayFormat.format(calendar.time)
            val displayDate = "$startStr - $endStr"
            result.add(DateInfo(date, dateStr, displayDate))
        }

        /**
         * Mirror of addNextWeek: the calendar day is the block's end, and the calendar moves back
         * to the first day, which becomes the stored time and date string.
         */
        private fun addPreviousWeek(calendar: Calendar, dateFormat: SimpleDateFormat, displayFormat: SimpleDateFormat, result: MutableList<DateInfo>, offset: Int) {
            val endStr = displayFormat.format(calendar.time)
            calendar.add(Calendar.DATE, offset)
            val date = calendar.time
            val dateStr = dateFormat.format(calendar.time)
            val startStr = displayFormat.format(calendar.time)
            val displayDate = "$startStr - $endStr"
            result.add(DateInfo(date, dateStr, displayDate))
        }
    }
}
