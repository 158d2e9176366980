/*
 * Fills the inherited dropdown with every distinct non-empty away and home team name from the
 * schedules, sorted in natural string order, after a leading all-teams entry. Matches A vs B and B
 * vs C give [NO_FILTER, A, B, C], because the set drops the repeated B.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.bean.UISchedule

/**
 * Team filter spinner
 *
 */
class TeamsFilterSpinner(context: Context, attrs: AttributeSet) : FilterSpinner2(context, attrs) {


    fun setList(list: List<UISchedule>? = null) {
        val categoryList = LinkedHashSet<String>()
        list?.forEach {
            if (it.getAwayTeamName().isNotEmpty()) {
                categoryList.add(it.getAwayTeamName())
            }
            if (it.getHomeTeamName().isNotEmpty()) {
                categoryList.add(it.getHomeTeamName())
            }
        }
        val sortedList = categoryList.sorted().toMutableList()
        sortedList.add(0, NO_FILTER)
        setData(sortedList)
        // The all-teams entry becomes the value only when nothing is selected, so an earlier
        // choice survives a refresh.
        if (this.filterValue.isEmpty()) {
            this.filterValue = NO_FILTER
        }
    }

    companion object {
        val NO_FILTER = getLocalizationString("nl.p.schedule.allteams")
    }
}
