/*
 * Lets BottomNavigationView delegate item creation; implementations are expected to add the view
 * to the bar, since selection updates run only while child count equals menu count.
 */
package com.garlavo.app.component.common.widgets.navigation

import android.view.LayoutInflater
import com.garlavo.engine.application.data.DynamicMenu

interface BottomNavigationViewFactory {
    fun createAddItemView(layoutInflater: LayoutInflater,
                          navigationView: BottomNavigationView,
                          itemLayout: Int,
                          menu: DynamicMenu): NavigationItemView
}
