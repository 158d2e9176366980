/*
 * Wraps a filter entry for display, linking each row to its parent and child rows to form the
 * three-level group tree described below, with expansion and loading flags held per row.
 */
package com.garlavo.app.component.common.widgets.filter.bean

/**
 * 仅用于UI展示
 *
 * 分组格式的有3层：
 *
 *      第1层（GroupView）： 包括两种类型
 *              1. viewType(VIEW_TYPE_GROUP_NORMAL) ：分组标题，存于extraItems
 *              2. view(viewType=VIEW_TYPE_GROUP_SWITCH) ： 开关类型的分组，可直接选中的分组
 *
 *      第2层（GroupItemView） :其他Item的类型归类为二层（GroupItemView）,最底层（Item又归类为第三层格式）,且更高一层的
 *          parentItem属性指向第二层Item，第二层Item的extraItems拥有该层所有子Items，他们为统一等级Item
 *
 *      第3层 Item
 *          1. viewType  不为 VIEW_TYPE_GROUP_NORMAL (0) 且 部位 VIEW_TYPE_GROUP_SWITCH (1)，
 *          2. parentItem非空，没有 extraItems ， 即 extraItems为空
 */
class UiFilterItem(
        val originItem: IFilterItem?,
        val viewType: Int,
        val parentItem: UiFilterItem? = null,
        val extraItems: MutableList<UiFilterItem> = mutableListOf<UiFilterItem>(),
        val isGroup: Boolean = false,
        var isExpanded: Boolean = false,
        var isLoading: Boolean = false) {

    companion object {
        const val VIEW_TYPE_GROUP_NORMAL = 0
        const val VIEW_TYPE_GROUP_SWITCH = 1

        /**
         * Values from 2 upward are item-level rows; only 0 and 1 mark first-level group rows.
         */
        const val VIEW_TYPE_ITEM_LOADING = 2
        const val VIEW_TYPE_ITEM_CLEAR = 3
        const val VIEW_TYPE_ITEM_RADIO = 4
        const val VIEW_TYPE_ITEM_CHECK_BOX = 5
        const val VIEW_TYPE_ITEM_SWITCH = 6
        const val VIEW_TYPE_ITEM_TICK = 7

        /**
         * Sits well outside the 0 to 7 range used by the known row types.
         */
        const val VIEW_TYPE_ITEM_UNKNOWN = 100
    }

    /**
     * Flips only this row's flag; extraItems and any displayed list are left unchanged.
     */
    fun toggleExpand() {
        this.isExpanded = !this.isExpanded
    }
}
