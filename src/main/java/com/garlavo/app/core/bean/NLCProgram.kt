/*
 * NLCProgram wraps an NLSProgram service bean and exposes its fields with null-safe defaults,
 * formats dates and durations, and adds watch progress from PersonalManager. The primary
 * constructor takes only a seo name and leaves nlsProgram null, so most getters then return null,
 * an empty string, false or zero. The duration string feeds getDurationTime, which gives seconds,
 * and personalHistoryProgress divides the stored position by those seconds. Custom params are kept
 * as JSON text and parsed again on each lookup. Diff identity and sameness both rest on seoName.
 */
package com.garlavo.app.core.bean

import android.text.TextUtils

import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.toolkit.util.ParseUtil

import java.io.Serializable
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

// The value of programSeoName is the same as the value of nlCProgram.getNLSProgram().getSeoName()
open class NLCProgram(private var programSeoName: String) : Serializable, DiffDataCallback, DiffTag {

    /**
     * Takes seoName from the bean first, then keeps the bean, so getDiffTag and isTheSame agree
     * with getNLSProgram().seoName.
     */
    constructor(nlsProgram: NLSProgram) : this(nlsProgram.seoName) {
        this.nlsProgram = nlsProgram
    }

    /**
     * Uses the same key as isTheSame, so diffing treats two programs with equal seo names as one
     * item.
     */
    override fun getDiffTag(): String {
        return seoName
    }

    private var nlsProgram: NLSProgram? = null
    /**
     * Custom params are stored as text rather than as a JSONObject, and getCustomParams parses
     * this text again on every call.
     */
    private var originDataJsonText: String? = null

    open val seoName: String get() = programSeoName
    open fun getNLSProgram(): NLSProgram? = nlsProgram

    open val programCode: String? get() = nlsProgram?.programCode

    open val id: String? get() = nlsProgram?.id

    open fun getExtendId(): String? = nlsProgram?.extId

    open val name: String? get() = nlsProgram?.name

    open val description: String? get() = nlsProgram?.description

    open fun getReleaseDate(): Date? {
        nlsProgram ?: return null
        nlsProgram?.releaseDateGMT ?: return null

        return NLServiceDateUtil.getProgramReleaseDateGMT(nlsProgram)
    }

    @JvmOverloads
    open fun getReleaseDate(outputFormat: String, showLocalTime: Boolean = false, locale: Locale = Locale.US): String {
        nlsProgram ?: return ""

        // If the GMT helper gives no date, the raw releaseDate is parsed with a millisecond
        // pattern in US/Eastern time; when both yield null the result is an empty string.
        var releaseDate = NLServiceDateUtil.getProgramReleaseDateGMT(nlsProgram)
            ?: DateManager.NLDates.parse(nlsProgram?.releaseDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("US/Eastern"))

        if (releaseDate == null) return ""
        // With showLocalTime the date is formatted in the device default zone; otherwise the
        // overload without a zone argument is used.
        var dateFormat: String = if (showLocalTime) {
            DateManager.NLDates.format(releaseDate, outputFormat, TimeZone.getDefault(), locale)
        } else {
            DateManager.NLDates.format(releaseDate, outputFormat, locale)
        }
        return dateFormat;
    }

    open val beginDate: Date? get() {
        nlsProgram ?: return null
        nlsProgram?.beginDateTimeGMT ?: return null

        return NLServiceDateUtil.getProgramBeginDateTime(nlsProgram)
    }


    /**
     * Will return the formatted begin date, or an empty string if there is none
     */
    @JvmOverloads
    open fun getBeginDate(outputFormat: String, showLocalTime: Boolean = false, locale: Locale = Locale.US): String {
        nlsProgram ?: return ""
        nlsProgram?.beginDateTimeGMT ?: return ""
        // This guard calls the helper once, and the branches below call it again to format the
        // result.
        NLServiceDateUtil.getProgramBeginDateTime(nlsProgram) ?: return ""

        return if (showLocalTime) {
            DateManager.NLDates.format(NLServiceDateUtil.getProgramBeginDateTime(nlsProgram), outputFormat, TimeZone.getDefault(), locale)
        } else {
            DateManager.NLDates.format(NLServiceDateUtil.getProgramBeginDateTime(nlsProgram), outputFormat, locale)
        }
    }

    /**
     * Will return either the begin date if the live state is -1 or upcoming, live or dvr, or the release date for all other states
     */
    open fun getDateWithoutState(beginOutputFormat: String, releaseOutputFormat: String = beginOutputFormat, showLocalTime: Boolean = false, locale: Locale = Locale.US): String {
        nlsProgram ?: return ""
        // A liveState of -1 or any event state picks the begin date; in every other case the
        // release date is used, and releaseOutputFormat defaults to beginOutputFormat.
        val showProgramTime = nlsProgram?.liveState == -1 ||
            isUpcoming() || isLive() || isDvr()
        return if (showProgramTime)
            getBeginDate(beginOutputFormat, showLocalTime, locale)
        else
            getReleaseDate(releaseOutputFormat, showLocalTime, locale)
    }

    open fun isNoAccess() = nlsProgram?.isNoAccess ?: false

    open fun isLive() = nlsProgram?.isLive ?: false

    open fun isDvr() = nlsProgram?.isDVR ?: false

    open fun isUpcoming() = nlsProgram?.isUpcoming ?: false

    /**
     * VOD is exactly the complement of isEvent, so a program with no bean counts as VOD.
     */
    open fun isVod() = !isEvent()

    open fun isEvent() = isUpcoming() || isLive() || isDvr()

    open fun isBlackout(): Boolean {
        // With no blackout object the program is not blacked out; otherwise the result is the
        // blackout's deny flag.
        nlsProgram?.blackout?.let {
            return it.isDeny
        }
        return false
    }

