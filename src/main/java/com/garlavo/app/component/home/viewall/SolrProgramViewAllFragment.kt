/*
 * Shows a paged list of programs loaded through a SolrProgramPresenter, fed either by a search or
 * by navigation criteria, as chosen by the inherited mSourceMode. Loads go to the presenter, and
 * its onSolrProgramLoaded callback keeps the page in currentResponse, sets the refresh, loading
 * and more-data flags, and fills the adapter. onLoadMore advances the offset from that stored
 * page. Each row is bound through data binding with a RowDataProgram, and a tap opens the program
 * detail screen.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.BR
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrProgramPresenter
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView

open class SolrProgramViewAllFragment : BaseSolrViewAllFragment<NLCProgram>(), SolrProgramPassiveView {

    /**
     * Each factory puts a single argument under either the search key or the navigation key, and a
     * null value is stored as well.
     */
    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): SolrProgramViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.search", nlcSearch)

            val fragment = SolrProgramViewAllFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): SolrProgramViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)

            val fragment = SolrProgramViewAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built on first access, which can be the destroy call in onDestroyView if nothing was ever
     * loaded.
     */
    private val mSolrProgramPresenter by lazy {
        SolrProgramPresenter(this)
    }

    /**
     * Holds the last page received, or null before any page. While it is null, onLoadMore returns
     * without requesting anything.
     */
    var currentResponse: NLSolrProgramResponse? = null

    // source mode 1 = search, 2 = navigation
    override fun getAdapterLayoutId(viewType: Int): Int {
        // Search mode gets its own row layout. Navigation mode and any other mode value fall back
        // to the regular program layout.
        return when (mSourceMode) {
            1 -> ItemStyleManage.getSearchProgramItemLayoutId(itemLayoutStyle)
            2 -> ItemStyleManage.getProgramItemLayoutId(itemLayoutStyle)
            else -> ItemStyleManage.getProgramItemLayoutId(itemLayoutStyle)
        }
    }

    override fun onLoadMore() {
        if (currentResponse == null) {
            return
        }

        when(mSourceMode) {
            1 -> {
                // The new start is the previous start plus the programs actually returned, so
                // start 0 with 20 programs becomes 20. The shared criteria object is overwritten
                // before it is sent again.
                mNlcSearch!!.solrCriteria!!.start = currentResponse!!.start + currentResponse!!.programs.size
                loadDataBySearch(mNlcSearch)
            }

            2 -> {
                val solrCriteria = mNavigationSolrCriteria!!

                solrCriteria.start = currentResponse!!.start + currentResponse!!.programs.size

                loadDataBySolrCriteria(solrCriteria)
            }
        }
    }

    override fun loadDataBySearch(nlcSearch: NLCSearch?) {
        if (nlcSearch == null) {
            return
        }

        // The criteria, path and replaceQuery are read from the stored mNlcSearch; the argument is
        // only checked for null.
        val solrCriteria = mNlcSearch!!.solrCriteria!!
        val solrPath = mNlcSearch!!.solrPath
        mSolrProgramPresenter.loadSolrProgram(solrCriteria, solrPath, mNlcSearch!!.replaceQuery)
    }

    override fun loadDataBySolrCriteria(solrCriteria: SolrCriteria?) {
        if (solrCriteria == null) {
            return
        }
        mSolrProgramPresenter.loadSolrProgram(solrCriteria)
    }

    override fun onSolrProgramLoaded(response: NLSolrProgramResponse) {
        currentResponse = response
        setRefreshing(false)
        setLoading(false)

        // With start 20, rows 20 and numFound 30, 40 is not below 30, so no further page is
        // offered. With numFound 50, more pages remain.
        val hasMoreData = (response.start + response.solrResponseHeader.params.rows) < response.numFound

        if (hasMoreData) {
            setMore(true)
        } else {
            setMore(false)
        }

        // The second argument is true for every page after the first.
        setAdapterData(response.programs.toMutableList(), response.start > 0)

        // If no rows are left after the update, the error state is shown with a null cause.
        if (recyclerAdapter?.itemCount == 0) {
            onError(null)
        } else {
            showContent()
        }
    }

    override fun onItemClickListener(view: View, position: Int) {
        if (recyclerAdapter == null) {
            return
        }

        // position is used directly as an index into the adapter's data list.
        val nlcProgram = recyclerAdapter!!.mDataList[position]
        openProgramDetailPage(nlcProgram)
    }

    open fun openProgramDetailPage(program: NLCProgram) {
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!,
            SolrProgramViewAllFragment::class.java.simpleName, program)
    }

    override fun onAdapterBindViewHolder(vh: BaseViewHolder?, position: Int) {
        if (vh == null) {
            return
        }

        val view = vh.itemView
        val nlcProgram = recyclerAdapter!!.mDataList[position]

        val rowDataProgram = RowDataProgram(nlcProgram)
        // Binds the row view, sets BR.data and flushes the bindings right away so the row is
        // filled before it is drawn.
        val dataBind = DataBindingUtil.bind<ViewDataBinding>(view)
        dataBind?.setVariable(BR.data, rowDataProgram)
        dataBind?.executePendingBindings()
    }

    override fun onDestroyView() {
        // Destroys the presenter first, then lets the base class finish tearing down the view.
        mSolrProgramPresenter.destroy()
        super.onDestroyView()
    }
}
