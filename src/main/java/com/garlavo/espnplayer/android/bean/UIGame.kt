/*
 * Read-only contract for a game row: its identity, teams, dates, texts and group. It is ordered
 * through Comparable<UIGame> and tagged through DiffTag.
 */
package com.garlavo.espnplayer.android.bean

import com.garlavo.android.diffrecycler.diff.DiffTag
import java.util.Date

interface UIGame : UISourceObject, DiffTag, Comparable<UIGame> {
    fun getGroupName(): String
    val group: String
    val id: String
    val image: String
    val name: String
    val statsId: String?
    val sports: String
    val extId: String
    val description: String
    val title: String
    val homeTeamName: String
    val awayTeamName: String
    val gameDate: Date
    val gameDateString: String
    /**
     * Both the format argument and the result may be null.
     */
    fun getStartDateString(outPutFormat: String?): String?
    val isGame: Boolean
}
