/*
 * Presents a channel as a schedule row. Most text fields are fixed localized strings or empty, and
 * the title and images come from the channel. The descriptions take the current EPG entry from
 * ChannelLiveEpgManager when one exists, so they can change between calls.
 */
package com.garlavo.espnplayer.android.bean

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.application.manager.ChannelLiveEpgManager
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.assit.getBImageUrl
import com.garlavo.espnplayer.android.assit.getSImageUrl
import com.garlavo.services.bean.NLSChannel
import java.util.Date

class UIChannelScheduleImp(private val channel: NLSChannel) : UISchedule {
    override fun getSectionName(): String = getLocalizationString("nl.p.schedule.livetv")

    override fun getSectionType(): Int = SECTION.SECTION_TITLE

    override fun getId(): String = channel.seoName

    override fun getGroupName(): String = getLocalizationString("nl.p.schedule.livetv")

    /**
     * Ordering uses only the group text, which is the same localized string for every channel, so
     * two channels compare as 0.
     */
    override fun compareTo(other: UISchedule): Int {
        return getGroup().compareTo(other.getGroup())
    }

    /**
     * Returns the current time at each call, not a stored date.
     */
    override fun getGameDate(): Date = Date()

    override fun getGameDateString(): String = ""

    override fun getScheduleGameDateString(showWeek: Boolean): String = getLocalizationString("nl.p.schedule.livenow")

    override fun getGroup(): String = getLocalizationString("nl.p.schedule.livetv")

    override fun getHomeTeamName(): String = ""

    override fun getAwayTeamName(): String = ""

    /**
     * Both image methods pass the same path key, placeholder name and channel image; they differ
     * only in the helper they call.
     */
    override fun getImage(): String {
        return getBImageUrl("nl.image.path.channel", "imgName", channel.nlImage)
    }

    override fun getEsImage(): String {
        return getSImageUrl("nl.image.path.channel", "imgName", channel.nlImage)
    }

    override fun getTitle(): String = channel.name

    override fun getDetailInfoTitle(): String = channel.name


    override fun getDescription(): String {
        // With a live EPG entry the text is the onnow string, a space, then the entry's
        // description. If that is null, the channel description is used, then an empty string.
        // Without an entry the channel description is returned alone.
        ChannelLiveEpgManager.getLiveEpg(channel.id)?.let {
            return@getDescription "${ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.onnow")} ${it.description
                    ?: channel.description ?: ""}"
        }
        return channel.description ?: ""
    }

    override fun getDetailInfoDescription(): String {
        ChannelLiveEpgManager.getLiveEpg(channel.id)?.let {
            // Uses the same fallbacks as getDescription but adds no onnow prefix.
            return@getDetailInfoDescription it.description ?: channel.description ?: ""
        }
        return channel.description ?: ""
    }

    /**
     * The diff tag is the channel's seoName, so two rows with the same seoName are treated as the
     * same item.
     */
    override fun getDiffTag(): String = getId()

    override fun getStatsId(): String? = null

    override fun getSports(): String = ""

    override val source: NLSChannel get() = channel

}
