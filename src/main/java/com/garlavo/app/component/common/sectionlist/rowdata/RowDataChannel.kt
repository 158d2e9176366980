/*
 * Wraps a channel as a list row that can be overlaid with its current and next EPG entries. While
 * a live entry is set, the image, title, description, time and diff tag come from it; otherwise
 * they fall back to the channel. Callers set EPG data through the setters before binding, and
 * every text getter turns a missing value into an empty string.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import android.text.TextUtils
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.engine.application.manager.ConfigurationManager
import java.io.Serializable

class RowDataChannel(private val mChannel: NLCChannel) : Serializable, RowData, DiffDataCallback {
    private var mNLCChannelLiveEpg: NLCChannelEpg? = null
    private var mNLCChannelLiveNextEpg: NLCChannelEpg? = null

    override val source: NLCChannel
        get() = mChannel

    /**
     * The live entry's uniqueId comes first, so the same channel gets a new tag when a different
     * programme is on; without it the tag falls back to the channel id, then to an empty string.
     */
    override fun getDiffTag(): String = getLiveChannelEpg()?.channelEpg?.uniqueId ?: mChannel.id ?: ""

    /**
     * Rows of other types never match, and two channels match only when their tags are equal.
     */
    override fun isTheSame(other: DiffDataCallback): Boolean {
        return if (other is RowDataChannel) {
            TextUtils.equals(getDiffTag(), other.getDiffTag())
        } else {
            false
        }
    }

    val channelId: String
        get() = mChannel.id ?: ""

    @JvmOverloads
    fun getImage(imageSize: String = "bImg", configurationParams: HashMap<String, String> = HashMap()): String? {
        return mNLCChannelLiveEpg?.image ?: mChannel.getImageUrl(imageSize, configurationParams)
    }

    fun getChannelLiveEpg() = getLiveChannelEpg()

    fun getLiveChannelEpg(): NLCChannelEpg? = mNLCChannelLiveEpg

    /**
     * Leaves the next-up entry untouched, whereas setLiveNextChannelEpg replaces both, nulls
     * included.
     */
    fun setLiveChannelEpg(nlcChannelLiveEpg: NLCChannelEpg?) {
        mNLCChannelLiveEpg = nlcChannelLiveEpg
    }

    fun setLiveNextChannelEpg(nlcChannelLiveEpg: NLCChannelEpg?, nlcChannelNextEpg: NLCChannelEpg?) {
        mNLCChannelLiveEpg = nlcChannelLiveEpg
        mNLCChannelLiveNextEpg = nlcChannelNextEpg
    }

    fun onNowVisible(): Boolean = mNLCChannelLiveEpg != null

    /**
     * Empty when nothing is live, so on-now and next-up labels only show when the matching entry
     * exists.
     */
    val localOnNowText: String
        get() = if (mNLCChannelLiveEpg == null) "" else ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.detail.onnow")

    val localNextUPText: String
        get() = (if (mNLCChannelLiveNextEpg == null) "" else ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.channel.list.next")) as String

    val title: String
        get() = (mNLCChannelLiveEpg?.description ?: mChannel.name) ?: ""

    val description: String
        get() = (mNLCChannelLiveEpg?.descriptionDetails ?: mChannel.description) ?: ""

    /**
     * Empty when no live entry is set; otherwise the start and end are joined with " - ".
     */
    fun getTime(context: Context): String {
        return mNLCChannelLiveEpg?.getTimeSection(context.getString(R.string.channel_time_section), " - ") ?: ""
    }

    val liveNextEpgTitle: String
        get() = mNLCChannelLiveNextEpg?.description ?: ""

    fun getLiveNextEpgTime(context: Context): String {
        return mNLCChannelLiveNextEpg?.getTimeSection(
            context.getString(R.string.channel_time_section), " - "
        ) ?: ""
    }

}
