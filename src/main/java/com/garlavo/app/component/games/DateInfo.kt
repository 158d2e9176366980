/*
 * One navigable day or week: start time, formatted date, display label.
 */
package com.garlavo.app.component.games

import java.io.Serializable
import java.util.Date

data class DateInfo(val time: Date, val date: String, val displayDate: String) : Serializable
