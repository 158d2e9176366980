/*
 * Decides whether a D-pad key should be swallowed because the focused item sits on a list edge the
 * caller has disabled. It keeps a set of disabled Boundary values and works out which edges the
 * focused adapter position touches from the item count, span count and orientation. It reports
 * true only when the key's direction matches both a touched edge and a disabled one.
 */
package com.garlavo.tvbase.widget.tvRecyclerview.delegate

import android.view.KeyEvent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlavo.tvbase.widget.tvRecyclerview.listener.Boundary
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusRule

class FocusRuleDelegate(private val view: RecyclerView) : IFocusRule {
    private var disableRules: MutableSet<Boundary> = LinkedHashSet()
    override fun addRules(boundaries: Array<out Boundary>) {
        disableRules.addAll(boundaries)
    }

    override fun removeRules(boundaries: Array<out Boundary>) {
        disableRules.removeAll(boundaries.toSet())
    }

    override fun interceptKeyEvent(event: KeyEvent?): Boolean {
        if (isLegal(event)) {
            return false
        }
        val focusChildPosition = view.getChildAdapterPosition(view.focusedChild)
        if (null != event && event.action == KeyEvent.ACTION_DOWN) {
            val boundary = getBoundary(focusChildPosition)
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return boundary.contains(Boundary.LEFT) and contains(Boundary.LEFT)
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return boundary.contains(Boundary.RIGHT) and contains(Boundary.RIGHT)
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return boundary.contains(Boundary.TOP) and contains(Boundary.TOP)
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return boundary.contains(Boundary.BOTTOM) and contains(Boundary.BOTTOM)
            }
        }
        return false
    }

    override fun contains(boundary: Boundary): Boolean {
        return disableRules.contains(boundary)
    }

    private fun isLegal(event: KeyEvent?): Boolean {
        // Returns true to let the key through untouched when there is no event, no adapter or no
        // items, when the layout manager is not a LinearLayoutManager, or when no rules are
        // disabled.
        return null == event || view.adapter == null || 0 == view.adapter!!.itemCount || view.layoutManager !is LinearLayoutManager || disableRules.isEmpty()
    }

    /**
     * Maps a position onto grid edges. In a horizontal layout rows and columns swap, so the first
     * span counts as LEFT instead of TOP. Example: in a vertical grid with 3 spans and 7 items,
     * position 6 lies in the last row, starts a row and is the last item, which gives BOTTOM, LEFT
     * and RIGHT.
     */
    private fun getBoundary(position: Int): Set<Boundary> {
        if (position < 0) {
            return emptySet()
        }
        val count = if (view.adapter != null) view.adapter!!.itemCount else 0
        if (count <= 0) {
            return emptySet()
        }
        val boundaries: MutableSet<Boundary> = LinkedHashSet()
        val spanCount = if (view.layoutManager is GridLayoutManager) (view.layoutManager as GridLayoutManager).spanCount else 1
        // This cast holds because isLegal has already returned early unless the layout manager is
        // a LinearLayoutManager, which GridLayoutManager extends.
        val isHorizontal = (view.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL
        if (position < spanCount) {
            boundaries.add(if (isHorizontal) Boundary.LEFT else Boundary.TOP)
        }
        if (position / spanCount == (count - 1) / spanCount) {
            boundaries.add(if (isHorizontal) Boundary.RIGHT else Boundary.BOTTOM)
        }
        if (position % spanCount == 0) {
            boundaries.add(if (isHorizontal) Boundary.TOP else Boundary.LEFT)
        }
        if ((position + 1) % spanCount == 0 || position == count - 1) {
            boundaries.add(if (isHorizontal) Boundary.BOTTOM else Boundary.RIGHT)
        }
        return boundaries
    }
}
