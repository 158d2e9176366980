/*
 * Contract for a schedule entry shown in a diffable, sectioned list, sortable against other
 * entries and exposing its backing source object.
 */
package com.garlavo.espnplayer.android.bean

import com.garlavo.android.diffrecycler.diff.DiffSection
import com.garlavo.android.diffrecycler.diff.DiffTag
import java.util.Date

interface UISchedule : UISourceObject, DiffTag, DiffSection, Comparable<UISchedule> {

    fun getId(): String

    fun getStatsId(): String?

    fun getTitle(): String

    fun getDetailInfoTitle(): String

    fun getDetailInfoDescription(): String

    fun getDescription(): String

    fun getGameDate(): Date

    fun getGameDateString(): String

    fun getGroup(): String

    fun getGroupName(): String

    fun getSports(): String

    fun getImage(): String = ""

    fun getAwayTeamName(): String

    fun getHomeTeamName(): String

    fun getEsImage(): String = ""

    /**
     * Implementations decide how showWeek changes the text; the default of true applies when
     * callers omit it.
     */
    fun getScheduleGameDateString(showWeek: Boolean = true): String

    fun isPushAdd(): Boolean = false
}
