/*
 * Holds the current filter selection for each key in memory, can persist the selected ids to
 * shared preferences, and notifies listeners when a key's selection changes. Selections are
 * exchanged as item trees, and ids are collected from every node whose isSelected flag is set, at
 * any depth. mergeItems and mergeSelection prepare a freshly loaded group tree: the first grafts
 * in caller-provided child lists by itemsKey, and the second sets selection flags from stored ids.
 * clearSelection edits a deep copy and republishes it through setSelectedFilterItems, so listeners
 * receive both the old and the new list.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import com.garlavo.app.core.prefence.SharedPreferenceUtil
import java.util.concurrent.CopyOnWriteArrayList

object FilterDataManager {

    const val FILTER_DEFAULT_KEY = "FILTER_DEFAULT_KEY"

    private const val SP_PREFIX = "FILTER_DATA_PREFIX."

    /**
     * A plain HashMap with no locking; a null value is stored as an explicit entry for the key.
     */
    private val mSelectedFilterItems = hashMapOf<String, List<IFilterItem>?>()

    /**
     * A copy-on-write list, so adding or removing listeners never disturbs an iteration already in
     * progress.
     */
    private val mOnSelectedFiltersChangedListeners: MutableList<OnSelectedFiltersChangedListener> = CopyOnWriteArrayList()

    fun setSelectedFilterItems(key: String = FILTER_DEFAULT_KEY, selectedFilterItems: List<IFilterItem>?) {
        // The old value is captured before it is overwritten, so listeners get both lists.
        // Notification happens only when isChanged finds a difference in ids or nesting; selection
        // flags themselves are not compared.
        val previousSelectedItems = mSelectedFilterItems[key]
        mSelectedFilterItems[key] = selectedFilterItems
        if (isChanged(selectedFilterItems, previousSelectedItems))
            mOnSelectedFiltersChangedListeners.toList()
                .forEach {
                    it.onSelectedFiltersChanged(
                        key,
                        selectedFilterItems,
                        previousSelectedItems
                    )
                }
    }

    fun getSelectedFilterItems(key: String = FILTER_DEFAULT_KEY): List<IFilterItem>? = mSelectedFilterItems[key]

    /**
     * Only ids are stored, as a set, so order is lost and duplicate ids collapse. A null list
     * produces a null set, which SharedPreferences treats as removing the entry.
     */
    fun persistentSelectedFilterIds(context: Context, key: String = FILTER_DEFAULT_KEY, selectedFilterItems: List<IFilterItem>?) {
        val selectedFilterIdList = generateSelectedFilterIdList(selectedFilterItems)
        SharedPreferenceUtil.getSharedPreferences(context).edit().putStringSet(SP_PREFIX + key, selectedFilterIdList).apply()
    }

    fun getPersistentSelectedFilterIds(context: Context, key: String = FILTER_DEFAULT_KEY): Set<String>? =
        SharedPreferenceUtil.getSharedPreferences(context).getStringSet(SP_PREFIX + key, null)

    /**
     * Only groups whose itemsKey is non-null and present in the map get their children replaced,
     * followed by syncActionType. Other groups keep their items. Nothing happens if either
     * argument is null.
     */
    fun mergeItems(filterGroups: List<IFilterItem>?, filterItemsMap: Map<String, List<IFilterItem>>?) {
        if (filterGroups == null || filterItemsMap == null) return
        val toBeMergedAggregation =
            filterGroups.filterNot { it.itemsKey == null }.filter { it.itemsKey in filterItemsMap }
        toBeMergedAggregation.forEach { it.apply { items = filterItemsMap[itemsKey] }.apply { syncActionType() } }
    }

    /**
     * In-memory selection for the key takes priority. Stored ids are read only when there is no
     * in-memory entry, persistence is enabled and a context is given. This path only sets flags to
     * true and never clears one.
     */
    fun mergeSelection(key: String = FILTER_DEFAULT_KEY, filterItems: List<IFilterItem>?, context: Context? = null, isSupportPersistent: Boolean = true) {
        filterItems ?: return
        val selectedFilterIdList = getSelectedFilterIds(key, context, isSupportPersistent)
        if (selectedFilterIdList.isNullOrEmpty()) return
        mergeSelection(filterItems, selectedFilterIdList)
    }

    /**
     * @param itemId 分类id，返回false时表示没有执行操作，不影响已有列表。
     */
    fun clearSelection(key: String = FILTER_DEFAULT_KEY, itemId: String): Boolean {
        // The existence check runs on the live list, so a missing id returns false without paying
        // for a clone.
        val selectedFilterItems = getSelectedFilterItems(key) ?: return false
        FilterHelper.findItemRecursion(itemId, selectedFilterItems) ?: return false
        // The search is repeated on a copy, so the stored list stays untouched until
        // setSelectedFilterItems compares the old and new lists.
        val newList: List<IFilterItem> = selectedFilterItems.map { FilterHelper.deepClone(it) }
        val itemWithId = FilterHelper.findItemRecursion(itemId, newList) ?: return false
        FilterHelper.clearSelectionRecursion(itemWithId)
        setSelectedFilterItems(key, FilterHelper.getSelectedItems(newList, false))
        return true
    }

    /**
     * Lists are compared by id, and the outer loop always runs over the longer one. Each of its
     * ids must appear in the shorter list, and children are compared recursively. Example:
     * previous [A], current [A, B]; B is missing from previous, so the result is true. Two nulls
     * or two empty lists give false, and exactly one null gives true.
     */
    private fun isChanged(currentSelectedItems: List<IFilterItem>?, previousSelectedItems: List<IFilterItem>?): Boolean {
        if (currentSelectedItems != null && previousSelectedItems != null) {
            val currentItems = if (currentSelectedItems.size > previousSelectedItems.size) currentSelectedItems else previousSelectedItems
            val previousItems = if (currentSelectedItems.size > previousSelectedItems.size) previousSelectedItems else currentSelectedItems
            if (currentItems.isNotEmpty()) currentItems.forEach { currentItem ->
                previousItems.find { previousItem -> previousItem.id == currentItem.id }?.also { previousItem ->
                    if (isChanged(currentItem.items, previousItem.items)) return true
                } ?: return true
            }
        } else if (currentSelectedItems != previousSelectedItems) return true
        return false
    }

    /**
     * Walks every depth and sets the flag on any node whose id is in the set; existing flags are
     * never cleared.
     */
    private fun mergeSelection(filterItems: List<IFilterItem>?, selectedFilterIdList: Set<String>) {
        filterItems?.forEach {
            if (it.id in selectedFilterIdList) {
                it.isSelected = true
            }
            mergeSelection(it.items, selectedFilterIdList)
        }
    }

    private fun getSelectedFilterIds(key: String, context: Context?, isSupportPersistent: Boolean): Set<String>? {
        val selectedFilterItems = getSelectedFilterItems(key)
        return when {
            selectedFilterItems != null -> generateSelectedFilterIdList(selectedFilterItems)
            isSupportPersistent && context != null -> getPersistentSelectedFilterIds(context, key)
            else -> null
        }
    }

    /**
     * Unions the id set of each root; a null list yields null rather than an empty set.
     */
    private fun generateSelectedFilterIdList(filterItems: List<IFilterItem>?): Set<String>? =
        filterItems?.fold(hashSetOf()) { result, item -> result.apply { addAll(generateSelectedFilterIdList(item)) } }

    private fun generateSelectedFilterIdList(item: IFilterItem): Set<String> =
        hashSetOf<String>().apply {
            // A node's id is added only when its own flag is set, but its children are always
            // visited, so a selected child under an unselected parent is still collected.
            if (item.isSelected) add(item.id)
            item.items?.forEach { childItem -> addAll(generateSelectedFilterIdList(childItem)) }
        }

    @Synchronized
    fun addOnSelectedFiltersChangedListener(listener: OnSelectedFiltersChangedListener) {
        // Synchronized, so the contains check and the add happen atomically with respect to
        // removal, and each listener is registered at most once.
        if (!mOnSelectedFiltersChangedListeners.contains(listener)) {
            mOnSelectedFiltersChangedListeners.add(listener)
        }
    }

    @Synchronized
    fun removeOnSelectedFiltersChangedListener(listener: OnSelectedFiltersChangedListener) {
        mOnSelectedFiltersChangedListeners.remove(listener)
    }

    interface OnSelectedFiltersChangedListener {
        fun onSelectedFiltersChanged(key: String, currentSelectedItems: List<IFilterItem>?, previousSelectedItems: List<IFilterItem>?)
    }
}
