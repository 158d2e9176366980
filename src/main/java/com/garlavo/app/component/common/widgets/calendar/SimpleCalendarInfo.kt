/*
 * Bundles the range, selected date, today and time zone of a SimpleCalendarFragment so that they
 * travel as one Serializable argument.
 */
package com.garlavo.app.component.common.widgets.calendar

import java.io.Serializable
import java.util.Date
import java.util.TimeZone

class SimpleCalendarInfo(
    val startDate: Date,
    val endDate: Date,
    val selectedDate: Date,
    val todayDate: Date,
    val timeZone: TimeZone
) : Serializable
