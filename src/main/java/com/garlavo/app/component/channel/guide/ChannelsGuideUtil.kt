/*
 * Holds the time logic behind the channel guide. It classifies a program against a current time,
 * formats 12-hour times and picks the guide's time zone. It also splices one day of fetched
 * programs into each channel's list, inserts blank filler into gaps, and maps a minute offset to a
 * list position and pixel shift. The list walkers go through programs in order, so their results
 * make sense only when lists are sorted by start time.
 */
package com.garlavo.app.component.channel.guide

import android.view.View
import android.view.ViewGroup
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideEpg
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.common.utils.cloneCalendar
import com.garlavo.android.common.removeItemRange
import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.engine.application.manager.DateManager
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ChannelsGuideUtil {

    const val MINUTES_PER_DAY = 24 * 60
    const val MILLISECONDS_PER_MINUTE = 1000 * 60
    const val MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60
    const val MILLISECONDS_PER_DAY = MINUTES_PER_DAY * MILLISECONDS_PER_MINUTE

    private const val TIME_FORMAT = "hh:mm a"

    /**
     * Live means start <= now < end, so the end instant itself already counts as past.
     */
    fun isLive(epg: IChannelsGuideEpg, currentTimeMillis: Long) = currentTimeMillis < epg.endTime() && epg.startTime <= currentTimeMillis

    /**
     * A finished program counts as DVR only if it started within the last epgDvrHours hours. With
     * 4 hours and now at 12:00, a 9:00–10:00 program qualifies but 7:00–8:00 does not.
     */
    fun isDvr(epg: IChannelsGuideEpg, currentTimeMillis: Long) = epg.endTime() < currentTimeMillis && epg.startTime >= currentTimeMillis - (ChannelEpgManager.getDefault().epgDvrHours * MILLISECONDS_PER_HOUR)

    /**
     * True once the DVR window, measured from the program's start, has elapsed; unlike isDvr, this
     * does not check that the program has ended.
     */
    fun isNoAvailable(epg: IChannelsGuideEpg, currentTimeMillis: Long) = currentTimeMillis > epg.startTime + (ChannelEpgManager.getDefault().epgDvrHours * MILLISECONDS_PER_HOUR)

    fun isUpcoming(epg: IChannelsGuideEpg, currentTimeMillis: Long) = currentTimeMillis < epg.startTime

    /**
     * A null program and any program without source data, such as filler from composeBlankEpg, are
     * both blank.
     */
    fun isBlankEpg(epg: IChannelsGuideEpg?): Boolean {
        return epg?.channelEpg == null
    }

    /**
     * Formats in the calendar's own zone, using the default locale's AM/PM markers, e.g. 09:05 PM.
     */
    fun formatTime(calendar: Calendar): String {
        val dateFormat = java.text.SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        dateFormat.timeZone = calendar.timeZone
        return dateFormat.format(calendar.time)
    }

    fun formatTime(date: Date, timeZone: TimeZone?): String {
        val dateFormat = java.text.SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        // A null zone keeps the formatter's default, the device zone.
        dateFormat.timeZone = timeZone ?: dateFormat.timeZone
        return dateFormat.format(date)
    }

    fun getTimeZone(): TimeZone {
        return if (ChannelEpgManager.getDefault().supportLocalMergeEpg()) {
            ChannelEpgManager.getDefault().localTimeZone
        } else {
            DateManager.getDefault().projectTimeZone
        }
    }

    /**
     * Every channel ends up with a non-null items list, even when the map has no entry for it;
     * only channels with an entry get their day replaced.
     */
    fun appendEpgList(channels: List<IChannelsGuideChannel>, appendEpgTime: Calendar, appendEpgMap: Map<String, List<IChannelsGuideEpg>>) {
        channels.forEach { channel ->
            val items = channel.items ?: mutableListOf()
            if (channel.items == null) channel.items = items
            // Map keys must be lowercased the same way, with the default locale, or the lookup
            // misses.
            val seoName = channel.seoName.lowercase(Locale.getDefault())
            items.appendEpgList(appendEpgTime, appendEpgMap[seoName])
        }
    }

    /**
     * Replaces the programs covering [midnight, midnight + 24h) with the new list at the same
     * position. If items hold days 1–3 and the new list is day 2, day 2 is swapped in place; a day
     * past the end gives both indexes equal to size and simply appends.
     */
    private fun MutableList<IChannelsGuideEpg>.appendEpgList(appendEpgTime: Calendar, appendEpgList: List<IChannelsGuideEpg>?) {
        appendEpgList ?: return
        val dayTimeMillis = appendEpgTime.cloneCalendar().setToMidnight().timeInMillis
        val replaceFromIndex = findTimePointIndex(dayTimeMillis)
        val replaceToIndex = findTimePointIndex(dayTimeMillis + MILLISECONDS_PER_DAY)
        removeItemRange(startIndex = replaceFromIndex, itemCount = replaceToIndex - replaceFromIndex)
        addAll(replaceFromIndex, appendEpgList)
    }

    /**
     * format:
     * before first epg timepoint index == 0;
     * between first epg and last epg timepoint index > 0 && <= size - 1;
     * after last epg timepoint index == size.
     */
    private fun List<IChannelsGuideEpg>.findTimePointIndex(timeInMillis: Long): Int {
        // With items [0–60 min) and [60–120 min), 30 returns 0, 90 returns 1 and 120 returns 2. A
        // time inside a gap returns the next item's index, and an empty list returns 0.
        forEachIndexed { index, epg ->
            if (timeInMillis < epg.endTime()) return index
            // apply returns the next item, so the elvis fires only past the last program.
            getOrNull(index + 1)?.apply {
                if (timeInMillis <= startTime) {
                    return index + 1
                }
            } ?: return index + 1
        }
        return 0
    }

    /**
     * Adds a blank wherever the next program starts after the current one ends; 10:00–10:30
     * followed by 11:00 adds a 30-minute blank. Touching or overlapping programs get none, and
     * nothing is added before the first program or after the last.
     */
    fun fillEpg(channelEpgList: List<IChannelsGuideEpg>): List<IChannelsGuideEpg> {
        val resultList = mutableListOf<IChannelsGuideEpg>()
        channelEpgList.forEachIndexed { index, epg ->
            resultList.add(epg)
            channelEpgList.getOrNull(index + 1)?.apply {
                if (epg.hasBlank(this)) {
                    resultList.add(composeBlankEpg(epg, this))
                }
            }
        }
        return resultList
    }

    private fun composeBlankEpg(firstEpg: IChannelsGuideEpg, secondEpg: IChannelsGuideEpg): IChannelsGuideEpg {
        return composeBlankEpg(firstEpg.endTime(), secondEpg.startTime)
    }

    private fun IChannelsGuideEpg.hasBlank(epg: IChannelsGuideEpg): Boolean {
        return epg.startTime > endTime()
    }

    /**
     * A 90-second gap becomes 1 minute, because the duration is truncated to whole minutes.
     */
    fun composeBlankEpg(startTime: Long, endTime: Long): IChannelsGuideEpg {
        return ChannelsGuideEpg(
            title = "",
            startTime = startTime,
            durationMinutes = ((endTime - startTime) / MILLISECONDS_PER_MINUTE).toInt(),
            isBlankEpg = true
        )
    }

    /**
     * Minutes count from the first item's start by summing durations, so gaps count only if
     * fillEpg filled them. Durations 30 and 60 with minutes 45 give (1, -15 × oneMinuteWidth).
     * Negative or past-the-end minutes give (size, 0).
     */
    fun getPositionAndOffsetByTime(epgList: List<IChannelsGuideEpg>, minutes: Int, oneMinuteWidth: Int): Pair<Int, Int> {
        var previousEndTime = 0
        epgList.forEachIndexed { index, epg ->
            val currentEndTime = previousEndTime + epg.durationMinutes
            if (previousEndTime <= minutes && minutes < currentEndTime) {
                return Pair(index, -(minutes - previousEndTime) * oneMinuteWidth)
            }
            previousEndTime = currentEndTime
        }
        return Pair(epgList.size, 0)
    }

    /**
     * 目的：测量所有子孙左右的padding && margin
     */
    fun getPaddingAndMarginSize(parent: ViewGroup?, descendant: View?): Int {
        // Adds the left and right margins of descendant and of each ancestor below parent, plus
        // the left and right padding of every ancestor up to and including parent. A descendant
        // with margins 8+8 directly inside a parent with padding 16+16 gives 48.
        if (parent == null || descendant == null) return 0
        if (!isDescendant(parent, descendant)) return 0

        var view: View? = descendant
        var totalPaddingAndMarginSize = 0

        while (view != null && view != parent) {
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                totalPaddingAndMarginSize += it.leftMargin + it.rightMargin
            }
            // Stepping up before adding padding is what counts parent's padding and skips
            // descendant's own.
            view = view.parent as? ViewGroup
            view?.let {
                totalPaddingAndMarginSize += it.paddingLeft + it.paddingRight
            }
        }
        return totalPaddingAndMarginSize
    }

    /**
     * A view is not its own descendant, and the walk ends at the first parent that is not a
     * ViewGroup.
     */
    fun isDescendant(parent: ViewGroup?, descendant: View?): Boolean {
        if (parent == null || descendant == null) return false

        var isDescendant = false
        var currentParent = descendant.parent as? ViewGroup
        while (currentParent != null) {
            if (currentParent == parent) {
                isDescendant = true
                break
            }
            currentParent = currentParent.parent as? ViewGroup
        }
        return isDescendant
    }
}
