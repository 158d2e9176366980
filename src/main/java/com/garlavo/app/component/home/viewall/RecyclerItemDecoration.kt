/*
 * Gives each item its offsets in a vertical grid filled row by row, using position % span as the
 * column. spacing is taken in pixels as given.
 */
package com.garlavo.app.component.home.viewall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of a vertical grid of [spanCount] columns; with [includeEdge]
 * the outer edges get the same space as the gaps between cells.
 */
class RecyclerItemDecoration(
    private val spacing: Int,
    private val spanCount: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // A spanCount of 0 or less counts as one column, so nothing divides by zero.
        val span = if (spanCount > 0) spanCount else 1
        val column = position % span
        if (includeEdge) {
            // Span 2, spacing 20: column 0 gets left 20, right 10, and column 1 gets left 10,
            // right 20, so both cells are 30 px narrower.
            outRect.left = spacing - column * spacing / span
            outRect.right = (column + 1) * spacing / span
            if (position < span) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // Without edges, span 2 and spacing 20 give column 0 left 0, right 10 and column 1
            // left 10, right 0; only rows after the first get top space.
            outRect.left = column * spacing / span
            outRect.right = spacing - (column + 1) * spacing / span
            if (position >= span) outRect.top = spacing
        }
    }
}
