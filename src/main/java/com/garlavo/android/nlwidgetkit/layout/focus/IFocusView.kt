package com.garlavo.android.nlwidgetkit.layout.focus

import android.view.View

/**
 * Implemented by containers that can report which child was focused last.
 */
interface IFocusView {

    /**
     * Get the last focused view in current [android.view.ViewGroup]'s focusable children.
     */
    val lastFocusedView: View?
}
