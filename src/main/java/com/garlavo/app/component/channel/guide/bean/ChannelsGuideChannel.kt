/*
 * Builds guide channels from a service channel and its program data, turning each program into a
 * ChannelsGuideEpg clipped to its calendar day. One builder takes a single day's list; the other
 * merges a map of days into one list sorted by start time. A missing id or seoName becomes an
 * empty string, and null program data leaves items null.
 */
package com.garlavo.app.component.channel.guide.bean

import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.services.bean.NLSChannel
import com.garlavo.toolkit.util.ParseUtil
import java.util.Calendar
import java.util.TimeZone

class ChannelsGuideChannel(
    override val channelId: String,
    override val seoName: String,
    override var items: MutableList<IChannelsGuideEpg>?,
    override val imageUrl: String?,
    override val timeZone: TimeZone,
    override val nlsChannel: NLSChannel?
) : IChannelsGuideChannel {

    companion object {

        fun from(nlsChannel: NLSChannel, channelEpgList: List<ChannelEpg>?, epgDate: EpgDate): ChannelsGuideChannel {
            // Midnight of epgDate in its own time zone. Calendar months are zero-based, hence
            // month - 1, and milliseconds must be zeroed because set leaves them at the current
            // time's value.
            val epgTimeInMillis = Calendar.getInstance(epgDate.timeZone).let {
                it.set(ParseUtil.parseInt(epgDate.year), ParseUtil.parseInt(epgDate.month) - 1, ParseUtil.parseInt(epgDate.day), 0, 0, 0)
                it.set(Calendar.MILLISECOND, 0)
                it.timeInMillis
            }
            return ChannelsGuideChannel(
                channelId = nlsChannel.id ?: "",
                seoName = nlsChannel.seoName ?: "",
                items = channelEpgList?.let { ChannelsGuideEpg.from(it, epgTimeInMillis) }?.toMutableList(),
                imageUrl = NLImagesUtil.getChannelImageUrl(nlsChannel.nlImage, "bImg"),
                timeZone = epgDate.timeZone,
                nlsChannel = nlsChannel
            )
        }

        fun from(nlsChannel: NLSChannel, channelEpgMap: Map<EpgDate, List<ChannelEpg>>?, timeZone: TimeZone): ChannelsGuideChannel {
            return ChannelsGuideChannel(
                channelId = nlsChannel.id ?: "",
                seoName = nlsChannel.seoName ?: "",
                items = channelEpgMap?.let {
                    // Each day's programs are clipped against that day's midnight. Sorting
                    // afterwards makes the result independent of the map's iteration order.
                    val channelEpgList = mutableListOf<ChannelsGuideEpg>()
                    channelEpgMap.forEach { (epgDate, epgList) ->
                        channelEpgList.addAll(ChannelsGuideEpg.from(epgList, epgDate.toCalendar().setToMidnight().timeInMillis))
                    }
                    channelEpgList.sortedBy { epg -> epg.startTime }.toMutableList()
                },
                imageUrl = NLImagesUtil.getChannelImageUrl(nlsChannel.image, "bImg"),
                timeZone = timeZone,
                nlsChannel = nlsChannel
            )
        }
    }
}
