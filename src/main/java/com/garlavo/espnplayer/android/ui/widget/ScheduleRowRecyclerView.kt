/*
 * A row list whose focusSearch override traps horizontal focus at both ends. Vertical directions
 * and the middle items use the default search.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garlavo.android.diffrecycler.DiffRecyclerView

class ScheduleRowRecyclerView(context: Context, attr: AttributeSet): DiffRecyclerView(context, attr) {

    // Keeps focus on the first / last item instead of leaving the row sideways.
    override fun focusSearch(focused: View, direction: Int): View? {
        if (direction == View.FOCUS_LEFT) {
            if (getChildAdapterPosition(focused) == 0) {
                return focused
            }
        } else if (direction == View.FOCUS_RIGHT) {

            // Without an adapter there is no item count to find the last position, so the default
            // search runs.
            if (adapter == null) {
                return super.focusSearch(focused, direction)
            }

            val position = getChildAdapterPosition(focused)
            val count = adapter!!.itemCount
            // E.g. with 10 items, the item at position 9 returns itself on FOCUS_RIGHT.
            if (position == count - 1) {
                return focused
            }
        }
        return super.focusSearch(focused, direction)
    }
}
