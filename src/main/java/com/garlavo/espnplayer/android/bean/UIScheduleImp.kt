/*
 * Adapts an NLSGame into a UISchedule row, parsing the GMT start time once into a Date at
 * construction and formatting every date string from it. Entries are grouped and sorted by the
 * game's grouping, and games without one fall under a localized "others" label. Diffing, equality
 * and hashing all use the game id.
 */
package com.garlavo.espnplayer.android.bean

import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.assit.isDefaultLocale
import com.garlavo.espnplayer.android.assit.isExceedMidnight
import com.garlavo.espnplayer.android.assit.isLive
import com.garlavo.espnplayer.android.assit.timeZoneSuffix
import com.garlavo.services.bean.NLSGame
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class UIScheduleImp(private val game: NLSGame) : UISchedule {

    /**
     * Requires milliseconds in the timestamp, unlike the pattern UIGameImp parses.
     */
    private val gameDate: Date = DateManager.NLDates.parse(
        game.dateTimeGMT,
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        TimeZone.getTimeZone("GMT")
    )

    /**
     * Every instance returns the same constant, so all schedule rows report one section type.
     */
    override fun getSectionType() = 101

    override val source: NLSGame get() = game

    override fun getSectionName(): String = getGroupName()

    override fun getDiffTag(): String = getId()

    /**
     * A null grouping compares by the localized fallback text, so those games sort by that label
     * among the named groups.
     */
    override fun compareTo(other: UISchedule) = this.getGroup().compareTo(other.getGroup())

    override fun getId(): String = game.id

    override fun getStatsId() = game.statsId

    override fun getGroup() = game.grouping ?: getLocalizationString("nl.p.schedule.others")

    override fun getGroupName() = game.grouping ?: getLocalizationString("nl.p.schedule.others")

    override fun getSports(): String = game.sportName

    override fun getTitle() = game.name ?: ""

    override fun getDetailInfoTitle() = game.grouping ?: ""

    override fun getDescription() = game.name ?: ""

    override fun getDetailInfoDescription() = game.name ?: ""

    override fun getGameDate() = gameDate

    override fun getGameDateString(): String = DateManager.NLDates.format(gameDate, "M/d h:mm a $timeZoneSuffix", Locale.US)

    override fun getScheduleGameDateString(showWeek: Boolean): String {
        return if (game.isLive) {
            getLocalizationString("nl.p.schedule.livenow")
        } else {
            // The weekday line, an abbreviated name after a newline, is added only when all three
            // checks pass; Locale.US keeps the weekday and AM/PM text in English.
            if (isDefaultLocale() && gameDate.isExceedMidnight() && showWeek) DateManager.NLDates.format(gameDate, "M/d h:mm a $timeZoneSuffix \nEEE", Locale.US) else DateManager.NLDates.format(gameDate, "M/d h:mm a $timeZoneSuffix", Locale.US)
        }
    }

    override fun getImage() = NLImagesUtil.getEventGameImageUrl(game.image, "sImg") ?: ""

    override fun getAwayTeamName() = game.awayTeam?.name ?: ""

    override fun getHomeTeamName() = game.homeTeam?.name ?: ""

    /**
     * Hash and equals both key on game.id, so two wrappers of the same game match in sets and
     * maps.
     */
    override fun hashCode() = game.id.hashCode()

    override fun equals(other: Any?): Boolean {
        return if (other is UIScheduleImp) {
            game.id == other.getId()
        } else {
            super.equals(other)
        }
    }

    override fun isPushAdd() = false
}
