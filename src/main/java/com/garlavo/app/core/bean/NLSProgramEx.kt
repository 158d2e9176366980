/*
 * Extension giving an NLSProgram's release date, parsed from its GMT string with the same pattern
 * and zone as the game dates.
 */
package com.garlavo.app.core.bean

import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSProgram
import java.util.Date
import java.util.TimeZone

private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
private val dateTimeZone = TimeZone.getTimeZone("GMT")

val NLSProgram.releasedDate: Date
    get() = DateManager.NLDates.parse(releaseDateGMT, DATE_TIME_FORMAT, dateTimeZone)
