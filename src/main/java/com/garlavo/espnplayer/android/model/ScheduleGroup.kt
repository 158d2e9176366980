/*
 * Named group of schedules whose name serves as its diff tag.
 */
package com.garlavo.espnplayer.android.model

import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.espnplayer.android.bean.UISchedule

data class ScheduleGroup(val name: String,
                         val list: List<UISchedule>) : DiffTag {
    override fun getDiffTag(): String {
        return name
    }
}
