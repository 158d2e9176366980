/*
 * Describes one guide program as a start in milliseconds plus a length in whole minutes; endTime
 * combines the two, and ChannelsGuideUtil's time checks rely on it.
 */
package com.garlavo.app.component.channel.guide.bean

import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.core.bean.ChannelEpg
import java.io.Serializable

interface IChannelsGuideEpg : Serializable {

    val title: String?

    val startTime: Long

    /**
     * 结束时间和开始时间必须在同一天
     */
    val durationMinutes: Int

    val description: String?

    val channelEpg: ChannelEpg?

    fun durationMillis(): Long = (durationMinutes * ChannelsGuideUtil.MILLISECONDS_PER_MINUTE).toLong()

    fun endTime() = startTime + durationMillis()
}
