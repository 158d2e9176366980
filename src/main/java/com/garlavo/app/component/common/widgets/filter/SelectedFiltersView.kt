/*
 * Shows filter items in a RecyclerView, each row with a name and a delete button. setFilters,
 * addFilters and changeFilters keep only selected items; every method forwards its edit to the
 * adapter and then re-checks visibility. A delete click travels from the row holder to the
 * adapter's wrapper, which unselects and removes the item. It then reaches the view's wrapper,
 * which calls itemClickListener and re-checks visibility.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem

/**
 * 已选中的过滤器项
 */
open class SelectedFiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * When true, the view's visibility follows whether the list is non-empty after each change.
     */
    var hideWhenEmpty = false

    var itemClickListener: OnItemClickListener? = null

    /**
     * Runs after the adapter has already removed the item, so the outer listener and
     * refreshVisibility see the shortened list.
     */
    private val mListenerWrapper = object : OnItemClickListener {
        override fun onDeleteClick(item: IFilterItem) {
            itemClickListener?.onDeleteClick(item)
            refreshVisibility()
        }
    }

    private val mAdapter: SelectedFiltersAdapter


    /**
     * The pool limit covers view type 0, which is the only type this adapter produces because
     * getItemViewType is not overridden.
     */
    init {
        // 不回收 item 视图：将 Pool 大小限制为 0
        recycledViewPool.setMaxRecycledViews(0, 0)
        mAdapter = SelectedFiltersAdapter(context, mListenerWrapper)
        adapter = mAdapter
    }

    /**
     * 清空已选的过滤器项，重新设置源数据。
     */
    open fun setFilters(items: List<IFilterItem>?) {
        // Unselected entries are dropped before they reach the adapter; a null list is passed to
        // setData as null.
        mAdapter.setData(items?.filter { it.isSelected })
        refreshVisibility()
    }

    open fun getFilters(): List<IFilterItem> {
        return mAdapter.getDataList()
    }

    open fun addFilters(items: List<IFilterItem>) {
        mAdapter.addItems(items.filter { it.isSelected })
        refreshVisibility()
    }

    open fun addFilter(item: IFilterItem) {
        // Unlike addFilters, this method makes no isSelected check.
        mAdapter.addItem(item)
        refreshVisibility()
    }

    open fun removeFilters(items: List<IFilterItem>) {
        mAdapter.removeItems(items)
        refreshVisibility()
    }

    open fun removeFilter(item: IFilterItem) {
        mAdapter.removeItem(item)
        refreshVisibility()
    }

    open fun changeFilters(changedItems: List<IFilterItem>) {
        // Unselected items are removed by id, then the selected ones are appended at the end.
        val (selected, unselected) = changedItems.partition {
            it.isSelected
        }
        mAdapter.removeItems(unselected)
        mAdapter.addItems(selected)
        refreshVisibility()
    }

    private fun refreshVisibility() {
        if (hideWhenEmpty) {
            this.setVisibility(isNotEmpty())
        }
    }

    open fun isNotEmpty(): Boolean {
        return mAdapter.getDataList().isNotEmpty()
    }

    open fun isEmpty(): Boolean {
        return mAdapter.getDataList().isEmpty()
    }

    interface OnItemClickListener {
        fun onDeleteClick(item: IFilterItem)
    }

    open class SelectedFiltersAdapter constructor(
        context: Context,
        var mClickListener: OnItemClickListener?
    ) : RecyclerView.Adapter<SelectedFilterItemViewHolder>() {

        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        private val mDataList = ArrayList<IFilterItem>()

        private val mClickListenerWrapper = object : OnItemClickListener {
            override fun onDeleteClick(item: IFilterItem) {
                // The flag is cleared before removal, so the listener receives an item that is
                // already unselected.
                item.isSelected = false
                removeItem(item)
                mClickListener?.onDeleteClick(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedFilterItemViewHolder {
            val view = mInflater.inflate(R.layout.item_selected_filter, parent, false)
            return SelectedFilterItemViewHolder(view, mClickListenerWrapper)
        }

        override fun getItemCount(): Int = mDataList.size

        override fun onBindViewHolder(holder: SelectedFilterItemViewHolder, position: Int) {
            // getOrNull returns null for an out-of-range position, and the bind is then skipped.
            val item = getItem(position) ?: return
            holder.setData(item)
        }

        open fun setData(data: List<IFilterItem>?) {
            mDataList.setAll(data)
            notifyDataSetChanged()
        }

        open fun getDataList(): List<IFilterItem> {
            // Returns the backing list itself, so it reflects later adds and removes.
            return mDataList
        }

        open fun getItem(position: Int): IFilterItem? {
            return mDataList.getOrNull(position)
        }

        open fun addItems(items: List<IFilterItem>) {
            // The old size is the first new position: with three items present, adding two
            // notifies positions 3 and 4.
            val startIndex = mDataList.size
            mDataList.addAll(items)
            notifyItemRangeInserted(startIndex, items.size)
        }

        open fun addItem(item: IFilterItem) {
            mDataList.add(item)
            notifyItemInserted(mDataList.size - 1)
        }

        open fun removeItems(items: List<IFilterItem>) {
            items.forEach {
                removeItem(it)
            }
        }

        open fun removeItem(item: IFilterItem) {
            removeItem(item.id)
        }

        open fun removeItem(id: String) {
            // Matching is by id, not by identity, and only the first entry with that id is
            // removed; an unknown id does nothing.
            val index = getItemPositionById(id)
            if (index < 0) {
                return
            }
            mDataList.removeAt(index)
            notifyItemRemoved(index)
        }

        /**
         * Return -1 if not found item by [id].
         */
        private fun getItemPositionById(id: String): Int {
            return mDataList.indexOfFirst {
                it.id == id
            }
        }
    }


    open class SelectedFilterItemViewHolder constructor(
        itemView: View,
        var mClickListener: OnItemClickListener?
    ) : ViewHolder(itemView) {

        /**
         * The lookups may yield null, so both views are used only through safe calls.
         */
        protected open val mName: TextView? = itemView.findViewById<TextView>(R.id.selected_filter_name)
        protected open val mDeleteBtn: ImageView? = itemView.findViewById<ImageView>(R.id.selected_filter_delete)

        open fun setData(data: IFilterItem) {
            mName?.text = data.name
            // The listener is replaced on every bind, so a click reports the item currently shown.
            mDeleteBtn?.setOnClickListener {
                mClickListener?.onDeleteClick(data)
            }
        }
    }
}
