/*
 * Small helpers for calendar-day comparison across time zones, building fragments with a filled
 * argument bundle, and dp-to-pixel conversion.
 */
@file:JvmName("ExtensionsKt")

package com.garlavo.espnplayer.android.assit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garlavo.engine.application.manager.DateManager
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Extensions File
 *
 */
fun Date.isExceedMidnight(): Boolean {
    return this.isExceedMidnight(DateManager.getDefault().serviceTimeZone, TimeZone.getDefault())
}

/**
 * Compares the day of month of one instant in two zones. For example, 23:30 at UTC-5 is 04:30 the
 * next day in UTC, so the result is true. Matching zone ids short-circuit to false.
 */
fun Date.isExceedMidnight(sourceTimeZone: TimeZone, targetTimeZone: TimeZone): Boolean {
    if (sourceTimeZone.id == targetTimeZone.id) return false
    val sourceDay = Calendar.getInstance(sourceTimeZone).apply { this.time = this@isExceedMidnight }
    val targetDay = Calendar.getInstance(targetTimeZone).apply { this.time = this@isExceedMidnight }
    return sourceDay[Calendar.DAY_OF_MONTH] != targetDay[Calendar.DAY_OF_MONTH]
}

/**
 * Creates T through its no-arg constructor and runs initializer with the new Bundle as receiver
 * before attaching it as the fragment's arguments.
 */
inline fun <reified T : Fragment> instanceFragment(initializer: Bundle.() -> Unit): T {
    val fragment = T::class.java.newInstance()
    val bundle = Bundle().apply { initializer() }
    return fragment.apply { arguments = bundle } as T
}

fun Fragment.convertDpToPx(dpValue: Int): Int {
    // Requires the fragment to have a context, since the !! throws otherwise.
    val scale = context!!.resources.displayMetrics.density
    // Truncates toward zero. For example, 3 dp at density 1.5 gives 4.5, which becomes 4 px.
    return (dpValue * scale).toInt()
}

fun View.convertDpToPx(dpValue: Int): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale).toInt()
}
