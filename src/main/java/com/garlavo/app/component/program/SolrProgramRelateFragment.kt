/*
 * Loads programs related to the current program from a Solr feed, one page at a time, and fetches
 * more as the user scrolls. changeProgram resets the list and the paging state.
 * loadSolrRelatePrograms builds a query that starts after the items the last response covered. The
 * presenter then calls onSolrProgramLoaded, onError or onNoConnectionError. The scroll listener
 * and these callbacks share isLoadingData and currentResponse, so no second request starts while
 * one is pending, and paging stops once numFound is reached.
 */
package com.garlavo.app.component.program

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrProgramPresenter
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView
import com.garlavo.engine.application.manager.ConfigurationManager

open class SolrProgramRelateFragment : ProgramRelateFragment(), SolrProgramPassiveView {
    private var currentResponse: NLSolrProgramResponse? = null
    private var isLoadingData: Boolean = false
    /**
     * Created on first use with this fragment as its view; it is destroyed in onDestroyView.
     */
    private val mSolrProgramPresenter: SolrProgramPresenter by lazy { SolrProgramPresenter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    /**
     * manual load can not rv, add onScrollListener nested_sc_view
     */
    open fun initComponents() {
        // post defers the work until the list view is attached; the scroll view is looked up in
        // the hosting activity, not in this fragment.
        recyclerView?.post {
            val sc = activity?.findViewById<NestedScrollView>(R.id.detail_nested_scrollview)
            sc?.setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                //  sc滚动时，判断是否到了底部
                if (isLoadingData) return@setOnScrollChangeListener //  正在加载数据
                if (!hasMoreData()) return@setOnScrollChangeListener //  没有更多数据

                val rv = recyclerView
                val lm = rv?.layoutManager
                val count = lm?.childCount ?: 0
                // With 10 children, the listener checks the view at position 8 and loads the next
                // page once that view's top is above the bottom of the screen.
                if (count < 4) return@setOnScrollChangeListener //  子项不足4个
                val target = lm?.findViewByPosition(count - 2)
                val loc = IntArray(2) { 0 }
                target?.getLocationOnScreen(loc)
                // loc[1] is the on-screen y coordinate of the view's top edge.
                val isOnView = loc[1] < resources.displayMetrics.heightPixels
                if (isOnView) {
                    if (hasMoreData()) loadSolrRelatePrograms(mNLCProgram)
                }
            }
        }
    }

    override fun changeProgram(nlcProgram: NLCProgram?, isDetail: Boolean) {
        // An equal seoName, including both being null, counts as the same program, so nothing is
        // reset or reloaded.
        if (TextUtils.equals(nlcProgram?.seoName, mNLCProgram?.seoName)) return
        setLoading(true)
        mNLCProgram = nlcProgram
        mRelatePrograms.clear()
        recyclerAdapter?.mDataList?.clear()
        recyclerAdapter?.notifyDataSetChanged()
        if (!isDetail) {
            showLoading()
        } else {
            showContent()
        }
        // Clearing the response makes the next query start at 0, and hasMoreData stays false until
        // the first page arrives.
        currentResponse = null
        loadSolrRelatePrograms(mNLCProgram)
    }

    open fun loadSolrRelatePrograms(nlcProgram: NLCProgram?) {
        isLoadingData = true
        val solrCriteria = SolrCriteria()
        solrCriteria.q = "pid:${nlcProgram?.getNLSProgram()?.id}"
        if (currentResponse == null) {
            solrCriteria.start = 0
        } else {
            // For example, start 20 with 10 programs gives a next start of 30.
            solrCriteria.start = currentResponse!!.start + currentResponse!!.programs.size
        }
        loadProgram(solrCriteria)
    }

    open fun loadProgram(solrCriteria: SolrCriteria) {
        mSolrProgramPresenter.loadSolrProgram("nl.feed.solr.program.related", solrCriteria)
    }

    override fun onSolrProgramLoaded(response: NLSolrProgramResponse) {
        isLoadingData = false
        currentResponse = response

        setLoading(false)
        val list = response.programs.toMutableList()
        mRelatePrograms.addAll(list)
        // The flag is true for any page after the first.
        setAdapterData(list, response.start > 0)
        // If the adapter is still empty after this page, a localized no-content message is shown
        // instead of the list.
        if (recyclerAdapter?.itemCount == 0) {
            val msg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")
            showErrorMsg(msg)
        } else {
            showContent()
        }
    }

    override fun onError(error: Throwable?) {
        super.onError(error)
        isLoadingData = false
    }

    override fun onNoConnectionError(errorMsg: String) {
        super.onNoConnectionError(errorMsg)
        isLoadingData = false
    }

    private fun hasMoreData(): Boolean {
        // A null response gives false; start 20 with 10 programs and numFound 30 also gives false,
        // which ends paging.
        return if (currentResponse == null) false else currentResponse!!.start + currentResponse!!.programs.size < currentResponse!!.numFound
    }

    override fun onDestroyView() {
        mSolrProgramPresenter.destroy()
        super.onDestroyView()
    }
}
