/*
 * Gives each item its offsets in a horizontal grid whose adapter positions fill each column top to
 * bottom, so position % rows is the row. Each row's share of the gaps is arranged so all rows lose
 * the same height.
 */
package com.garlavo.app.component.home.viewall

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal grid of [rowCount] rows: [spaceDp] dp between the columns and between
 * the rows; with [includeEdge] the first column and the top and bottom rows get it on their
 * outer side too.
 */
class HorizontalRecycleItemDecoration(
    context: Context,
    spaceDp: Int,
    private val rowCount: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * dp to px rounded to nearest: 8 dp at density 2.75 is 22, plus 0.5 truncates to 22 px.
     */
    private val space: Int = (spaceDp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // A rowCount of 0 or less counts as one row, which also avoids dividing by zero.
        val rows = if (rowCount > 0) rowCount else 1
        val row = position % rows
        if (includeEdge) {
            // With 3 rows and space 30: row 0 gets top 30, bottom 10; row 1 gets 20 and 20; row 2
            // gets 10 and 30, 40 px each.
            outRect.top = space - row * space / rows
            outRect.bottom = (row + 1) * space / rows
            // Only the first column, positions 0 to rows-1, gets a left edge; every item gets
            // right space, which also forms the trailing edge.
            if (position < rows) outRect.left = space
            outRect.right = space
        } else {
            outRect.top = row * space / rows
            outRect.bottom = space - (row + 1) * space / rows
            // Without edges, row 0 gets top 0, the last row bottom 0, and every column except the
            // first gets space on its left.
            if (position >= rows) outRect.left = space
        }
    }
}
