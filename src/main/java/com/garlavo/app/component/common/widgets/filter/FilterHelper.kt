/*
 * Helper functions over a tree of IFilterItem nodes, each with an id, an isSelected flag, an
 * actionType and an optional child list, and over the UiFilterItem rows that display them. Tree
 * functions recurse depth first to clone, search, prune to selections, collect leaves or clear
 * selections. UI functions build a row with composeUiFilterItem, list a group's rows with
 * composeSubUiItems and pick view types with getUiType. Rows keep a parentItem link so
 * findGroupItem can climb back to their group.
 */
package com.garlavo.app.component.common.widgets.filter

import com.garlavo.app.component.common.widgets.filter.bean.EndeavorFilterStyle
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import com.garlavo.app.component.common.widgets.filter.bean.UiFilterItem

object FilterHelper {

    /**
     * 深度克隆
     */
    fun deepClone(item: IFilterItem): IFilterItem {
        // The copy's child list is replaced by recursively cloned children; a null child list
        // stays null.
        val root = item.clone()
        root.items = root.items?.map {
            deepClone(it)
        }
        return root
    }

    /**
     * 递归查找过滤器项
     * @param id 要查找的特定过滤器项的唯一标识符。
     * @param items 包含可能的过滤器项的列表。
     * @return 如果找到特定过滤器项，则返回该过滤器项；否则返回 null。
     */
    fun findItemRecursion(id: String, items: List<IFilterItem>): IFilterItem? {
        // Returns the first match in depth-first pre-order across the roots, so with duplicate ids
        // the earliest one wins; an empty list gives null.
        for (item in items) {
            val curr = findItemRecursion(id, item)
            if (curr != null) {
                return curr
            }
        }
        return null
    }

    /**
     * 递归查找过滤器项
     */
    private fun findItemRecursion(id: String, item: IFilterItem): IFilterItem? {
        if (item.id == id) {
            return item
        }
        val currentItems = item.items ?: return null
        for (subItem in currentItems) {
            val curr = findItemRecursion(id, subItem)
            if (curr != null) {
                return curr
            }
        }
        return null
    }


    /**
     * 通过复杂的内容实体[UiFilterItem]合成组：查找组项。
     */
    fun findGroupItem(item: UiFilterItem?): UiFilterItem? {
        // A group passed in is returned itself; the result is null when item is null or no
        // ancestor is a group.
        var parent = item
        while (parent != null && !parent.isGroup) {
            parent = parent.parentItem
        }
        return parent
    }

    /**
     * 合成子的内容项
     */
    fun composeSubUiItems(groupItem: UiFilterItem, itemStyle: EndeavorFilterStyle): List<UiFilterItem> {
        // Extra rows such as the clear entry come first, then one non-group row per origin child,
        // each parented to groupItem. One extra and three children give four rows, the same number
        // getSubUiItemsCount returns.
        val result = ArrayList<UiFilterItem>()
        result.addAll(groupItem.extraItems)
        groupItem.originItem?.items?.let {
            result.addAll(it.map { item ->
                UiFilterItem(
                    item,
                    getUiType(item, false, itemStyle),
                    groupItem
                )
            })
        }
        return result
    }

    /**
     * 获取子ui内容项的总数
     */
    fun getSubUiItemsCount(groupItem: UiFilterItem): Int {
        val originCount = groupItem.originItem?.items?.size ?: 0
        return originCount + groupItem.extraItems.size
    }

    /**
     * 根据[actionType]确定UI的[UiFilterItem.type]和排列的布局类型。
     * 当确定它不是组类型时，它包括4, 5, 6, 7。
     */
    fun getUiType(
        item: IFilterItem,
        isGroup: Boolean = false,
        filterItemStyle: EndeavorFilterStyle
    ): Int {
        // For groups, "switch" gives 1 and anything else 0. For rows, StyleBlueTick maps both
        // "single" and "multiple" to 7, otherwise they give 4 and 5; "switch" is 6 and any other
        // actionType is 100.
        val actionType = item.actionType
        return if (isGroup) {
            if (actionType == "switch") 1 else 0
        } else {
            when (actionType) {
                "single" -> if (filterItemStyle == EndeavorFilterStyle.StyleBlueTick) 7 else 4

                "multiple" -> if (filterItemStyle == EndeavorFilterStyle.StyleBlueTick) 7 else 5

                "switch" -> 6

                else -> 100
            }
        }
    }

