/*
 * Describes one guide row; items is mutable and nullable, so ChannelsGuideUtil.appendEpgList can
 * create it and splice days into it.
 */
package com.garlavo.app.component.channel.guide.bean

import com.garlavo.services.bean.NLSChannel
import java.io.Serializable
import java.util.TimeZone

interface IChannelsGuideChannel : Serializable {

    val channelId: String

    val seoName: String

    var items: MutableList<IChannelsGuideEpg>?

    val imageUrl: String?

    val timeZone: TimeZone

    val nlsChannel: NLSChannel?
}
