/*
 * GridLayoutManager whose vertical scrolling can be switched off through a flag, without changing
 * span count, orientation or reverse layout.
 */
package com.garlavo.app.component.common.sectionlist

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid layout manager whose vertical scrolling can be switched off.
 */
class SectionGridLayoutManager : GridLayoutManager {

    private var mScrollEnable = true

    constructor(
        context: Context,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, spanCount, orientation, reverseLayout)

    override fun canScrollVertically(): Boolean {
        // Both must hold, so disabling the flag blocks vertical scrolling even for a vertical
        // grid, while horizontal scrolling is left to the superclass.
        return mScrollEnable && super.canScrollVertically()
    }

    fun setScrollEnable(scrollEnable: Boolean) {
        mScrollEnable = scrollEnable
    }
}
