/*
 * Shows a scrollable, expandable filter list and keeps its selection state in step with a flat
 * list of rows. FiltersView turns filter groups into rows, holds them in FilterAdapter, and turns
 * row clicks into changes on each row's originItem. After each change it refreshes the affected
 * rows and reports to OnFilterSelectionChangedListener. Group children can come from
 * OnLoadFilterItemsListener: a loading row is shown until setFilterGroupItems supplies the items.
 * Groups and their children share one list, so any insert or remove must keep each group's child
 * rows directly after the group row.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.android.common.removeItemRange
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.android.common.toggleSelected
import com.garlavo.app.component.common.widgets.filter.bean.EndeavorFilterStyle
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import com.garlavo.app.component.common.widgets.filter.bean.UiFilterItem
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * RecyclerView whose adapter is built in init; clicks from the view holders come back through an
 * anonymous OnFilterItemClickListener to the private toggle methods.
 */
open class FiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Receives one onSelectionChanged per model item whose selection changes, and onSelectionReset
     * after the whole list is replaced or cleared.
     */
    var filterSelectionChangedListener: OnFilterSelectionChangedListener? = null
    /**
     * Asked for a group's children when an expanded non-switch group has no items and a non-blank
     * itemsKey.
     */
    var loadFilterItemsListener: OnLoadFilterItemsListener? = null

    /**
     * Only a change of value acts: it swaps the item decorations and rebinds every row. Rows built
     * earlier keep the style they were composed with.
     */
    var filterItemStyle: EndeavorFilterStyle = EndeavorFilterStyle.StyleBlueTick
        set(value) {
            if (field != value) {
                field = value
                setDivider(value)

                mFilterAdapter.filterItemStyle = value
                mFilterAdapter.notifyDataSetChanged()
            }
        }

    /**
     * Assigned in init before the divider is set up or the adapter is attached; the style setter
     * also uses it.
     */
    private val mFilterAdapter: FilterAdapter

    init {
        // Zero change duration makes the many notifyItemChanged calls redraw a row at once,
        // without the default cross-fade.
        itemAnimator?.changeDuration = 0L

        mFilterAdapter = FilterAdapter(context, object : OnFilterItemClickListener {
            override fun onSingleTypeItemClick(item: UiFilterItem) {
                toggleSingleTypeItem(item)
            }

            override fun onMultipleTypeItemClick(item: UiFilterItem) {
                toggleMultipleTypeItem(item)
            }

            override fun onGroupItemClick(item: UiFilterItem) {
                toggleGroupItem(item)
            }

            override fun onClearItemClick(item: UiFilterItem) {
                performClearItemClick(item)
            }
        })

        // Adds the divider for the default StyleBlueTick; setDivider replaces it when the style
        // changes.
        initDivider()

        adapter = mFilterAdapter
    }

    private fun initDivider() {
        val heightPx = context.resources.getDimension(R.dimen.filter_item_divider_height)
        addItemDecoration(
            BlueTickDividerItemDecoration(
                heightPx.roundToInt()
            )
        )
    }

    /**
     * Removes every decoration by taking index 0 each time, since the indices shift down after
     * each removal. Only StyleBlueTick gets a divider again.
     */
    protected open fun setDivider(style: EndeavorFilterStyle) {
        for (i in 0 until itemDecorationCount) {
            removeItemDecorationAt(0)
        }

        if (style == EndeavorFilterStyle.StyleBlueTick) {
            val heightPx = context.resources.getDimension(R.dimen.filter_item_divider_height)
            addItemDecoration(
                BlueTickDividerItemDecoration(
                    heightPx.roundToInt()
                )
            )
        }
    }

    /**
     * @param supportGroupClear 是否需要一个“清除选项”
     */
    open fun setFilterGroups(
        filterGroups: List<IFilterItem>?,
        expandGroup: Boolean = false,
        supportGroupClear: Boolean = false
    ) {
        // Each group becomes one group row; with expandGroup its child rows follow it directly, so
        // the flat list keeps a group-then-children order.
        mFilterAdapter.setData(filterGroups?.flatMap { filterItem ->
            mutableListOf<UiFilterItem>().apply {
                val uiItem = FilterHelper.composeUiFilterItem(
                    filterItem, true,
                    filterItemStyle, expandGroup, supportGroupClear
                )
                add(uiItem)
                if (expandGroup) {
                    addAll(FilterHelper.composeSubUiItems(uiItem, filterItemStyle))
                }
            }
        })

        // Reports the items already selected in the new data, so the listener starts from the real
        // state, not from an empty selection.
        filterSelectionChangedListener?.onSelectionReset(getSelectedLeafItems())
    }

    /**
     * Replaces one group's children, usually after a load that onLoadItems started.
     */
    open fun setFilterGroupItems(groupId: String, items: List<IFilterItem>) {
        mFilterAdapter.setGroupItems(groupId, items)
    }

    /**
     * Clears the model recursively, then rebinds every row, because any row may have changed.
     */
    open fun clearAllSelection() {
        FilterHelper.clearSelectionRecursion(mFilterAdapter.getDataList())
        mFilterAdapter.notifyDataSetChanged()

        filterSelectionChangedListener?.onSelectionReset(arrayListOf())
    }

    /**
     * Looks up id among the top-level model items and their descendants. It does nothing when
     * there is no match.
     */
    open fun clearSelection(id: String) {
        val dataList = mFilterAdapter.getDataList()
        val originItem = dataList.mapNotNull { it.originItem }
        val groupItem = FilterHelper.findItemRecursion(id, originItem) ?: return

        FilterHelper.clearSelectionRecursion(groupItem)

        // The listener gets a single callback for the matched item, not one per cleared
        // descendant.
        filterSelectionChangedListener?.onSelectionChanged(groupItem)

        // Only a row whose originItem is the matched item is refreshed; a match deeper in the tree
        // has no such row.
        dataList.indexOfFirst {
            it.originItem == groupItem
        }.also {
            if (it >= 0) {
                mFilterAdapter.notifyItemChanged(it)
            }
        }
    }

    /**
     * Passes only the model items of group rows to FilterHelper.getSelectedItems.
     */
    open fun getSelectedItems(): List<IFilterItem> {
        val selectedGroupItems =
            mFilterAdapter.getDataList()
                .filter {
                    it.isGroup
                }.mapNotNull {
                    it.originItem
                }
        return FilterHelper.getSelectedItems(selectedGroupItems)
    }

    /**
     * isClone is passed on to FilterHelper.getSelectedLeafItems unchanged.
     */
    open fun getSelectedLeafItems(isClone: Boolean = true): List<IFilterItem> {
        return FilterHelper.getSelectedLeafItems(mFilterAdapter.getDataList(), isClone)
    }

    /**
     * Single-choice behaviour: choosing an item first deselects the selected sibling under the
     * same parent. Tapping the item already selected just toggles it off.
     */
    private fun toggleSingleTypeItem(item: UiFilterItem) {
        val originItem = item.originItem ?: return

        val itemPosition = mFilterAdapter.getItemPosition(item)
        if (itemPosition < 0) return

        if (!originItem.isSelected) {
            val (position, selectedItem) = mFilterAdapter.findSelectionPosition(item.parentItem)
            val selectedOrigin = selectedItem?.originItem

            // The previous choice is reset only when its row exists and has a model item. Both
            // changes are reported, the old one first.
            if (position > 0 && selectedOrigin != null) {
                selectedOrigin.isSelected = false

                mFilterAdapter.notifyItemChanged(position)

                filterSelectionChangedListener?.onSelectionChanged(selectedOrigin)
            }
        }

        originItem.toggleSelection()

        filterSelectionChangedListener?.onSelectionChanged(originItem)

        mFilterAdapter.notifyItemChanged(itemPosition)

        // Also rebinds the group row and its extra rows, so summaries such as the selected-names
        // text and the clear button state stay current.
        mFilterAdapter.refreshGroupItem(item)
    }

    /**
     * Multiple choice: the item toggles on its own, siblings are untouched, and the group rows are
     * refreshed as for single choice.
     */
    private fun toggleMultipleTypeItem(item: UiFilterItem) {
        val originItem = item.originItem ?: return

        val itemPosition = mFilterAdapter.getItemPosition(item)
        if (itemPosition < 0) return

        originItem.toggleSelection()

        filterSelectionChangedListener?.onSelectionChanged(originItem)

        mFilterAdapter.notifyItemChanged(itemPosition)

        mFilterAdapter.refreshGroupItem(item)
    }

    /**
     * A "switch" group toggles its own selection and never expands. Any other group expands or
     * collapses and may ask for its children.
     */
    private fun toggleGroupItem(item: UiFilterItem) {
        val originItem = item.originItem ?: return

        if (originItem.actionType == "switch") {
            originItem.toggleSelection()

            filterSelectionChangedListener?.onSelectionChanged(originItem)
        } else {
            mFilterAdapter.toggleGroup(item)

            // Children are requested only when the group has none and no request is pending. This
            // runs after toggleGroup, so a collapse can also start a request.
            if (originItem.items.isNullOrEmpty() && !item.isLoading) {
                val requestKey = originItem.itemsKey
                if (!requestKey.isNullOrBlank()) {
                    // A null result (no listener) leaves the group alone. A listener result of
                    // false still marks it as loading, but no loading row is shown.
                    loadFilterItemsListener?.onLoadItems(originItem)?.also {
                        item.isLoading = true

                        if (it) {
                            mFilterAdapter.showGroupLoading(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * The clear row maps to its group; every selection under that group is cleared.
     */
    private fun performClearItemClick(item: UiFilterItem) {
        val groupItem = FilterHelper.findGroupItem(item) ?: return

        val itemPosition = mFilterAdapter.getItemPosition(groupItem)
        if (itemPosition < 0) return

        FilterHelper.clearSelectionRecursion(groupItem)

        // Refreshes the group row and all its sub rows in one range, e.g. a group at 4 with 3 sub
        // rows updates rows 4 to 7.
        mFilterAdapter.notifyItemRangeChanged(
            itemPosition,
            FilterHelper.getSubUiItemsCount(groupItem) + 1
        )

        // Every leaf of the group is reported, including leaves that were already unselected.
        FilterHelper.getLeafItems(groupItem).forEach {
            filterSelectionChangedListener?.onSelectionChanged(it)
        }
    }

    /**
     * Puts a bottom gap of heightPx under each row unless the adapter tagged it with
     * item_no_divider = true.
     */
    class BlueTickDividerItemDecoration(private val heightPx: Int) : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            super.getItemOffsets(outRect, view, parent, state)

            // The tag is set on every bind, so a recycled view never keeps the value from its
            // earlier position.
            if (view.getTag(R.id.item_no_divider) != true) {
                outRect.bottom = heightPx
            }
        }
    }

    /**
     * Holds the flat row list and keeps RecyclerView notifications matched to each change of
     * mDataList.
     */
    open class FilterAdapter(
        context: Context,
        private val mListener: OnFilterItemClickListener
    ) : RecyclerView.Adapter<BaseFilterItemViewHolder>() {
        private val mInflater = LayoutInflater.from(context)

        var filterItemStyle: EndeavorFilterStyle = EndeavorFilterStyle.StyleBlueTick

        /**
         * Group rows and their child rows in display order; all structural edits go through
         * setData, addUiItems, removeUiItems and showGroupLoading.
         */
        private val mDataList = mutableListOf<UiFilterItem>()

        open fun getDataList(): List<UiFilterItem> {
            return mDataList
        }

        /**
         * Maps each row's viewType to a layout: 0 and 1 are group rows, 2 is loading, 3 is clear,
         * 4 radio, 5 check box and 7 tick. Any other value uses the normal group layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFilterItemViewHolder {
            return when (viewType) {
                0 -> FilterGroupViewHolder(
                    mInflater.inflate(R.layout.item_filter_group_simple, parent, false), mListener
                )

                1 -> FilterGroupViewHolder(
                    mInflater.inflate(R.layout.item_filter_group_switch, parent, false), mListener
                )

                2 -> FilterItemViewHolder(
                    mInflater.inflate(R.layout.item_filter_item_loading, parent, false), mListener
                )

                3 -> FilterItemViewHolder(
                    mInflater.inflate(R.layout.item_filter_item_clear, parent, false), mListener
                )

                4 -> FilterItemViewHolder(
                    mInflater.inflate(R.layout.item_filter_item_radio, parent, false), mListener
                )

                5 -> FilterItemViewHolder(
                    mInflater.inflate(R.layout.item_filter_item_check_box, parent, false), mListener
                )

                7 -> FilterItemViewHolder(
                    mInflater.inflate(R.layout.item_filter_item_tick, parent, false), mListener
                )

                else -> FilterGroupViewHolder(
                    mInflater.inflate(R.layout.item_filter_group_normal, parent, false), mListener
                )
            }
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }

        override fun onBindViewHolder(holder: BaseFilterItemViewHolder, position: Int) {
            val item = getItem(position) ?: return
            holder.setData(item)

            val nextItem = getItem(position + 1)
            // A divider shows only where the row kind changes. For group A, a1, a2 and group B: A
            // and a2 get one, a1 does not, and B, the last row, does not.
            holder.itemView.setTag(R.id.item_no_divider, nextItem == null || item.isGroup == nextItem.isGroup)
        }

        override fun getItemViewType(position: Int): Int {
            // Rows that are not present fall back to the RecyclerView default type, which goes to
            // the else branch of onCreateViewHolder.
            return getItem(position)?.viewType ?: super.getItemViewType(position)
        }

        /**
         * Replaces all rows and rebinds the whole list; no per-row animation is made.
         */
        open fun setData(data: List<UiFilterItem>?) {
            mDataList.setAll(data)
            notifyDataSetChanged()
        }

        open fun getItem(position: Int): UiFilterItem? {
            return mDataList.getOrNull(position)
        }

        open fun getItemPosition(item: UiFilterItem): Int {
            return mDataList.indexOf(item)
        }

        /**
         * The first row whose model id equals groupId is the target; an unknown id does nothing.
         */
        open fun setGroupItems(groupId: String, items: List<IFilterItem>) {
            val groupItem = mDataList.find {
                it.originItem?.id == groupId
            } ?: return

            val groupPosition = getItemPosition(groupItem)
            if (groupPosition < 0) {
                return
            }

            // Old child rows are removed while the old item list still gives the count to remove.
            if (groupItem.isExpanded) {
                removeUiItems(groupPosition + 1, FilterHelper.getSubUiItemsCount(groupItem))
            }

            // Replaces the model items in place, so the group row and the model share the new
            // list.
            groupItem.originItem?.items = items

            stopLoading(groupItem)

            // Children are inserted only while the group is expanded; a collapsed group shows them
            // when it is next expanded.
            if (groupItem.isExpanded) {
                addUiItems(groupPosition + 1, FilterHelper.composeSubUiItems(groupItem, filterItemStyle))
            }

            notifyItemChanged(groupPosition)
        }

        /**
         * Refreshes the group row and the next extraItems.size rows.
         */
        internal fun refreshGroupItem(item: UiFilterItem) {
            val groupItem = FilterHelper.findGroupItem(item) ?: return
            val position = getItemPosition(groupItem)
            if (position < 0) return

            notifyItemRangeChanged(position, groupItem.extraItems.size + 1)
        }

        /**
         * Clears the group's children through setGroupItems, then appends one loading row of type
         * 2 to the group's extra items.
         */
        internal fun showGroupLoading(groupItem: UiFilterItem) {
            groupItem.originItem ?: return

            val groupPosition = getItemPosition(groupItem)
            if (groupPosition < 0) return

            setGroupItems(groupItem.originItem!!.id, arrayListOf())

            val loadingItem = UiFilterItem(null, 2, groupItem)
            groupItem.extraItems.add(loadingItem)

            // The group position plus the extra count after adding. For a group at 3 with one
            // extra item already present, the loading row goes in at 5.
            val loadingItemPosition = groupPosition + groupItem.extraItems.size
            mDataList.add(loadingItemPosition, loadingItem)

            notifyItemInserted(loadingItemPosition)
        }

        /**
         * Looks in root's model children for the first selected one and returns the index of its
         * row with that row. A null root gives -1 and null.
         */
        internal fun findSelectionPosition(root: UiFilterItem?): Pair<Int, UiFilterItem?> {
            if (root == null) return (-1 to null)

            val siblings = root.originItem?.items.orEmpty()
            val targetId = siblings.firstOrNull { it.isSelected }?.id

            val targetPosition = mDataList.indexOfFirst { it.originItem?.id == targetId }

            return targetPosition to mDataList.getOrNull(targetPosition)
        }

        /**
         * Expansion state is toggled first, so isExpanded already shows the new state when
         * choosing whether to insert or remove.
         */
        internal fun toggleGroup(item: UiFilterItem) {
            item.toggleExpand()

            val groupPosition = getItemPosition(item)
            if (item.isExpanded) {
                addUiItems(groupPosition + 1, FilterHelper.composeSubUiItems(item, filterItemStyle))
            } else {
                // On collapse the removed count is the model children plus the extra rows, e.g. 4
                // items and 1 clear row remove 5 rows after the group.
                val removeSize = (item.originItem?.items?.size ?: 0) + item.extraItems.size
                removeUiItems(groupPosition + 1, removeSize)
            }

            notifyItemChanged(groupPosition)
        }

        /**
         * Drops every loading placeholder (type 2) from the extra items; the matching rows are
         * removed by the caller.
         */
        private fun stopLoading(item: UiFilterItem) {
            item.isLoading = false

            // 移除加载中的占位项
            item.extraItems.removeAll {
                it.viewType == 2
            }
        }

        /**
         * Stops early when the index is past the end or num is not positive.
         */
        private fun removeUiItems(index: Int, num: Int) {
            mDataList.apply {
                val size = size
                if (index >= size || num <= 0) {
                    return
                }

                // Keeps the range inside the list: index 5, num 10 and size 8 remove rows 5 to 7,
                // three rows.
                val from = max(index, 0)
                val to = min(from + num, size)

                removeItemRange(from, to - from)

                notifyItemRangeRemoved(from, to - from)
            }
        }

        /**
         * An empty list returns early, so no empty insert is sent to RecyclerView.
         */
        private fun addUiItems(index: Int, items: List<UiFilterItem>) {
            if (items.isEmpty()) return
            mDataList.apply {
                val size = size
                // Clamps the insert point to 0 through size, so an index past the end appends.
                val position = when {
                    index < 0 -> 0
                    index < size -> index
                    else -> size
                }

                addAll(position, items)

                notifyItemRangeInserted(index, items.size)
            }
        }
    }


    /**
     * Common base so onBindViewHolder can call setData on either holder kind.
     */
    abstract class BaseFilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun setData(data: UiFilterItem)
    }

    /*
     * 分组项的 ViewHolder
     */
    open class FilterGroupViewHolder(
        itemView: View,
        private val listener: OnFilterItemClickListener
    ) : BaseFilterItemViewHolder(itemView) {
        /**
         * Views are looked up as nullable because one holder class serves several layouts that do
         * not all have every view.
         */
        private val mName: TextView? = itemView.findViewById(R.id.filter_group_name)
        private val mSelectedItemsName: TextView? =
            itemView.findViewById(R.id.filter_group_selected_items_name)
        private val mSwitch: SwitchCompat? = itemView.findViewById(R.id.filter_group_switch)

        /**
         * Resetting the row click listener first keeps a recycled view from keeping a handler from
         * an earlier row type.
         */
        override fun setData(data: UiFilterItem) {
            mName?.text = data.originItem?.name
            itemView.setOnClickListener(null)

            when (data.viewType) {
                1 -> setDataForSwitchGroup(data)
                0 -> setDataForNormalGroup(data)
            }
        }

        open fun setDataForSwitchGroup(data: UiFilterItem) {
            // The listener is removed before isChecked is set, so binding a recycled switch does
            // not fire a group click.
            mSwitch?.setOnCheckedChangeListener(null)
            mSwitch?.isChecked = data.originItem?.isSelected ?: false
            mSwitch?.setOnCheckedChangeListener { _, _ -> listener.onGroupItemClick(data) }

            // A tap anywhere on the row toggles the switch; its change listener then reports the
            // click.
            itemView.setOnClickListener { mSwitch?.toggle() }
        }

        open fun setDataForNormalGroup(data: UiFilterItem) {
            mSelectedItemsName?.text = composeSelectedItemsName(data)
            // The selected state shows whether the group is expanded.
            itemView.isSelected = data.isExpanded
            itemView.setOnClickListener { listener.onGroupItemClick(data) }
        }

        /**
         * Joins the names of the selected children, for example "A, B". The result is empty when
         * none is selected and null when the group has no items.
         */
        private fun composeSelectedItemsName(item: UiFilterItem): String? {
            return item.originItem?.items?.filter {
                it.isSelected
            }?.joinToString(transform = {
                it.name
            })
        }
    }

    /**
     * 选项的 ViewHolder：radio、checkbox、tick、清除按钮及加载中。
     */
    open class FilterItemViewHolder(
        itemView: View,
        private val listener: OnFilterItemClickListener
    ) : BaseFilterItemViewHolder(itemView) {
        /**
         * Any of these can be absent, depending on which of the item layouts was inflated.
         */
        private val mName: TextView? = itemView.findViewById(R.id.filter_item_name)
        private val mRadio: RadioButton? = itemView.findViewById(R.id.filter_item_radio)
        private val mCheckBox: CheckBox? = itemView.findViewById(R.id.filter_item_check_box)
        private val mClearBtn: TextView? = itemView.findViewById(R.id.filter_item_clear)

        /**
         * Only types 3, 4, 5 and 7 attach handlers; a loading row (type 2) just shows its name, if
         * any.
         */
        override fun setData(data: UiFilterItem) {
            mName?.text = data.originItem?.name
            itemView.setOnClickListener(null)

            when (data.viewType) {
                4 -> setDataForRadio(data, listener)
                5 -> setDataForCheckBox(data, listener)
                3 -> setDataForClear(data, listener)
                7 -> setDataForTick(data, listener)
            }
        }

        /**
         * The tick row uses no control; the group's actionType decides which click callback runs,
         * and other action types do nothing.
         */
        open fun setDataForTick(data: UiFilterItem, listener: OnFilterItemClickListener?) {
            itemView.isSelected = data.originItem?.isSelected ?: false

            itemView.setOnClickListener {
                FilterHelper.findGroupItem(data)?.also {
                    when (it.originItem?.actionType) {
                        "single" -> listener?.onSingleTypeItemClick(data)
                        "multiple" -> listener?.onMultipleTypeItemClick(data)
                    }
                }
            }
        }


        /**
         * The check box listener is detached while the bound state is set, so binding does not
         * report a click.
         */
        open fun setDataForCheckBox(data: UiFilterItem, listener: OnFilterItemClickListener?) {
            val isSelected = data.originItem?.isSelected ?: false

            mCheckBox?.setOnCheckedChangeListener(null)
            mCheckBox?.isChecked = isSelected
            // A change of the check box, from the user or from the row click below, ends in
            // onMultipleTypeItemClick.
            mCheckBox?.setOnCheckedChangeListener { _, _ ->
                itemView.toggleSelected()

                listener?.onMultipleTypeItemClick(data)
            }

            itemView.isSelected = isSelected
            itemView.setOnClickListener {
                itemView.toggleSelected()

                mCheckBox?.toggle()
            }
        }

        /**
         * Like the check box, but a change reports onSingleTypeItemClick, which also clears the
         * sibling's selection.
         */
        open fun setDataForRadio(data: UiFilterItem, listener: OnFilterItemClickListener?) {
            val isSelected = data.originItem?.isSelected ?: false

            mRadio?.setOnCheckedChangeListener(null)
            mRadio?.isChecked = isSelected
            mRadio?.setOnCheckedChangeListener { _, isChecked ->
                itemView.isSelected = isChecked

                listener?.onSingleTypeItemClick(data)
            }

            itemView.isSelected = isSelected
            // Setting checked to true fires the listener only when the radio was unchecked, so
            // tapping a checked radio row does nothing.
            itemView.setOnClickListener {
                mRadio?.isChecked = true
            }
        }

        /**
         * The clear button looks selected while its group has a selection, and a tap is passed on
         * as onClearItemClick.
         */
        open fun setDataForClear(data: UiFilterItem, listener: OnFilterItemClickListener?) {
            mClearBtn?.setOnClickListener(null)
            mClearBtn?.isSelected = FilterHelper.groupHasSelection(data)
            mClearBtn?.setOnClickListener {
                listener?.onClearItemClick(data)
            }
        }
    }

    /**
     * onSelectionReset has an empty default body, so implementers only have to handle per-item
     * changes.
     */
    interface OnFilterSelectionChangedListener {

        fun onSelectionChanged(changedItem: IFilterItem)

        fun onSelectionReset(currentSelectedLeafItems: List<IFilterItem>) {}
    }

    /**
     * A non-null result marks the group as loading; true also shows a loading row until
     * setFilterGroupItems delivers the items.
     */
    interface OnLoadFilterItemsListener {

        fun onLoadItems(item: IFilterItem): Boolean
    }

    /**
     * Raised by the view holders and handled inside FiltersView; onClearItemClick defaults to
     * doing nothing.
     */
    interface OnFilterItemClickListener {

        fun onSingleTypeItemClick(item: UiFilterItem)

        fun onMultipleTypeItemClick(item: UiFilterItem)

        fun onGroupItemClick(item: UiFilterItem)

        fun onClearItemClick(item: UiFilterItem) {}
    }
}
