/*
 * Shows a category's sub-categories as a vertical grid whose column count and decoration both come
 * from getItemCount(). Grid setup runs right after the base onViewCreated. When the first page of
 * categories is set, focus moves onto the grid. The loading footer is switched off.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.category

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.category.SubCategoryListFragment
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.espnplayer.android.R

class AppSubCategoryListFragment : SubCategoryListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLayoutManagerInner()
    }

    private fun setLayoutManagerInner() {
        // Because the span and the decoration both read getItemCount(), changing that one value
        // keeps the columns and spacing in step.
        setLayoutManager(GridLayoutManager(requireContext(), getItemCount(), RecyclerView.VERTICAL, false))
        recyclerView?.addItemDecoration(
            RecyclerItemDecoration(
                dpToPx(getGridDeviceSpace()),
                getItemCount(),
                true
            )
        )
    }

    override fun setData(dataList: List<NLCCategory>) {
        super.setData(dataList)
        // Move focus to the grid once the first page has been shown
        if (mPageNumber == 1) {
            // Posted so that focus is requested after the new items have been handed to the list,
            // not while they are still being set.
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    private fun getGridDeviceSpace(): Float {
        // 8 dp between cells, converted to pixels by dpToPx.
        return 8f
    }

    private fun getItemCount(): Int {
        // Four columns, used for both the span count and the decoration.
        return 4
    }

    override fun enableLoadingFooter(): Boolean {
        return false
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_sub_category_list_tv
    }
}
