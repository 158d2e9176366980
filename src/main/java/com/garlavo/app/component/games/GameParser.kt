package com.garlavo.app.component.games

import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLSScoreboard
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSGameScheduleResponse

class GameParser {
    companion object {
        /**
         * static utility function to parse String to Int.
         */
        fun parseInt(value: String?, defaultValue: Int): Int {
            // Null, empty or non-numeric input, or a number outside the Int range, returns
            // defaultValue. For example, parseInt("abc", 60) returns 60.
            var result = defaultValue
            value?.let {
                if (value.isNotEmpty()) {
                    try {
                        result = value.toInt()
                    } catch (e: Exception) {
                        // not a number: keep the default value
                    }
                }
            }
            return result
        }


        /**
         * @return the numeric request mode for the given mode name (day, week or month)
         */
        fun parseMode(mode: String): Int {
            // Day maps to 0, week to 1 and month to 2; any other name maps to 0.
            return when (mode) {
                GameMasterFragment.TYPE_DAY -> 0
                GameMasterFragment.TYPE_WEEK -> 1
                GameMasterFragment.TYPE_MONTY -> 2
                else -> 0
            }
        }

        /**
         * Throws if the response has no games list. Each game is paired with its scoreboard, or
         * with null when none is found.
         */
        fun parse(response: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?): List<NLCGame> = response.games!!.map {
            NLCGame(it, findScoreboard(it, scoreboardResponse))
        }.toMutableList()

        /**
         * Matches on either the scoreboard's gameId or its id and returns the first hit, or null
         * when there is no scoreboard response or no match.
         */
        fun findScoreboard(nlsGame: NLSGame, scoreboardResponse: NLSScoreboardResponse?): NLSScoreboard? = scoreboardResponse?.sb?.firstOrNull {
            it.gameId == nlsGame.id || it.id == nlsGame.id
        }

        /**
         * Try to find a upcoming or Live Game for the list.
         */
        fun hasLiveUpcomingGame(list: List<NLCGame>): Boolean {
            // Returns true at the first game whose original state is 1 or 0; an empty list returns
            // false.
            for (game in list) {
                if (game.nLSGame?.originalGameState == 1) {
                    return true
                }
                if (game.nLSGame?.originalGameState == 0) {
                    return true
                }
            }
            return false
        }
    }
}
