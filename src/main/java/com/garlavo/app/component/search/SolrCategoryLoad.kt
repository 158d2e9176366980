/*
 * Runs one category search through SolrCategoryPresenter and reports the outcome to a
 * SearchDataListener. loadSolrCategory rewrites the search criteria for the query and asks the
 * presenter to load; the presenter answers through one of the three view callbacks. A non-empty
 * result becomes a SectionDataSearch of category rows passed to onDateLoaded. Each of the three
 * callbacks ends with onRequestCallBack, which the fragment counts toward finishing the round.
 */
package com.garlavo.app.component.search

import android.content.Context

import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.presenter.SolrCategoryPresenter
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.ui.passiveview.SolrCategoryPassiveView

open class SolrCategoryLoad(private val query:String,
                            private var nlcSearch:NLCSearch,
                            private val mContext: Context,
                            private val showSubTitle: Boolean,
                            private val mSearchDataListener: SearchDataListener
) :SolrCategoryPassiveView
{
    // Created on first use, with this object as its passive view.
    val mSolrCategoryPresenter by lazy {
        SolrCategoryPresenter(this)
    }

    // Errors still count as an answer, so the caller's round can finish.
    override fun onError(error: Throwable?) {
        mSearchDataListener.onRequestCallBack()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mSearchDataListener.onRequestCallBack()
    }

    override fun onSolrCategoryLoaded(response: NLSolrCategoryResponse) {
        val categories = response.categories
        // A null or empty category list adds no section.
        if(!categories.isNullOrEmpty()) {
            val search = SectionDataSearch(nlcSearch, mContext, showSubTitle)
            search.query = query
            search.rowData = categories.map { RowDataCategory(it) }
            mSearchDataListener.onDateLoaded(search)
        }
        mSearchDataListener.onRequestCallBack()
    }

    open fun loadSolrCategory(){
        // Replaces nlcSearch with the criteria reset for this query, so the section built later
        // uses the updated search. The criteria must be non-null afterwards, or the next line
        // throws.
        nlcSearch = SolrUtil.resetSearchSolrCriteria(nlcSearch, query)
        val solrCriteria = nlcSearch.solrCriteria!!
        mSolrCategoryPresenter.loadSolrCategory(solrCriteria, nlcSearch.solrPath,
            nlcSearch.replaceQuery)
    }

}
