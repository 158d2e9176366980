/*
 * Wraps a guide entry for live display, tied to a channel id and SEO name. It offers the same time
 * formatting and image URL helpers as NLCChannelEpg, but it is not Serializable and exposes the
 * text fields as non-null. Diff identity needs both the SEO name and the entry's unique id to
 * match. Content equality checks only the image and the description.
 */
package com.garlavo.app.core.bean

import android.text.TextUtils
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.engine.application.manager.DateManager
import java.util.Date
import java.util.Locale

open class NLCChannelLiveEpg constructor(val channelId: String, val seoName: String, val channelEpg: ChannelEpg) : DiffDataCallback {

    open fun getStartTimeText(format: String): String {
        return DateManager.NLDates.format(
            Date(
                channelEpg.startTime
            ), format, Locale.US
        )
    }

    open fun getEndTimeText(format: String): String {
        // The end time is derived from start plus duration, as in endTime below.
        return DateManager.NLDates.format(Date(endTime), format, Locale.US)
    }

    open val duration: Long
        get() {
            return channelEpg.duration * 1L
        }

    open val startTime: Long
        get() {
            return channelEpg.startTime
        }

    open val endTime: Long
        get() {
            return channelEpg.startTime + channelEpg.duration
        }

    open val title: String
        get() {
            return channelEpg.title
        }

    open val description: String
        get() {
            return channelEpg.description
        }

    open val descriptionDetails: String
        get() {
            return channelEpg.descriptionDetails
        }

    open val image: String
        get() {
            // The img is passed as is, with no null replacement.
            return NLImagesUtil.getChannelEpgImageUrl(channelEpg.img)
        }

    open fun getTimeSection(timeFormat: String, symbol: String = " - "): String {
        return getStartTimeText(timeFormat) + symbol + getEndTimeText(timeFormat)
    }

    open fun getImageUrl(channelId: String?): String? {
        return NLImagesUtil.getChannelEpgImageUrl(channelEpg.img)
    }

    override fun isTheSame(other: DiffDataCallback): Boolean {
        return if (other is NLCChannelLiveEpg) {
            // The same guide entry on a different channel counts as a different item.
            TextUtils.equals(seoName, other.seoName) && TextUtils.equals(channelEpg.getUniqueId(), other.channelEpg.getUniqueId())
        } else false
    }

    override fun isContentsTheSame(other: DiffDataCallback): Boolean {
        // A change to title, times or descriptionDetails alone is not reported as a content
        // change.
        return other is NLCChannelLiveEpg
                && TextUtils.equals(channelEpg.img, other.channelEpg.img)
                && TextUtils.equals(channelEpg.description, other.channelEpg.description)
    }
}
