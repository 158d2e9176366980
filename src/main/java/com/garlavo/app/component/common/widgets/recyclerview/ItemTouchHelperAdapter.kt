/*
 * Contract for reporting that a list item moved from one position to another.
 */
package com.garlavo.app.component.common.widgets.recyclerview

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int)
}
