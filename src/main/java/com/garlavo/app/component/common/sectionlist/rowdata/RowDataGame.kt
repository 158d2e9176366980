/*
 * Adapts a game into a serializable list row, either wrapping an existing NLCGame or building one
 * from a service game and an optional scoreboard. Each getter reads the wrapped game when called,
 * so later changes to that object show up in later reads. The game id serves both as the diff tag
 * and as the row id.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLSScoreboard
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.bean.NLSGame
import java.io.Serializable
import java.util.Locale

class RowDataGame(private val game: NLCGame) : Serializable, RowData, DiffDataCallback {

    constructor(game: NLSGame, scoreboard: NLSScoreboard?) : this(NLCGame(game, scoreboard)) {
    }

    override fun getDiffTag(): String {
        return game.id
    }

    override val source: NLCGame
        get() = game

    fun getImage(): String {
        return game.getImageUrl("sImg") ?: ""
    }

    fun getName(): String {
        return game.name
    }

    fun getId(): String {
        return game.id
    }

    fun getGameDateString(context: Context): String {
        // A live game shows its localized state text instead of a date. Any other state, including
        // a null one, gets the begin date formatted with US locale from the game_date_begin_time
        // pattern.
        return if (game.gameState === NLSGame.GameState.LIVE) game.gameStateLocalization else game.getBeginDate(
            context.getString(R.string.game_date_begin_time),
            false,
            Locale.US,
            true
        )
    }

    fun getGroupName(): String {
        return game.grouping
    }

    fun getGameType(): Int {
        return game.gameType
    }

    fun getGameState(): NLSGame.GameState {
        // Maps a null state to UNAVAILABLE so callers never receive null.
        return game.gameState ?: NLSGame.GameState.UNAVAILABLE
    }

    fun getBeginDate(context: Context): String {
        return game.getBeginDate(context.getString(R.string.game_begin_time), false, Locale.US, true)
    }

    fun getGameCode(): String? {
        return game.blackoutStations
    }

    fun isGame(): Boolean {
        return game.isGame
    }

    fun getHomeTeamLogoUrl(): String? {
        return game.homeTeamLogoUrl
    }

    fun getHomeTeamName(): String {
        return game.homeTeamName
    }

    fun getHomeTeamScore(): String {
        return game.homeTeamScore
    }

    fun getAwayTeamLogoUrl(): String? {
        return game.awayTeamLogoUrl
    }

    fun getAwayTeamName(): String {
        return game.awayTeamName
    }

    fun getAwayTeamScore(): String {
        return game.awayTeamScore
    }

    fun isUpcoming(): Boolean {
        // A null state counts as not upcoming.
        return game.gameState === NLSGame.GameState.UPCOMING
    }

    fun getGameStateLocalization(): String {
        return game.gameStateLocalization
    }
}
