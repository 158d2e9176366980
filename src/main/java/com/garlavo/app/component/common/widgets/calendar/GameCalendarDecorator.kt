/*
 * Builds one GameDecoratorItem per calendar cell, carrying that day's game count text, or an empty
 * string when no count is known. Counts live in gamesCountData under zero-padded year-month-day
 * keys. setData merges each loaded batch into the map, so counts from earlier batches stay
 * available.
 */
package com.garlavo.app.component.common.widgets.calendar

import android.content.Context
import com.garlavo.android.nlwidgetkit.calendar.decorators.NLCalendarScheduleWithHorizonCalendarDecorator
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLScheduleDecoratorWithHorizonCalendarItem
import java.util.Calendar
import java.util.Date
import java.util.HashMap

open class GameCalendarDecorator(private val todayDate : Date, calendar: Calendar) : NLCalendarScheduleWithHorizonCalendarDecorator(calendar) {

    val gamesCountData = HashMap<String, String>()

    override fun getDecoratorItemByDate(context: Context, year: Int, month: Int, day: Int): INLScheduleDecoratorWithHorizonCalendarItem? {
        val dateKey = toDateKey(year, month, day);
        val gamesCount : String
        if(gamesCountData.containsKey(dateKey)){
            gamesCount = gamesCountData[dateKey]!!
        }else {
            gamesCount = ""
        }
        return GameDecoratorItem(context,gamesCount,todayDate)
    }

    open fun setData(map: HashMap<String, String>) {
        gamesCountData.putAll(map)
    }

    /**
     * Month 3 and day 7 become "03" and "07" after the year, while 12 and 25 stay as they are.
     * Stored keys must use this same form, or lookups miss.
     */
    private fun toDateKey(year: Int, month: Int, day: Int): String {
        return "${year}-${if (month < 10) "0" + month.toString() else month.toString()}-${if (day < 10) "0" + day.toString() else day.toString()}"
    }

}
