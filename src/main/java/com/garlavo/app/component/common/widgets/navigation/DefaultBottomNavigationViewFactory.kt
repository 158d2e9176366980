/*
 * Default item builder: inflates the configured layout into the bar, gives it a small elevation,
 * binds the menu, routes its clicks back to the bar and stretches it to an equal share of the
 * width. Subclasses can swap the wrapper type by overriding getNavigationItemView.
 */
package com.garlavo.app.component.common.widgets.navigation

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garlavo.app.component.common.utils.dpToFloat
import com.garlavo.engine.application.data.DynamicMenu

open class DefaultBottomNavigationViewFactory : BottomNavigationViewFactory {

    override fun createAddItemView(layoutInflater: LayoutInflater,
                          navigationView: BottomNavigationView,
                          itemLayout: Int,
                          menu: DynamicMenu): NavigationItemView {
        // Inflated with the bar as parent but not attached, so the view gets
        // LinearLayout.LayoutParams, which the cast below relies on.
        val contentView = LayoutInflater.from(navigationView.context).inflate(itemLayout, navigationView, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21; older devices get a flat item.
            contentView.elevation = dpToFloat(navigationView.context, 1f)
        }
        navigationView.addView(contentView)
        val navigationItemView = getNavigationItemView(contentView)
        navigationItemView.setDynamicMenu(menu)
        // Clicks go to the bar's onMenuSelected, which updates selection on all items before
        // notifying the outer listener.
        navigationItemView.setOnMenuClickListener(navigationView)
        val layoutParams = contentView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Equal weights on every item in a horizontal LinearLayout give each one the same width,
        // for example a quarter each with four menus.
        layoutParams.weight = 1f
        contentView.layoutParams = layoutParams
        return navigationItemView
    }

    protected open fun getNavigationItemView(contentView: View): NavigationItemView {
        return DefaultNavigationItemView(contentView)
    }
}
