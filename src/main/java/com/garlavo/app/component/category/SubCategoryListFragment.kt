/*
 * A sub-category list fragment built on the base category list behavior: it takes its item layout
 * from the parent fragment and redraws its items whenever authentication changes.
 */
package com.garlavo.app.component.category

import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.core.bean.NLCCategory

open class SubCategoryListFragment : BaseCategoryListFragment<NLCCategory>() {
    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_sub_category_list
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // The parent fragment must implement ICategoryParentCallback, otherwise this cast throws.
        return (parentFragment as ICategoryParentCallback).getSubCategoryLayoutId()
    }

    override fun onAuthenticate(authenticated: Boolean) {
        super.onAuthenticate(authenticated)
        recyclerAdapter?.also {
            it.notifyDataChanged()
        } ?: return
    }
}
