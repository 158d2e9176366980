package com.garlavo.android.nlwidgetkit.layout.focus

import android.view.View

/**
 * Lets a ViewGroup hand its focus search and child focus tracking to a shared implementation.
 */
interface IFocusDelegate : IFocusView {

    /**
     * See [android.view.ViewGroup.focusSearch]
     *
     * @param focused focused view
     * @param direction can be one of:
     *     [View.FOCUS_LEFT],
     *     [View.FOCUS_UP],
     *     [View.FOCUS_RIGHT],
     *     [View.FOCUS_DOWN]
     * @param foundView view found by [focusSearch]
     * @return view will be focused
     */
    fun focusSearch(focused: View?, direction: Int, foundView: View?): View?

    /**
     * See [android.view.ViewParent.requestChildFocus]
     *
     * @param child current view which focus request from
     * @param focused view will be focused
     */
    fun requestChildFocus(child: View?, focused: View?)
}
