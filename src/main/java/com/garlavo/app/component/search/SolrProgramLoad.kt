/*
 * Runs one Solr program search for the query and wraps the returned programs in a search section.
 * loadSolrProgram resets the criteria from the query and passes them to the lazily created
 * presenter, whose passive-view callbacks return the outcome. A section goes to the listener only
 * for a non-empty program list. Success, error and no-connection paths all finish with
 * onRequestCallBack, giving one completion signal per load.
 */
package com.garlavo.app.component.search

import android.content.Context
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.presenter.SolrProgramPresenter
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView

open class SolrProgramLoad(
    private val query: String,
    private var nlcSearch: NLCSearch,
    private val mContext: Context,
    private val showSubTitle: Boolean,
    private val mSearchDataListener: SearchDataListener
) : SolrProgramPassiveView {

    val mSolrProgramPresenter: SolrProgramPresenter by lazy {
        SolrProgramPresenter(this)
    }

    open fun loadSolrProgram() {
        // The reset NLCSearch replaces the field, so the section built on success carries the
        // criteria that were actually requested.
        nlcSearch = SolrUtil.resetSearchSolrCriteria(nlcSearch, query)
        mSolrProgramPresenter.loadSolrProgram(nlcSearch.solrCriteria!!, nlcSearch.solrPath, nlcSearch.replaceQuery)
    }

    override fun onError(error: Throwable?) {
        mSearchDataListener.onRequestCallBack()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mSearchDataListener.onRequestCallBack()
    }

    /**
     * An empty or null program list skips the section but still reaches onRequestCallBack below.
     */
    override fun onSolrProgramLoaded(response: NLSolrProgramResponse) {
        if (!response.programs.isNullOrEmpty()) {
            val sectionData = SectionDataSearch(nlcSearch, mContext, showSubTitle).apply {
                this@SolrProgramLoad.query.let { this.query = it }
                rowData = response.programs.map { RowDataProgram(it) }
            }
            mSearchDataListener.onDateLoaded(sectionData)
        }
        mSearchDataListener.onRequestCallBack()
    }
}
