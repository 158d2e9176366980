/*
 * Wraps one channel EPG entry as a serializable list row and reads each shown value from it on
 * every call, with no caching. Null text fields come back empty, and time strings use format
 * patterns taken from resources.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import com.garlavo.app.component.R
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.bean.NLCChannelEpg
import java.io.Serializable

class RowDataEpg(private val epg: NLCChannelEpg) : Serializable, RowData {

    /**
     * Entries of the same channel give the same tag, and a null seo name gives a null tag.
     */
    override fun getDiffTag(): String? {
        return epg.channelSeoName // seoName as diff tag
    }

    override val source: NLCChannelEpg
        get() = epg

    val image: String
        get() = epg.channelEpg.img

    val channelImg: String
        get() = epg.channelImageUrl.orEmpty()

    fun getName(): String {
        return epg.description.orEmpty()
    }

    /**
     * Returns the same text as getName.
     */
    fun getTitle(): String {
        return epg.description.orEmpty()
    }

    fun getDescription(): String {
        return epg.descriptionDetails.orEmpty()
    }

    fun getStartTime(context: Context): String {
        return epg.getStartTimeText(context.getString(R.string.epg_start_time))
    }

    fun getTimeSection(context: Context): String {
        return epg.getTimeSection(context.getString(R.string.epg_time_section))
    }

    val isCurrentEpg: Boolean
        get() {
            return ChannelEpgManager.getDefault().isCurrentEpg(epg.channelEpg)
        }
}
