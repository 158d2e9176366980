/*
 * Fills the inherited dropdown from schedules: it collects the distinct non-empty group names,
 * sorts them in natural string order and puts an all-sports entry first. For schedules grouped B,
 * A and B, the list is [NO_FILTER, A, B]. A null list gives only [NO_FILTER].
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.bean.UISchedule

class SportsFilterSpinner(context: Context, attrs: AttributeSet) : FilterSpinner2(context, attrs) {
    fun setList(list: List<UISchedule>? = null) {
        val categoryList = LinkedHashSet<String>()
        list?.forEach {
            if (it.getGroupName().isNotEmpty()) {
                categoryList.add(it.getGroupName())
            }
        }
        val sortedList = categoryList.sorted().toMutableList()
        sortedList.add(0, NO_FILTER)
        setData(sortedList)
        // An existing selection is kept even if it is missing from the new list.
        if (this.filterValue.isEmpty()) {
            this.filterValue = NO_FILTER
        }
    }

    companion object {
        val NO_FILTER = getLocalizationString("nl.p.schedule.allsports")
    }


}
