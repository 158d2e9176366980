/*
 * Each focus search runs FrameLayout's usual search, then lets FocusRuleHelp judge the candidate
 * against this layout and the direction. The helper is set up from the layout attributes in the
 * init block, before any search can happen.
 */
package com.garlavo.tvbase.widget.focusRule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * FrameLayout whose focus may not leave through the edges its disableFocusRules attribute names.
 */
open class NLTVFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val focusRuleHelp = FocusRuleHelp()

    init {
        focusRuleHelp.init(this, context, attrs, defStyleAttr)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        // focus stays where it is rather than leave through a closed edge
        return if (focusRuleHelp.isSearchViewError(this, next, direction)) focused else next
    }
}