    open fun setCustomParams(customParams: JSONObject) {
        originDataJsonText = customParams.toString()
    }

    open fun getCustomParams(key: String): Any? {
        // Any exception while parsing the stored text makes the lookup return null, and opt gives
        // null for an absent key.
        return try {
            JSONObject(originDataJsonText).opt(key)
        } catch (e: Exception) {
            null
        }
    }

    fun getSmallImageUrl() = getImageUrl("sImg")

    fun getBigImageUrl() = getImageUrl("bImg")

    @JvmOverloads
    open fun getImageUrl(imageSize: String, configurationParams: HashMap<String, String> = HashMap()): String {
        return NLImagesUtil.getProgramImageUrl(nlsProgram?.getNLImage(), imageSize, configurationParams) ?: ""
    }

    /**
     * Returns the duration as a colon-separated time string, an empty string if there is none,
     * or null without program data
     */
    open val duration: String? get() {
        nlsProgram ?: return null
        // When both runtime fields are empty, the result is an empty string rather than null.
        if (nlsProgram?.runtimeHours.isNullOrEmpty() && nlsProgram?.runtime.isNullOrEmpty()) return ""

        // runtimeHours wins over runtime whenever it is non-empty.
        return if (!nlsProgram?.runtimeHours.isNullOrEmpty()) {
            formatDuration(nlsProgram?.runtimeHours)
        } else {
            if (nlsProgram!!.runtime!!.contains(":")) {
                formatDuration(nlsProgram?.runtime)
            } else {
                // A plain runtime counts minutes: 125 gives hours 2 and minutes 5, padded to
                // "2:05:00"; 45 gives "45:00"; 5 gives "5:00" because padding applies only when
                // hours are non-zero.
                val minutes = Integer.valueOf(nlsProgram?.runtime ?: "0")
                var endHours = minutes!! / 60
                var endMinutes = minutes!! % 60
                var minutesString: String
                minutesString = if (endMinutes < 10 && endHours != 0) {
                    "0" + endMinutes
                } else {
                    endMinutes.toString()
                }
                if (endHours != 0) endHours.toString() + ":" + minutesString + ":" + "00" else "$minutesString:00"
            }
        }
    }


    /**
     * Returns the duration unchanged, or an empty string if it is empty or consists only of zeros and colons.
     */
    private fun formatDuration(duration: String?): String? {
        if (duration == null || duration.isEmpty()) return ""
        var containsOtherNumberThanZero = false

        // Scans for any character other than '0' or ':', so "00:00:00" becomes "" while "0:30" is
        // kept as is.
        for (i in 0 until duration.length) {
            if (duration[i] != '0' && duration[i] != ':') {
                containsOtherNumberThanZero = true
                break
            }
        }
        return if (containsOtherNumberThanZero) duration else ""
    }

    open fun getDurationTime(): Int {
        val duration = duration ?: return 0
        if (TextUtils.isEmpty(duration)) {
            return 0
        }
        // One part counts minutes ("45" gives 2700), two parts are minutes:seconds ("45:00" gives
        // 2700), three parts are h:m:s ("2:05:00" gives 7500), and any other count gives 0.
        val elements = duration.split(":")
        if (elements.isEmpty()) {
            return 0
        }
        var seconds = 0
        seconds += if (elements.size == 1) {
            ParseUtil.parseInt(elements[0]) * 60
        } else if (elements.size == 2) {
            ParseUtil.parseInt(elements[0]) * 60 + ParseUtil.parseInt(elements[1])
        } else if (elements.size == 3) {
            ParseUtil.parseInt(elements[0]) * 3600 + ParseUtil.parseInt(elements[1]) * 60 + ParseUtil.parseInt(elements[2])
        } else {
            0
        }
        return seconds
    }


    open val personalHistoryProgress: Int get() {
        // The non-zero duration check prevents division by zero; for example position 900 over
        // 2700 seconds gives 33.3, which rounds to 33.
        if (PersonalManager.getDefault().enable() && getDurationTime() != 0) {
            PersonalManager.getDefault().getUserPersonal(id)?.let {
                return Math.round(ParseUtil.parseFloat(it.position, 0.0f) / getDurationTime() * 100)
            }
        }
        return 0
    }

    open val personalHistoryPosition: String get() {
        // Unlike the progress, this does not check PersonalManager enable(); a missing record
        // reads as position "0", which gives "00:00".
        val position = PersonalManager.getDefault().getUserPersonal(id)?.position ?: "0"

        // The position is a seconds string that may carry a fraction, and toInt truncates it:
        // "3725.9" gives 1:02:05, "125" gives "02:05".
        val time = position.toFloat().toInt()
        val hour = time / 3600
        val minute = time % 3600 / 60
        val second = time % 60

        val minuteString = if (minute <= 9) {
            "0$minute"
        } else {
            minute.toString()
        }

        val secondString = if (second <= 9) {
            "0$second"
        } else {
            second.toString()
        }

        return if (hour == 0) {
            minuteString + ":" + secondString
        } else {
            hour.toString() + ":" + minuteString + ":" + secondString
        }
    }

    open fun getUserPersonalization(): UserPersonalization? {
        return PersonalManager.getDefault().getUserPersonal(id)
    }

    override fun isTheSame(other: DiffDataCallback): Boolean {
        // Compares only seoName, so programs with the same seo name but different bean data count
        // as the same.
        return if (other is NLCProgram) TextUtils.equals(seoName, other.seoName) else false
    }

    /**
     * The raw custom params text appears after the bean's own string form.
     */
    override fun toString(): String {
        return "{" +
                nlsProgram?.toString() +
                ", customParams=" + originDataJsonText +
                '}'
    }


}
