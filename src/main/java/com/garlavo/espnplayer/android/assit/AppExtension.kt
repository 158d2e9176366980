/*
 * Shared helpers for schedule code: game-state checks on NLSGame, date formatting through one
 * shared SimpleDateFormat, and config-driven day ranges, polling intervals and time zone suffix.
 * It also holds the request builders that DataPresenter uses for schedules and channels. Every
 * config value is read from NLConfigurations at call time, so nothing here caches settings.
 */
package com.garlavo.espnplayer.android.assit

import android.text.TextUtils
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.request.NLSGameScheduleRequest
import com.garlavo.services.request.NLSLinearChannelsRequest
import com.garlavo.services.response.NLSGameScheduleResponse
import com.garlavo.services.response.NLSLinearChannelsResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A single formatter is reused, which is why each formatting function sets its timeZone right
 * before formatting.
 */
private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

val NLSGame.isLive: Boolean
    get() = originalGameState == NLSGame.GAME_STATE_LIVE

val NLSGame.isUpcoming: Boolean
    get() = originalGameState == NLSGame.GAME_STATE_UPCOMING

/**
 * A DVR state counts as archive here and as pending below, so such a game satisfies both checks.
 */
val NLSGame.isArchive: Boolean
    get() = originalGameState == NLSGame.GAME_STATE_ARCHIVE || originalGameState == NLSGame.GAME_STATE_DVR

val NLSGame.isPending: Boolean
    get() = originalGameState == NLSGame.GAME_STATE_PENDING || originalGameState == NLSGame.GAME_STATE_DVR

/**
 * A null or empty grouping falls back to the localized "others" label.
 */
val NLCGame.sports: String
    get() =
        if (TextUtils.isEmpty(grouping)) {
            NLConfigurations.NLLocalization.getString("nl.p.schedule.others")
        } else {
            grouping
        }


fun Date.getFormatTime(timeZone: TimeZone = TimeZone.getDefault()): String {
    val c: Calendar = Calendar.getInstance(Locale.US)
    c.time = this
    DATE_FORMAT.timeZone = timeZone
    return DATE_FORMAT.format(c.time)
}

fun Calendar.getFormatTime(): String {
    DATE_FORMAT.timeZone = this.timeZone
    return DATE_FORMAT.format(this.time)
}

fun getLocalizationString(key: String): String {
    return NLConfigurations.NLLocalization.getString(key)
}

/**
 * schDayRange is read as two comma-separated integers, for example "3,7" gives 3 here and 7 from
 * getNextDay; a missing part or a non-number throws.
 */
fun getPreviousDay(): Int {
    val dayRange: String = NLConfigurations.getParam("nl.app.settings", "schDayRange")
    return dayRange.split(",")[0].toInt()
}

fun getNextDay(): Int {
    val dayRange: String = NLConfigurations.getParam("nl.app.settings", "schDayRange")
    return dayRange.split(",")[1].toInt()
}

fun getScheduleInterval(): Long = getInterval("schedule")

/**
 * The config value is in seconds: "45" becomes 45000 ms, and an unparsable value gives the 30000
 * ms default.
 */
fun getInterval(key: String): Long {
    val interval = NLConfigurations.getParam("nl.service.interval", key)
    return parseInterval(interval, AppExtC.DEFAULT_INTERVAL)
}

/**
 * get the suffix of current timezone. use for service request
 */
val timeZoneSuffix: String get() {
    val suffix = NLConfigurations.getParam("nl.app.settings", "timezone_suffix")
    // A non-empty suffix is wrapped in single quotes, which a SimpleDateFormat pattern treats as
    // literal text.
    return if(suffix.isNullOrEmpty()) "" else "'$suffix'"
}

/**
 * Parse the interval value (seconds) to milliseconds. If the value can't be parsed, returns 'default' value.
 */
private fun parseInterval(value: String, default: Long): Long {
    return try {
        value.toLong() * 1000
    } catch (e: Exception) {
        default
    }
}

/**
 * Fun load the schedule with date string
 */
fun DataPresenter<NLSGameScheduleResponse>.loadSchedule(day: String) {
    // Sets ps to 300 and pn to 1, then delegates to request(), which cancels any earlier pending
    // load on this presenter.
    val request = NLSGameScheduleRequest(day, 0)
    request.ps = 300
    request.pn = 1
    this.request(request)
}

fun DataPresenter<NLSLinearChannelsResponse>.loadChannels() {
    val request: NLSLinearChannelsRequest = NLSLinearChannelsRequest()
    this.request(request)
}

fun AppManager.getChannels(): MutableList<UISchedule> {
    val result: MutableList<UISchedule> = mutableListOf()

    // A null channel list yields an empty result rather than null.
    getNLSChannel()?.forEach {
        result.add(UIChannelScheduleImp(it))
    }

    return result
}
