package com.garlavo.espnplayer.android.assit

import java.util.Date
import java.util.TimeZone

/**
 *
 * The Date Navigation Interface for the navigation bar.
 *
 */
interface DateNavigation {

    /**
     *  Init the date range, the first date will selected in the navigation
     */
    fun initDate(currDate: Date, timeZone: TimeZone)

    fun getCount(): Int

    fun selected(position: Int)

    fun getDate(position: Int): Date

    fun canNext(): Boolean

    fun canPrevious(): Boolean

    fun next(): Boolean

    fun previous(): Boolean

    /**
     * Number of days before and after the current date that the navigation covers.
     */
    fun setDateRange(previous: Int, next:Int)

    fun getRangeList(): MutableList<Date>

    fun getSelectedDate(): Date

    fun getSelectedPosition(): Int

    interface DateNavigationChangedListener {

        /**
         * Defaults to not notifying a change.
         */
        fun onNavigationChanged(notifyChanged: Boolean = false)

    }
}