    fun getSelectedItems(dataList: List<IFilterItem>, isClone: Boolean = true): List<IFilterItem> {
        return dataList.mapNotNull {
            pickUpSelectedItems(it, isClone)
        }
    }

    private fun pickUpSelectedItems(item: IFilterItem, isClone: Boolean): IFilterItem? {
        // A kept node retains only children that lead to a selection, even when the node itself is
        // selected. For example, an unselected A with a selected child B and an unselected child C
        // becomes A with items [B].
        if (!hasSelection(item)) {
            return null
        }
        val subItems = item.items
        // With isClone false the input node itself is returned, and its items list is overwritten
        // with the pruned one.
        val origin = if (isClone) item.clone() else item
        if (subItems.isNullOrEmpty()) {
            return origin
        }
        origin.items = subItems.mapNotNull {
            pickUpSelectedItems(it, isClone)
        }
        return origin
    }

    fun hasSelection(item: IFilterItem): Boolean {
        return if (item.isSelected) {
            true
        } else {
            if (item.items?.any { hasSelection(it) } == true) {
                true
            } else {
                false
            }
        }
    }

    /**
     * Only group rows are scanned, and only selected leaves count; a selected parent with no
     * selected leaf adds nothing.
     */
    fun getSelectedLeafItems(dataList: List<UiFilterItem>, isClone: Boolean = true): List<IFilterItem> {
        return dataList.filter { it.isGroup }
            .mapNotNull { it.originItem }
            .flatMap { getLeafItems(it, isClone, true) }
    }

    fun getLeafItems(data: UiFilterItem): List<IFilterItem> {
        // Returns all leaves, selected or not, without cloning; a row without an origin gives an
        // empty list.
        return data.originItem?.let { originItem ->
            getLeafItems(originItem, false, false)
        } ?: ArrayList()
    }

    private fun getLeafItems(item: IFilterItem, isClone: Boolean, onlySelected: Boolean): List<IFilterItem> {
        val result = ArrayList<IFilterItem>()
        val items = item.items
        // A node with a null or empty child list is a leaf; any other node only passes on its
        // children's leaves and never appears itself.
        if (items.isNullOrEmpty()) {
            if (!onlySelected || item.isSelected) {
                result.add(if (isClone) item.clone() else item)
            }
        } else {
            result.addAll(items.flatMap {
                getLeafItems(it, isClone, onlySelected)
            })
        }
        return result
    }

    fun clearSelectionRecursion(items: List<UiFilterItem>?) {
        // Rows without an origin item, such as clear entries, are skipped.
        items?.mapNotNull { it.originItem }
            ?.forEach {
                clearSelectionRecursion(it)
            }
    }

    fun clearSelectionRecursion(root: UiFilterItem?) {
        clearSelectionRecursion(root?.originItem)
    }

    fun clearSelectionRecursion(root: IFilterItem?) {
        if (root == null) {
            return
        }
        // Unselects every node in the subtree, not only the leaves.
        root.isSelected = false
        root.items?.forEach {
            clearSelectionRecursion(it)
        }
    }

    fun groupHasSelection(item: UiFilterItem?): Boolean {
        // True if anything under the enclosing group's origin is selected, not only this row.
        return item?.let { findGroupItem(it) }?.originItem?.let { hasSelection(it) } ?: false
    }

    /**
     * 组合 UiFilterItem
     */
    fun composeUiFilterItem(
        item: IFilterItem,
        isGroup: Boolean,
        itemStyle: EndeavorFilterStyle,
        expandGroup: Boolean = false,
        supportClear: Boolean = false
    ): UiFilterItem {
        val uiFilterItem = UiFilterItem(
            originItem = item,
            viewType = getUiType(item, isGroup, itemStyle),
            isGroup = isGroup,
            isExpanded = expandGroup
        )
        // The clear entry is added to extraItems, so composeSubUiItems lists it before the
        // origin's children.
        if (supportClear) {
            uiFilterItem.extraItems.add(composeClearFilterItem(uiFilterItem))
        }
        return uiFilterItem
    }

    private fun composeClearFilterItem(parentItem: UiFilterItem): UiFilterItem {
        return UiFilterItem(
            originItem = null,
            viewType = 3,
            parentItem = parentItem
        )
    }
}
