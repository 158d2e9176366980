/*
 * Pairs one programme-guide entry with its channel's SEO name and optional id, for display and
 * list diffing. Start and end times are turned into Dates and formatted with a caller-given
 * pattern in the US locale. The end time is derived as start plus duration. The state getter asks
 * ChannelEpgManager which phase the entry is in. Identity in diffs comes from the entry's unique
 * id, and content changes are detected by comparing six display fields.
 */
package com.garlavo.app.core.bean

import android.text.TextUtils
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.engine.application.manager.DateManager
import java.io.Serializable
import java.util.Date
import java.util.Locale

open class NLCChannelEpg constructor(open val channelSeoName: String, val channelEpg: ChannelEpg, open val channelId: String = "") : Serializable,
    DiffDataCallback {

    open fun getStartTimeText(format: String): String {
        // The start time is read as epoch milliseconds, because it goes into Date(long).
        return DateManager.NLDates.format(Date(channelEpg.startTime), format, Locale.US)
    }

    open fun getEndTimeText(format: String): String {
        return DateManager.NLDates.format(Date(endTime), format, Locale.US)
    }

    open val duration: Long
        get() {
            // Multiplying by 1L makes the result a Long.
            return channelEpg.duration * 1L
        }

    open val startTime: Long
        get() {
            return channelEpg.startTime
        }

    open val endTime: Long
        get() {
            // Duration must be in the same unit as startTime. For example, start 1_000_000 plus
            // duration 3_600_000 gives an end of 4_600_000.
            return channelEpg.startTime + channelEpg.duration
        }

    open val title: String
        get() {
            return channelEpg.title
        }

    open val description: String?
        get() {
            return channelEpg.description
        }

    open val descriptionDetails: String?
        get() {
            return channelEpg.descriptionDetails
        }

    open val image: String?
        get() {
            // A null img is replaced by "" before the URL is built.
            return NLImagesUtil.getChannelEpgImageUrl(channelEpg.img ?: "")
        }

    open fun getImageUrl(channelId: String?): String? {
        // Gives the same result as the image property.
        return NLImagesUtil.getChannelEpgImageUrl(channelEpg.img ?: "")
    }

    open val channelImageUrl: String? get() {
        // Uses the channel's own image from the guide entry at size key "lImg".
        return NLImagesUtil.getChannelImageUrl(channelEpg.channelImg, "lImg")
    }

    open val epgState: Int
        get() {
            // The checks run in this order and the first match wins, so an entry that is both
            // current and catch-up reports ON_NOW. If none match, the result is -1.
            return when {
                ChannelEpgManager.getDefault().isCurrentEpg(channelEpg) -> {
                    CHANNEL_EPG_STATE_ON_NOW
                }
                ChannelEpgManager.getDefault().isUpComingEpg(channelEpg) -> {
                    CHANNEL_EPG_STATE_UP_NEXT
                }
                ChannelEpgManager.getDefault().isVodEpg(channelEpg) -> {
                    CHANNEL_EPG_STATE_CATCH_UP
                }
                else -> {
                    -1
                }
            }
        }

    /**
     * With format "HH:mm", an entry from 10:00 to 11:00 gives "10:00 - 11:00".
     */
    open fun getTimeSection(timeFormat: String, symbol: String = " - "): String {
        return getStartTimeText(timeFormat) + symbol + getEndTimeText(timeFormat)
    }

    /**
     * Only the guide entry's unique id decides identity; the channel SEO name is not compared.
     */
    override fun isTheSame(other: DiffDataCallback): Boolean {
        return if (other is NLCChannelEpg) {
            TextUtils.equals(channelEpg.getUniqueId(), other.channelEpg.getUniqueId())
        } else false
    }

    /**
     * Compares start, duration, title, img, description and descriptionDetails. The first
     * difference returns false.
     */
    override fun isContentsTheSame(other: DiffDataCallback): Boolean {
        if (other is NLCChannelEpg) {
            if (channelEpg.startTime != other.channelEpg.startTime) {
                return false
            }
            if (channelEpg.duration != other.channelEpg.duration) {
                return false
            }
            if (!TextUtils.equals(channelEpg.title, other.channelEpg.title)) {
                return false
            }
            if (!TextUtils.equals(channelEpg.img, other.channelEpg.img)) {
                return false
            }
            if (!TextUtils.equals(channelEpg.description, other.channelEpg.description)) {
                return false
            }
            if (!TextUtils.equals(channelEpg.descriptionDetails, other.channelEpg.descriptionDetails)) {
                return false
            }
        }
        return true
    }

    companion object {

        /**
         * These are the values epgState can return besides -1.
         */
        const val CHANNEL_EPG_STATE_ON_NOW = 1
        const val CHANNEL_EPG_STATE_UP_NEXT = 2
        const val CHANNEL_EPG_STATE_CATCH_UP = 3
    }
}
