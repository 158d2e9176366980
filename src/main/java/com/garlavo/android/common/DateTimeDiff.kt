/*
 * Holds a date-time difference split into calendar and clock units, each defaulting to zero.
 */
package com.garlavo.android.common

data class DateTimeDiff(
    val years: Int = 0,
    val months: Int = 0,
    val days: Int = 0,
    val hours: Int = 0,
    val minutes: Int = 0,
    val seconds: Int = 0
)
