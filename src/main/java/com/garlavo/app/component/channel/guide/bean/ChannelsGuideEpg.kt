/*
 * Converts source programs into guide items whose start and length are clipped to one day starting
 * at dayOfFirstMillis, with the length rounded down to whole minutes; composeBlankEpg creates
 * instances flagged isBlankEpg.
 */
package com.garlavo.app.component.channel.guide.bean

import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.core.bean.ChannelEpg
import kotlin.math.max
import kotlin.math.min

class ChannelsGuideEpg(
    override val title: String?,
    override val startTime: Long,
    override val durationMinutes: Int,
    override val description: String? = null,
    override val channelEpg: ChannelEpg? = null,
    val isBlankEpg: Boolean = false
) : IChannelsGuideEpg {

    companion object {

        fun from(channelEpgList: List<ChannelEpg>, dayOfFirstMillis: Long): List<ChannelsGuideEpg> {
            val result = arrayListOf<ChannelsGuideEpg>()
            channelEpgList.forEach { channelEpg ->
                from(channelEpg, dayOfFirstMillis).let { epg -> result.add(epg) }
            }
            return result
        }

        fun from(channelEpg: ChannelEpg, dayOfFirstMillis: Long): ChannelsGuideEpg {
            val (epgStartTime: Long, epgEndTime: Long) = getStartTimeAndEndTime(channelEpg, dayOfFirstMillis)
            return ChannelsGuideEpg(
                title = channelEpg.title,
                startTime = epgStartTime,
                durationMinutes = ((epgEndTime - epgStartTime) / ChannelsGuideUtil.MILLISECONDS_PER_MINUTE).toInt(),
                description = channelEpg.description,
                channelEpg = channelEpg
            )
        }

        /**
         * 1. startTime
         * oneDayStartTime < epgStartTime -> epgStartTime
         * oneDayStartTime > epgStartTime -> oneDayStartTime
         * 2. endTime
         * oneDayEndTime < epgEndTime -> oneDayEndTime
         * oneDayEndTime > epgEndTime -> epgEndTime
         */
        private fun getStartTimeAndEndTime(channelEpg: ChannelEpg, dayOfFirstMillis: Long): Pair<Long, Long> {
            val oneDayStartTime = dayOfFirstMillis
            val oneDayEndTime = dayOfFirstMillis + ChannelsGuideUtil.MILLISECONDS_PER_DAY
            val epgStartTime = channelEpg.startTime

            val startTime = max(oneDayStartTime, epgStartTime)
            // This reduces to epgStartTime + duration, the unclipped end. If the day starts at 0
            // and a program starts 30 minutes earlier and runs 90 minutes, start becomes 0 and end
            // becomes 60 minutes.
            val epgEndTime = startTime + channelEpg.duration - (startTime - epgStartTime)
            val endTime = min(oneDayEndTime, epgEndTime)
            return Pair(startTime, endTime)
        }
    }
}
