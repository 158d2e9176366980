/*
 * Binds a menu to an inflated item layout by locating a title TextView and a MenuImageView, then
 * setting the title and an icon. With only usable primary art it loads one image, locally or
 * remotely; when both primary and secondary art have local names it builds a selector that
 * switches on the selected state. setSelected pushes that state to both child views so the
 * selector and any text color state follow the bar's selection.
 */
package com.garlavo.app.component.common.widgets.navigation

import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlavo.app.component.common.widgets.MenuImageView
import com.garlavo.engine.application.data.DynamicMenu

open class DefaultNavigationItemView(contentView: View) : NavigationItemView(contentView) {

    private var titleView: TextView? = null
    private var imageView: MenuImageView? = null

    init {
        // Looks only at direct children; if several TextViews exist, the last one found becomes
        // the title.
        if (contentView is ViewGroup) {
            for (i in 0 until contentView.childCount) {
                val childAt = contentView.getChildAt(i)
                if (childAt is TextView) {
                    this.titleView = childAt
                } else if (childAt is MenuImageView) {
                    this.imageView = childAt
                }
            }
        } else if (contentView is TextView) {
            this.titleView = contentView
        } else if (contentView is MenuImageView) {
            this.imageView = contentView
        }
    }

    override fun setDynamicMenu(menu: DynamicMenu) {
        super.setDynamicMenu(menu)
        if (this.titleView != null) {
            this.titleView!!.text = menu.title
        }
        // Without a primary image the icon is left untouched, even if a secondary one exists.
        val primaryImg = menu.primaryImage ?: return
        val secondaryImg = menu.secondaryImage
        // Falls back to a single image when there is no secondary image or it has no local name; a
        // local primary is preferred over a remote one.
        if (secondaryImg == null || secondaryImg.local.isNullOrEmpty()) {
            if (!primaryImg.local.isNullOrEmpty()) {
                imageView?.fetchLocalImage(primaryImg.local)
            } else if (!primaryImg.remote.isNullOrEmpty() && imageView != null) {
                imageView?.loadMenuIcon(menu, true)
            }

        } else {
            // A resolved id of zero or less counts as not found, and that state is then left out
            // of the selector.
            val resIdNormal = getDrawableId(primaryImg.local)
            val resIdSelected = getDrawableId(secondaryImg.local)
            // If neither name resolves, the image view keeps whatever it showed before.
            if (resIdSelected > 0 || resIdNormal > 0) {
                val sld = StateListDrawable()
                // The selected state is added before the empty state set because a
                // StateListDrawable uses the first entry that matches, and the empty set matches
                // every state.
                if (resIdSelected > 0) {
                    sld.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(contentView!!.context, resIdSelected))
                }
                if (resIdNormal > 0) {
                    sld.addState(intArrayOf(), ContextCompat.getDrawable(contentView!!.context, resIdNormal))
                }
                imageView?.setImageDrawable(sld)
            }

        }
    }

    /**
     * Both child views need the flag so a selector drawable or color state on either one switches
     * with selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleView?.isSelected = selected
        imageView?.isSelected = selected
    }
}
