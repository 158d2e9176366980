/*
 * Row adapter for one section: every view type inflates the same layoutId, and binding sets the
 * item as the layout's data variable and applies it at once.
 */
package com.garlavo.app.component.common.sectionlist

import android.view.LayoutInflater
import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener

/**
 * The adapter of one section's row list: every item uses [layoutId], bound through its "data"
 * variable; clicks go to [onItemClickListener].
 */
class InnerSimpleAdapter<T : DiffTag>(
    layoutInflater: LayoutInflater,
    private val layoutId: Int,
    onItemClickListener: OnItemClickListener<T>?
) : DiffRecyclerAdapter<T>(layoutInflater, onItemClickListener) {

    private var mIsContinueWatchSection = false

    override fun getViewHolderLayout(viewType: Int): Int = layoutId

    override fun onBindViewHolder(holder: DiffViewHolder<T>, item: T, position: Int) {
        // executePendingBindings writes the new item immediately, so a recycled row does not keep
        // showing its previous item until the next frame.
        holder.viewDataBindingInterface.setVariable("data", item).executePendingBindings()
    }

    fun setIsContinueWatchSection(isContinueWatchSection: Boolean) {
        mIsContinueWatchSection = isContinueWatchSection
    }

    fun isContinueWatchSection(): Boolean = mIsContinueWatchSection
}
