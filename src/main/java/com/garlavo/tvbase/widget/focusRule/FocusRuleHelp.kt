/*
 * Prepares a ViewGroup for D-pad focus by turning off nested scrolling and child clipping and
 * letting descendants take focus first, then reads a bitmask of disabled boundaries from the
 * NLTVRecyclerView styleable. isSearchViewError uses that mask to flag a focus search result
 * outside the group in a blocked direction; init must run first, since until then the mask is 0
 * and every check returns false.
 */
package com.garlavo.tvbase.widget.focusRule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.garlavo.espnplayer.android.R
import com.garlavo.tvbase.widget.util.contains

class FocusRuleHelp {
    private var disableRules = 0
    fun init(viewGroup: ViewGroup, context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        viewGroup.isNestedScrollingEnabled = false
        viewGroup.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        viewGroup.clipChildren = false
        viewGroup.clipToPadding = false
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.NLTVRecyclerView, defStyleAttr, 0)
        disableRules = attributes.getInt(R.styleable.NLTVRecyclerView_disableFocusRules, 0)
        attributes.recycle()
    }

    /**
     * Bits are 1 left, 2 right, 4 up and 8 down, so a mask of 5 blocks left and up.
     */
    private fun isBoundaryContains(direction: Int): Boolean {
        when (direction) {
            View.FOCUS_LEFT -> return 0 != disableRules and 1
            View.FOCUS_UP -> return 0 != disableRules and 4
            View.FOCUS_RIGHT -> return 0 != disableRules and 2
            View.FOCUS_DOWN -> return 0 != disableRules and 8
        }
        return false
    }

    fun isSearchViewError(viewGroup: ViewGroup, focusSearch: View?, direction: Int): Boolean {
        return focusSearch != null && !viewGroup.contains(focusSearch) && isBoundaryContains(direction)
    }
}
