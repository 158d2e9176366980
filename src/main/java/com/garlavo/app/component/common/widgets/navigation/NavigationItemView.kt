/*
 * Wraps a content view as a clickable menu entry. The constructor registers itself as the view's
 * click listener. Each click flips the view's selected state, then reports the stored menu through
 * the listener if both have been set. Subclasses can override setDynamicMenu and setSelected, and
 * can look up drawables by resource name.
 */
package com.garlavo.app.component.common.widgets.navigation

import android.text.TextUtils
import android.view.View
import com.garlavo.app.component.settings.menu.OnMenuClickListener
import com.garlavo.engine.application.data.DynamicMenu

open class NavigationItemView(val contentView: View) : View.OnClickListener {

    private var mDynamicMenu: DynamicMenu? = null

    private var mOnMenuClickListener: OnMenuClickListener? = null


    init {
        contentView.setOnClickListener(this)
    }


    fun setOnMenuClickListener(listener: OnMenuClickListener?) {
        mOnMenuClickListener = listener
    }


    override fun onClick(v: View) {
        contentView.isSelected = !contentView.isSelected
        mDynamicMenu?.apply { mOnMenuClickListener?.onMenuSelected(this) }
    }


    open fun setDynamicMenu(menu: DynamicMenu) {
        mDynamicMenu = menu
    }


    protected fun getDrawableId(resIdStrName: String): Int {
        // An empty name returns -1 without querying resources; getIdentifier itself returns 0 when
        // no drawable has that name.
        if (TextUtils.isEmpty(resIdStrName)) {
            return -1
        }

        return contentView.resources.getIdentifier(resIdStrName, "drawable", contentView.context.packageName)
    }

    open fun setSelected(selected: Boolean) {
        contentView.isSelected = selected
    }
}
