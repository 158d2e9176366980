package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLSScoreboard
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.bean.NLSGame
import java.io.Serializable
import java.util.Locale

/**
 * Row wrapper around a game, keyed by game id for diffing.
 */
class RowDataGame(private val game: NLCGame) : Serializable, RowData, DiffDataCallback {

    constructor(game: NLSGame, scoreboard: NLSScoreboard?) : this(NLCGame(game, scoreboard)) {
    }

    override fun getDiffTag(): String {
        return game.id
    }

    override fun getSource(): NLCGame {
        return game
    }

    fun getImage(): String {
        return game.getImageUrl("sImg") ?: ""
    }

    fun getName(): String {
        return game.name
    }

    fun getId(): String {
        return game.id
    }

    /**
     * Live games show the localized state label instead of a date; every other state, including a
     * null one, falls through to the formatted begin date in the US locale.
     */
    fun getGameDateString(context: Context): String {
        return if (game.getGameState() === NLSGame.GameState.LIVE) game.getGameStateLocalization() else game.getBeginDate(
            context.getString(R.string.game_date_begin_time),
            false,
            Locale.US,
            true
        )
    }

    fun getGroupName(): String {
        return game.getGrouping()
    }

    fun getGameType(): Int {
        return game.getGameType()
    }

    /**
     * A null game state is reported as UNAVAILABLE so callers never see null.
     */
    fun getGameState(): NLSGame.GameState {
        return game.getGameState() ?: NLSGame.GameState.UNAVAILABLE
    }

    fun getBeginDate(context: Context): String {
        return game.getBeginDate(context.getString(R.string.game_begin_time), false, Locale.US, true)
    }

    /**
     * Returns the blackout stations value, not a code derived from the game id.
     */
    fun getGameCode(): String? {
        return game.getBlackoutStations()
    }

    fun isGame(): Boolean {
        return game.isGame()
    }

    fun getHomeTeamLogoUrl(): String? {
        return game.getHomeTeamLogoUrl()
    }

    fun getHomeTeamName(): String {
        return game.getHomeTeamName()
    }

    fun getHomeTeamScore(): String {
        return game.getHomeTeamScore()
    }

    fun getAwayTeamLogoUrl(): String? {
        return game.getAwayTeamLogoUrl()
    }

    fun getAwayTeamName(): String {
        return game.getAwayTeamName()
    }

    fun getAwayTeamScore(): String {
        return game.getAwayTeamScore()
    }

    /**
     * Compares by identity, so a null state counts as not upcoming.
     */
    fun isUpcoming(): Boolean {
        return game.getGameState() === NLSGame.GameState.UPCOMING
    }

    fun getGameStateLocalization(): String {
        return game.getGameStateLocalization()
    }
}
