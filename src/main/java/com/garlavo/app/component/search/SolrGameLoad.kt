/*
 * Runs one Solr game search for the query and turns the returned games into a search section.
 * loadSolrGame resets the criteria from the query and passes them to the lazily created presenter,
 * which reports back through the passive-view callbacks. A section is delivered only when games
 * are returned. Every outcome, including errors and a lost connection, ends with
 * onRequestCallBack, so the listener sees exactly one completion per load.
 */
package com.garlavo.app.component.search

import android.content.Context
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.presenter.SolrGamePresenter
import com.garlavo.app.core.response.NLSolrGameResponse
import com.garlavo.app.core.ui.passiveview.SolrGamePassiveView

open class SolrGameLoad(
    private val query: String,
    private var nlcSearch: NLCSearch,
    private val mContext: Context,
    private val showSubTitle: Boolean,
    private val mSearchDataListener: SearchDataListener
) : SolrGamePassiveView {

    val mSolrGamePresenter: SolrGamePresenter by lazy {
        SolrGamePresenter(this)
    }

    open fun loadSolrGame() {
        // Reassigning nlcSearch makes the section built in onSolrGameLoaded use the same reset
        // criteria as the request.
        nlcSearch = SolrUtil.resetSearchSolrCriteria(nlcSearch, query)
        mSolrGamePresenter.loadSolrGame(nlcSearch.solrCriteria!!, nlcSearch.solrPath, nlcSearch.replaceQuery)
    }

    /**
     * Failures produce no section but still report completion, so the listener is not left waiting
     * for this source.
     */
    override fun onError(error: Throwable?) {
        mSearchDataListener.onRequestCallBack()
    }

    override fun onNoConnectionError(errorMsg: String?) {
        mSearchDataListener.onRequestCallBack()
    }

    override fun onSolrGameLoaded(response: NLSolrGameResponse) {
        if (!response.games.isNullOrEmpty()) {
            val sectionData = SectionDataSearch(nlcSearch, mContext, showSubTitle).apply {
                this@SolrGameLoad.query.let { this.query = it }
                rowData = response.games.map { RowDataGame(it) }
            }
            mSearchDataListener.onDateLoaded(sectionData)
        }
        mSearchDataListener.onRequestCallBack()
    }
}
