/*
 * Lists NLCProgram items, taking its row layout from the parent's ICategoryParentCallback and
 * refreshing rows when authentication changes.
 */
package com.garlavo.app.component.category

import androidx.annotation.LayoutRes
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCProgram

open class CategoryProgramListFragment: BaseCategoryListFragment<NLCProgram>() {

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_category_program_list
    }

    @LayoutRes
    override fun getAdapterLayoutId(viewType: Int): Int {
        // Throws ClassCastException unless the parent implements ICategoryParentCallback.
        return (parentFragment as ICategoryParentCallback).getCategoryProgramLayoutId()
    }

    override fun onAuthenticate(authenticated: Boolean) {
        super.onAuthenticate(authenticated)
        recyclerAdapter?.notifyDataChanged()
    }
}
