/*
 * Shows the fragment returned by createSearchFragment as the primary fragment, registers itself as
 * that fragment's close callback, and finishes when the fragment reports that the search page has
 * closed.
 */
package com.garlavo.app.component.search

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity

open class SearchActivity : BaseComponentActivity(), CloseCallBack {
    override fun getActivityLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val searchFragment = createSearchFragment()
        searchFragment.setCloseCallBack(this)
        showPrimaryFragment(searchFragment, "")
    }

    /**
     * Subclasses can return another SearchMasterFragment, which is wired up the same way.
     */
    open fun createSearchFragment(): SearchMasterFragment {
        return SearchMasterFragment.newInstance()
    }

    override fun onSearchPageClose() {
        finish()
    }

}
