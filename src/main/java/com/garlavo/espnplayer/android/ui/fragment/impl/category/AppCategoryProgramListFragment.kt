/*
 * Shows a category's programs as a four-column vertical grid. After the base view setup it
 * installs a grid layout manager and a spacing decoration. When the first page of data arrives, it
 * moves focus to the grid. The loading footer is turned off, and the screen reuses the
 * sub-category list layout.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.category

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.category.CategoryProgramListFragment
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.espnplayer.android.R

class AppCategoryProgramListFragment : CategoryProgramListFragment(){

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated so the base setup is finished before the grid manager and
        // decoration are attached.
        setLayoutManagerInner()
    }

    private fun setLayoutManagerInner() {
        // The span count is written as 4 here, while the decoration reads getItemCount(); keep the
        // two equal if either changes.
        setLayoutManager(GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false))
        recyclerView?.addItemDecoration(
            RecyclerItemDecoration(
                dpToPx(getGridDeviceSpace()),
                getItemCount(),
                true
            )
        )
    }

    override fun setData(dataList: List<NLCProgram>) {
        super.setData(dataList)
        // Move focus to the grid once the first page has been shown
        if (mPageNumber == 1) {
            // Posting queues the focus request behind the pending data update, so the grid already
            // holds its items when it asks for focus.
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    private fun getGridDeviceSpace(): Float {
        // An 8 dp gap, which dpToPx converts to pixels before it reaches the decoration.
        return 8f
    }

    private fun getItemCount(): Int {
        return 4
    }

    override fun enableLoadingFooter(): Boolean {
        // Returning false disables the base class's loading footer for this grid.
        return false
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_sub_category_list_tv
    }
}
