/*
 * Contract for a toolbar wrapper. Navigation icons are registered per index constant and one index
 * is made current. Clicks then report that index to a NavigationIconListener. The setters return
 * the wrapper, so calls chain.
 */
package com.garlavo.app.component.common.base

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

interface AppCompatActionbar {

    companion object {
        const val NAVIGATION_ICON_CLOSE = 3
        const val NAVIGATION_ICON_NULL = 0
        const val NAVIGATION_ICON_BACK = 2
        const val NAVIGATION_ICON_MENU = 1
    }

    fun getToolbar(): Toolbar?
    fun getToolbarTitleView(): TextView?
    fun setTitle(title: String?): AppCompatActionbar
    fun setNavigationIcon(index: Int, resId: Int): AppCompatActionbar
    fun setNavigationIconListener(listener: NavigationIconListener): AppCompatActionbar
    fun setCurrNavigationIcon(index: Int): AppCompatActionbar

    interface NavigationIconListener {
        fun onNavigationIconClick(type: Int)
    }
}
