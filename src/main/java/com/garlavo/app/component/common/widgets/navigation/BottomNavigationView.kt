/*
 * A horizontal bar that builds one item view per menu through a replaceable factory and keeps a
 * single menu marked selected. setMenu rebuilds the children and then selects by index; every
 * selection path funnels into onMenuSelected, which records the menu, refreshes item states and
 * forwards to the registered listener. The default factory wires each item view back to this bar
 * as its click listener, so taps take the same path. The factory must be set before setMenu for it
 * to affect the built items.
 */
package com.garlavo.app.component.common.widgets.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.settings.menu.OnMenuClickListener
import com.garlavo.engine.application.data.DynamicMenu

/**
 * A NavigationView
 */
class BottomNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?=null,
        defStyleAttr: Int= 0) : LinearLayout(context, attrs, defStyleAttr), OnMenuClickListener {

    private var mOnMenuClickListener: OnMenuClickListener? = null
    private var mMenus: List<DynamicMenu>? = null
    private var mSelection: DynamicMenu? = null
    private var mItemLayoutId: Int = 0
    private var mNavigationViewFactory: BottomNavigationViewFactory = DefaultBottomNavigationViewFactory()
    /**
     * Parallel to mMenus: index i holds the view built for menu i.
     */
    private val mNavigationItemViews = mutableListOf<NavigationItemView>()

    init {
        orientation = LinearLayout.HORIZONTAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationView)
        mItemLayoutId = typedArray.getResourceId(R.styleable.BottomNavigationView_itemLayoutId, R.layout.item_bottom_navigation)
        typedArray.recycle()
    }

    /**
     * Also the click callback for item views; it throws if no listener has been set, because the
     * listener is dereferenced with !!.
     */
    override fun onMenuSelected(menu: DynamicMenu): Boolean {
        mSelection = menu
        resetChildViewState()
        return mOnMenuClickListener!!.onMenuSelected(menu)
    }

    private fun resetChildViewState() {
        // Skips the update when views and menus are out of step, for example 3 menus but 2
        // children, so indexing never runs past either list.
        if (mMenus.isNullOrEmpty() || mMenus!!.size != childCount || mSelection == null) {
            return
        }
        for (i in 0 until childCount) {
            val navigationItemView = mNavigationItemViews[i]
            // Compares by reference, so a menu that is equal but a distinct object leaves every
            // item unselected.
            navigationItemView.setSelected(mMenus!![i] === mSelection)
        }
    }

    fun setNavigationViewFactory(factory: BottomNavigationViewFactory) {
        mNavigationViewFactory = factory
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        mOnMenuClickListener = listener
    }

    fun setSelection(selection: DynamicMenu?) {
        // Ignores null and any menu the helper considers equal to the current selection, so
        // reselecting does not notify the listener again.
        if (selection != null && !DynamicMenu.Helper.equals(mSelection, selection, false)) {
            onMenuSelected(selection)
        }
    }

    fun setSelection(index: Int) {
        // Out-of-range indices, for example -1 or the list size, are ignored silently.
        if (index < 0 || mMenus == null || index >= mMenus!!.size) {
            return
        }
        val dynamicMenu = mMenus!![index]
        if (!DynamicMenu.Helper.equals(mSelection, dynamicMenu, false)) {
            onMenuSelected(dynamicMenu)
        }
    }


    /**
     * A null or empty list clears the views, the stored menus and the selection.
     */
    fun setMenu(menus: List<DynamicMenu>?, selectIndex: Int= 0) {
        if (menus.isNullOrEmpty()) {
            mNavigationItemViews.clear()
            removeAllViews()
            mMenus = null
            mSelection = null
            return
        }
        if (mMenus !== menus) {
            mNavigationItemViews.clear()
            removeAllViews()
            // Cleared first so setSelection below never treats the previous menu as already
            // selected.
            mSelection = null
            // An out-of-range selectIndex leaves nothing selected, since setSelection(null) does
            // nothing.
            val dynamicMenu = if (selectIndex < 0 || selectIndex >= menus.size) null else menus[selectIndex]
            mMenus = menus.toMutableList()
            val layoutInflater = LayoutInflater.from(context)
            for (i in menus.indices) {
                val menu = mNavigationViewFactory.createAddItemView(layoutInflater, this, mItemLayoutId, mMenus!![i])
                mNavigationItemViews.add(menu)
            }
            setSelection(dynamicMenu)
        }
    }
}
