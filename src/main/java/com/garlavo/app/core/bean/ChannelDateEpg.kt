/*
 * Holds one channel's programme guide as lists of ChannelEpg keyed by EpgDate id, filled by
 * putDateEpgs and emptied by destroy. Lookups either read one stored day, find the programme
 * covering a moment within the list for ChannelEpgManager's current EPG date, or build a
 * local-timezone day from the chosen date and its two neighbours. A programme spans startTime to
 * startTime + duration in epoch milliseconds, and local day bounds use ChannelEpgManager's
 * localTimeZone.
 */
package com.garlavo.app.core.bean

import androidx.collection.ArrayMap
import com.garlavo.app.component.common.utils.NLSCoreLog
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.ChannelEpgManager
import java.util.Calendar
import java.util.Date

class ChannelDateEpg @JvmOverloads constructor(var channelSeoName: String,//频道seoName
                          var channelId: String? = null  //频道id
) {

    /**
     * Keyed by EpgDate.id, so putting a list for an id already present replaces the earlier list.
     */
    private val channelDateEpgMap: ArrayMap<String, List<ChannelEpg>> = ArrayMap()

    /**
     * Builds a new list on each read by joining every stored day in map iteration order, without
     * sorting.
     */
    val allEpgList: List<ChannelEpg>
        get() {
            val channelEpgList = ArrayList<ChannelEpg>()
            val keys = channelDateEpgMap.keys
            for (key in keys) {
                val channelEpgs = channelDateEpgMap[key]
                channelEpgList.addAll(channelEpgs!!)
            }
            return channelEpgList
        }

    val currentEpg: ChannelEpg?
        get() {
            val currentDate = APIManager.getDefault().currentDate
            val currentEpgDate = ChannelEpgManager.getDefault().getCurrentEpgDate(channelSeoName)
            val channelEpgList = channelDateEpgMap[currentEpgDate.id]
            if (channelEpgList != null && !channelEpgList.isEmpty()) {
                var startAt: Date
                var endAt: Date
                for (epg in channelEpgList) {
                    startAt = Date(epg.startTime)
                    endAt = Date(epg.startTime + epg.duration)
                    // A programme matches when now is strictly between start and end, or exactly
                    // at start; now equal to end falls to the next programme. Example: start 1000,
                    // duration 500 matches 1000 to 1499. The first match in list order wins, and
                    // null is returned if the day is not loaded or nothing covers now.
                    if (currentDate.before(endAt) && currentDate.after(startAt) || currentDate.time == startAt.time) {
                        return epg
                    }
                }
            }
            return null
        }

    /**
     * Same matching rule as currentEpg but against the given time; the list searched is still the
     * one for the manager's current EPG date, not the day containing time.
     */
    fun getEpgByDate(time: Long): ChannelEpg? {
        //模拟时间
        val currentDate = Date(time)

        val currentEpgDate = ChannelEpgManager.getDefault().getCurrentEpgDate(channelSeoName)
        val channelEpgList = channelDateEpgMap[currentEpgDate.id]
        if (channelEpgList != null && !channelEpgList.isEmpty()) {
            var startAt: Date
            var endAt: Date
            for (epg in channelEpgList) {
                startAt = Date(epg.startTime)
                endAt = Date(epg.startTime + epg.duration)
                if (currentDate.before(endAt) && currentDate.after(startAt) || currentDate.time == startAt.time) {
                    return epg
                }
            }
        }
        return null
    }

    /**
     * Stores the caller's list directly under the date id.
     */
    fun putDateEpgs(epgDate: EpgDate, channelEpgs: List<ChannelEpg>) {
        channelDateEpgMap.put(epgDate.id, channelEpgs)
    }

    fun destroy() {
        channelDateEpgMap.clear()
    }

    //星期获取节目单
    fun getDateEpgList(nowEpgDate: EpgDate): List<ChannelEpg>? {
        // Null when that day has not been loaded.
        NLSCoreLog.v("Channel", "getDateEpgList:(nowEpgDate:" + nowEpgDate.id + ")")
        return channelDateEpgMap[nowEpgDate.id]
    }

    //获取当前所选择时间的本地时区零点到下一天零点
    fun getLocalDayEpgs(nowEpgDate: EpgDate): List<ChannelEpg>? {
        val tempDate = nowEpgDate.date
        // Neighbouring days come from shifting the date by ChannelEpgManager.DAY in the same
        // timezone, because a programme stored under another day can still fall within the local
        // day.
        val preDate = EpgDate(Date(tempDate.time - ChannelEpgManager.DAY), nowEpgDate.timeZone)
        val nextDate = EpgDate(Date(tempDate.time + ChannelEpgManager.DAY), nowEpgDate.timeZone)
        val nowDayEpgs: MutableList<ChannelEpg> = ArrayList()

        //今天列表
        val nowDayEpgList = getDateEpgList(nowEpgDate)

        //昨天列表
        val preDayEpgList = getDateEpgList(preDate)

        //明天列表
        val nextDayEpgList = getDateEpgList(nextDate)

        // Lists are joined as today, yesterday, tomorrow; the final order comes from the sort by
        // startTime before returning.
        if (nowDayEpgList != null) {
            nowDayEpgs.addAll(nowDayEpgList)
        }
        if (preDayEpgList != null) {
            nowDayEpgs.addAll(preDayEpgList)
        }
        if (nextDayEpgList != null) {
            nowDayEpgs.addAll(nextDayEpgList)
        }

        // Null only when none of the three days is loaded; if they are loaded but nothing
        // overlaps, an empty list is returned instead.
        if (nowDayEpgs.size == 0) {
            return null
        }

        //tempDate是当前用户选定日期
        val currentDay000000 = getDayDate000000(nowEpgDate.date)
        val currentDay235959 = getDayDate235959(nowEpgDate.date)

        NLSCoreLog.v("Channel", "preDayEpgList:($preDayEpgList)")
        NLSCoreLog.v("Channel", "nowDayEpgList:($nowDayEpgList)")
        NLSCoreLog.v("Channel", "preDayEpgList:($nextDayEpgList)")
        NLSCoreLog.v("Channel", "currentDay000000:($currentDay000000)")
        NLSCoreLog.v("Channel", "currentDay235959:($currentDay235959)")

        //筛选与当天有交集的Epg
        val filteredEpgList: MutableList<ChannelEpg> = ArrayList()
        for (epg in nowDayEpgs) {
            val start = Date(epg.getStartTime())
            val end = Date(epg.getStartTime() + epg.getDuration())
            // Keeps a programme that crosses the day's start, crosses its end, or lies strictly
            // inside. Example: for a local day 00:00 to 23:59:59, a 23:00 to 01:00 programme
            // stored under the previous day passes the first clause.
            if (end.after(currentDay000000) && start.before(currentDay000000) ||
                    start.before(currentDay235959) && end.after(currentDay235959) ||
                    start.after(currentDay000000) && end.before(currentDay235959)
            ) {
                filteredEpgList.add(epg)
            }
        }

        //按开始时间排序
        filteredEpgList.sortBy { it.startTime }

        return filteredEpgList
    }

    //获取指定时间在本地时区的字段值
    private fun getCalendarLocalField(field: Int, nowDate: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = nowDate
        // Setting the zone after the time keeps the instant but reports its fields in the local
        // zone.
        cal.timeZone = ChannelEpgManager.getDefault().localTimeZone
        return cal[field]
    }

    private fun getDayDate000000(nowDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.timeZone = ChannelEpgManager.getDefault().localTimeZone
        // Indexed assignment calls set(year, month, date, 0, 0, 0), giving local midnight of the
        // given date.
        calendar[getCalendarLocalField(Calendar.YEAR, nowDate), getCalendarLocalField(
                Calendar.MONTH,
                nowDate
        ), getCalendarLocalField(Calendar.DATE, nowDate), 0, 0] = 0
        return calendar.time
    }

    private fun getDayDate235959(nowDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.timeZone = ChannelEpgManager.getDefault().localTimeZone
        // Same as the day start but sets 23:59:59 as the day's end bound.
        calendar[getCalendarLocalField(Calendar.YEAR, nowDate), getCalendarLocalField(
                Calendar.MONTH,
                nowDate
        ), getCalendarLocalField(Calendar.DATE, nowDate), 23, 59] = 59
        return calendar.time
    }
}
