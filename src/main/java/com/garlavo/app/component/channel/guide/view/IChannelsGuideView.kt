/*
 * Host contract that the programme row and the sticky cell read from: shared child views, the
 * current time and guide window as calendars, sizing configuration, and a click callback whose
 * programme may be null.
 */
package com.garlavo.app.component.channel.guide.view

import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import java.util.Calendar

interface IChannelsGuideView {

    val channelsRecyclerView: ChannelsRecyclerView
    val timeLineView: TimeLineView
    val channelsHeaderRecyclerView: ChannelsHeaderRecyclerView

    val currentTime: Calendar

    val startTime: Calendar

    val endTime: Calendar

    val viewConfiguration: ChannelsGuideViewConfiguration

    fun onItemClick(channel: IChannelsGuideChannel, epg: IChannelsGuideEpg?)
}
