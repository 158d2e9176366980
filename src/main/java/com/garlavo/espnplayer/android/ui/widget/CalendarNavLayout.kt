/*
 * Renders a date header with previous and next arrows and keeps it in step with a ViewPager of
 * dates through a DateNavigationImp. Arrow clicks and page swipes both change the selection in
 * that navigator, which is built with this layout as its listener. onNavigationChanged then
 * refreshes the arrows, the title and the pager. The pager must be a NoTouchViewPager, and the
 * start date and range reach the navigator through initDate and setDateRange.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.assit.DateNavigation
import com.garlavo.espnplayer.android.assit.DateNavigationImp
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CalendarNavLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    DateNavigation.DateNavigationChangedListener {

    /**
     * Child views are looked up lazily, so each resolves only on first access; onFinishInflate is
     * the first place they are touched.
     */
    private val calendarPreviousDay: ImageView by lazy {
        findViewById(R.id.mCalendarPreviousDay)
    }

    private val calendarNextDay: ImageView by lazy {
        findViewById(R.id.mCalendarNextDay)
    }

    private val calendarTitle: TextView by lazy {
        findViewById(R.id.mCalendarTitle)
    }

    private val mDateNavigation: DateNavigationImp by lazy { DateNavigationImp(this) }

    private var mViewPager: NoTouchViewPager? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each arrow checks the navigator's bound before moving, so clicks at either end of the
        // range do nothing.
        calendarPreviousDay.setOnClickListener {
            if (mDateNavigation.canPrevious()) mDateNavigation.previous()
        }
        calendarNextDay.setOnClickListener {
            if (mDateNavigation.canNext()) mDateNavigation.next()
        }
    }

    override fun onNavigationChanged(notifyChanged: Boolean) {
        val selectedDate = mDateNavigation.getSelectedDate()
        calendarPreviousDay.isEnabled = canPrevious()
        calendarNextDay.isEnabled = canNext()
        calendarTitle.text = DateManager.NLDates.format(selectedDate, DATE_FORMAT_FOR_CALENDAR, Locale.US)
        mViewPager?.adapter?.notifyDataSetChanged()
        // The page change is animated only when notifyChanged is false; otherwise the pager jumps
        // straight to the selected date.
        mViewPager?.setCurrentItem(mDateNavigation.getSelectedPosition(), !notifyChanged)
        // Swiping is turned off when the range holds a single date.
        mViewPager?.setTouchable(mDateNavigation.getCount() > 1)
    }

    fun setViewPager(viewPager: ViewPager) {
        // The cast throws ClassCastException for any ViewPager that is not a NoTouchViewPager.
        mViewPager = (viewPager as NoTouchViewPager).apply {
            addOnPageChangeListener(mViewPagerChangeListener)
        }
        mViewPager?.setCurrentItem(mDateNavigation.getSelectedPosition())
    }

    fun initDate(date: Date, timeZone: TimeZone) {
        mDateNavigation.initDate(date, timeZone)
    }

    fun setDateRange(previous: Int, next: Int) {
        mDateNavigation.setDateRange(previous, next)
    }

    private fun canPrevious(): Boolean {
        return mDateNavigation.canPrevious()
    }

    private fun canNext(): Boolean {
        return mDateNavigation.canNext()
    }

    fun getCount(): Int {
        return mDateNavigation.getCount()
    }

    fun getDate(position: Int): Date {
        return mDateNavigation.getDate(position)
    }

    fun getDateString(position: Int): String {
        // Formats the date at the given position as a four-digit year, month and day joined by
        // hyphens, using the service time zone from DateManager.
        return DateManager.NLDates.format(mDateNavigation.getDate(position),
            DATE_FORMAT_FOR_SCHEDULE, DateManager.getDefault().serviceTimeZone)
    }

    private val mViewPagerChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        override fun onPageSelected(position: Int) {
            mDateNavigation.selected(position)
        }

        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    companion object {
        const val DATE_FORMAT_FOR_CALENDAR = "EEEE, MMMM d"
        const val DATE_FORMAT_FOR_SCHEDULE = "yyyy-MM-dd"
    }
}
