/*
 * Wraps an NLSGame service record as a UIGame, passing most properties straight through to the
 * record and deriving the start date and its display text. The GMT timestamp is parsed once at
 * construction, so every later date string reuses that Date. A live game shows a localized label
 * instead of a time.
 */
package com.garlavo.espnplayer.android.bean

import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.assit.isLive
import com.garlavo.espnplayer.android.assit.timeZoneSuffix
import com.garlavo.services.bean.NLSGame
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UIGameImp(private val game: NLSGame) : UIGame {

    /**
     * Expects the GMT string with whole seconds and no milliseconds, which differs from the
     * pattern UIScheduleImp parses.
     */
    override val gameDate: Date = DateManager.NLDates.parse(
        game.dateTimeGMT,
        "yyyy-MM-dd'T'HH:mm:ss",
        TimeZone.getTimeZone("GMT")
    )

    override val source: NLSGame get() = game

    override fun getDiffTag() = id ?: ""

    /**
     * Orders games by their grouping text alone, so two games in the same group compare as equal.
     */
    override fun compareTo(other: UIGame) = this.group!!.compareTo(other.group!!)

    override val id: String
        get() = game.id

    override val name: String
        get() = game.name

    override val statsId: String?
        get() = game.statsId

    override val group: String
        get() = game.grouping

    override fun getGroupName() = game.grouping

    override val sports: String
        get() = game.sportName

    override val title: String
        get() = game.name

    override val description: String
        get() = game.name ?: ""

    override val extId
        get() = game.extId

    override val isGame
        get() = game.isGame

    /**
     * Locale.US keeps the AM/PM marker in English whatever the device language is.
     */
    override val gameDateString
        get() = if (game.isLive) getLocalizationString("nl.ui.status.live") else
            DateManager.NLDates.format(gameDate, "M/d h:mm a $timeZoneSuffix", Locale.US)

    override fun getStartDateString(outPutFormat: String?): String? = DateManager.NLDates.format(gameDate, outPutFormat)

    override val awayTeamName: String
        get() = game.awayTeam?.name ?: ""

    override val homeTeamName: String
        get() = game.homeTeam?.name ?: ""

    override val image: String
        get() = NLImagesUtil.getEventGameImageUrl(game.image, "sImg") ?: ""
}
