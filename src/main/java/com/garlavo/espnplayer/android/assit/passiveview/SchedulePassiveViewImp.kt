/*
 * Splits a day's schedule response into live, upcoming and replay lists, and keeps a full list
 * alongside them.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.garlavo.espnplayer.android.assit.isLive
import com.garlavo.espnplayer.android.assit.isUpcoming
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.bean.UIScheduleImp
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSGameScheduleResponse

abstract class SchedulePassiveViewImp : DefaultPassiveViewImp<NLSGameScheduleResponse, GameSchedule>() {

    override fun convert(result: NLSGameScheduleResponse): GameSchedule? {
        // A missing or empty games list becomes null, which DefaultPassiveViewImp reports as no
        // data.
        if (result.games == null || result.games.isEmpty()) {
            return null
        }
        // Each third is only a capacity hint: with 9 games every list starts at capacity 3 and
        // grows if needed.
        val liveNowUIGames: MutableList<UISchedule> = ArrayList(result.games.size / 3)
        val upcomingUIGames: MutableList<UISchedule> = ArrayList(result.games.size / 3)
        val replayUIGames: MutableList<UISchedule> = ArrayList(result.games.size / 3)
        val scheduleList: MutableList<UISchedule> = ArrayList(result.games.size)

        for (nlsGame: NLSGame in result.games) {
            // Blackout games are dropped. If every game is blacked out, the result is a
            // GameSchedule with empty lists, not null, so no error is shown.
            if (nlsGame.blackout != null) continue

            // Each list gets its own UIScheduleImp instance, and scheduleList keeps the response
            // order because it is never sorted.
            scheduleList.add(UIScheduleImp(nlsGame))
            when {
                nlsGame.isLive -> liveNowUIGames.add(UIScheduleImp(nlsGame))
                nlsGame.isUpcoming -> upcomingUIGames.add(UIScheduleImp(nlsGame))
                else -> replayUIGames.add(UIScheduleImp(nlsGame))
            }
        }

        // The three lists are sorted by UISchedule's compareTo.
        liveNowUIGames.sort()
        upcomingUIGames.sort()
        replayUIGames.sort()
        // A missing day becomes an empty string.
        return GameSchedule(result.day
                ?: "", liveNowUIGames, upcomingUIGames, replayUIGames, scheduleList)

    }

}
