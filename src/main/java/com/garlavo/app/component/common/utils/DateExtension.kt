/*
 * Calendar helpers for day and minute arithmetic. addDays, setToMidnight and setToSameDayMidnight
 * change the receiver and return it, so callers clone first with cloneCalendar when the original
 * must stay unchanged. Day comparisons read both calendars in the receiver's time zone.
 */
package com.garlavo.app.component.common.utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToInt

private const val MILLIS_PER_MINUTE = 60 * 1000L
private const val MILLIS_PER_DAY = 24 * 60 * MILLIS_PER_MINUTE

/**
 * A copy with the same instant and time zone; changing it leaves the receiver as it is.
 */
fun Calendar.cloneCalendar(): Calendar = clone() as Calendar

@JvmName("cloneCalendarOf")
fun cloneCalendar(calendar: Calendar): Calendar = calendar.cloneCalendar()

/**
 * Changes the receiver itself. Adding to DAY_OF_YEAR carries into the year, so December 31 plus 1
 * gives January 1 of the next year.
 */
fun Calendar.addDays(days: Int): Calendar {
    add(Calendar.DAY_OF_YEAR, days)
    return this
}

/**
 * Moves the receiver to 00:00:00.000 of its own day, in its own time zone, and returns it.
 */
fun Calendar.setToMidnight(): Calendar {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

@JvmName("setToMidnightOf")
fun setToMidnight(calendar: Calendar): Calendar = calendar.setToMidnight()

/**
 * Moves the receiver to midnight of the day [other] falls on, read in the receiver's time zone.
 */
fun Calendar.setToSameDayMidnight(other: Calendar): Calendar {
    // Only the instant is copied, and the receiver keeps its own zone. Example: 23:30 UTC on the
    // 1st, read in a UTC+2 receiver, is 01:30 on the 2nd, so the result is midnight of the 2nd.
    timeInMillis = other.timeInMillis
    return setToMidnight()
}

fun Date.toCalender(timeZone: TimeZone): Calendar {
    // The instant is kept unchanged; only the calendar fields follow timeZone.
    val calendar = Calendar.getInstance(timeZone)
    calendar.time = this
    return calendar
}

fun Calendar.isSameDay(other: Calendar): Boolean {
    // The zone is switched on a clone, so other is left unchanged; its year and day of year are
    // then read in the receiver's zone.
    val otherDay = other.cloneCalendar().apply { timeZone = this@isSameDay.timeZone }
    return get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) &&
            get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR)
}

@JvmName("isSameDayOf")
fun isSameDay(first: Calendar, second: Calendar): Boolean = first.isSameDay(second)

/**
 * Calendar days from [other] to the receiver (receiver minus other), counted between the two
 * midnights so the time of day does not matter; a daylight-saving day still counts as one.
 */
fun Calendar.differDays(other: Calendar): Int {
    val end = cloneCalendar().setToMidnight().timeInMillis
    val start = other.cloneCalendar().apply { timeZone = this@differDays.timeZone }.setToMidnight().timeInMillis
    // Example: 23:00 on the 1st against 01:00 on the 3rd gives midnights 48 hours apart, which is
    // 2 days. Across a spring-forward day the gap is 47 hours, and 47/24 rounds to 2.
    return ((end - start).toDouble() / MILLIS_PER_DAY).roundToInt()
}

@JvmName("differDaysOf")
fun differDays(first: Calendar, second: Calendar): Int = first.differDays(second)

/**
 * Whole minutes from [other] to the receiver (receiver minus other), negative when the receiver is
 * earlier.
 */
fun Calendar.differMinutes(other: Calendar): Int =
    ((timeInMillis - other.timeInMillis) / MILLIS_PER_MINUTE).toInt()

/**
 * The millisecond difference is divided by 60000 and truncated toward zero, so 90 seconds gives 1
 * and minus 90 seconds gives -1.
 */
@JvmName("differMinutesOf")
fun differMinutes(first: Calendar, second: Calendar): Int = first.differMinutes(second)

/**
 * Minutes passed since midnight of the calendar's day, e.g. 14:47 gives 887.
 */
fun getDayOfMinutes(calendar: Calendar): Int =
    calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

/**
 * True when [time] lies in [start, end): the start is included, the end is not.
 */
fun between(time: Calendar, start: Calendar, end: Calendar): Boolean =
    time.timeInMillis >= start.timeInMillis && time.timeInMillis < end.timeInMillis
