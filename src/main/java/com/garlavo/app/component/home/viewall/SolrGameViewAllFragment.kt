/*
 * Shows a paged list of games loaded through a SolrGamePresenter, fed either by a search
 * (NLCSearch) or by navigation criteria (SolrCriteria), as chosen by the inherited mSourceMode. A
 * load call goes to the presenter, which answers through onSolrGameLoaded. That callback stores
 * the page in currentResponse, updates the refresh, loading and more-data flags, and hands the
 * games to the adapter. onLoadMore then uses currentResponse to work out the next offset and
 * repeats the same kind of load.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.BR
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrGamePresenter
import com.garlavo.app.core.response.NLSolrGameResponse
import com.garlavo.app.core.ui.passiveview.SolrGamePassiveView

open class SolrGameViewAllFragment : BaseSolrViewAllFragment<NLCGame>(), SolrGamePassiveView {

    /**
     * Each factory stores exactly one argument, under either the search key or the navigation key,
     * and a null value is still put under its key.
     */
    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): SolrGameViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.search", nlcSearch)

            val fragment = SolrGameViewAllFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): SolrGameViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)

            val fragment = SolrGameViewAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val mSolrGamePresenter by lazy {
        SolrGamePresenter(this)
    }

    /**
     * Holds the last page received. It stays null until the first onSolrGameLoaded, and onLoadMore
     * does nothing while it is null.
     */
    var currentResponse: NLSolrGameResponse? = null

    override fun getAdapterLayoutId(viewType: Int): Int {
        return ItemStyleManage.getGameItemLayoutId(itemLayoutStyle)
    }

    /**
     * The next offset is this page's start plus the number of games it actually returned, so start
     * 20 with 20 games requests start 40. The criteria object is changed in place and reused for
     * the request.
     */
    override fun onLoadMore() {
        if (currentResponse == null) {
            return
        }
        // source mode 1 = search, 2 = navigation
        when (mSourceMode) {
            1 -> {
                mNlcSearch!!.solrCriteria!!.start = currentResponse!!.start + currentResponse!!.games.size
                loadDataBySearch(mNlcSearch)
            }

            2 -> {
                val solrCriteria = mNavigationSolrCriteria!!

                solrCriteria.start = currentResponse!!.start + currentResponse!!.games.size

                loadDataBySolrCriteria(solrCriteria)
            }
        }
    }

    override fun loadDataBySearch(nlcSearch: NLCSearch?) {
        if (nlcSearch == null) {
            return
        }

        val solrCriteria = nlcSearch.solrCriteria!!
        mSolrGamePresenter.loadSolrGame(solrCriteria, nlcSearch.solrPath, nlcSearch.replaceQuery)
    }

    override fun loadDataBySolrCriteria(solrCriteria: SolrCriteria?) {
        if (solrCriteria == null) {
            return
        }
        mSolrGamePresenter.loadSolrGame(solrCriteria)
    }

    override fun onSolrGameLoaded(response: NLSolrGameResponse) {
        currentResponse = response
        setRefreshing(false)
        setLoading(false)

        // With start 0, rows 20 and numFound 45, 20 < 45, so more pages exist. At start 40 the sum
        // is 60, which is not below 45, so paging stops. rows comes from the echoed request
        // header, not from games.size.
        val hasMoreData = (response.start + response.solrResponseHeader.params.rows) < response.numFound

        if (hasMoreData) {
            setMore(true)
        } else {
            setMore(false)
        }

        // The flag is false only for the first page (start 0).
        setAdapterData(response.games.toMutableList(), response.start > 0)

        // If the adapter is empty after the update, the error view is shown with no exception.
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

        val nlcGame = recyclerAdapter!!.mDataList[position]
        openGameDetailPage(nlcGame)
    }

    open fun openGameDetailPage(game: NLCGame) {
        ActivityNavigationManager.linkToGameDetailActivity(activity!!,
            SolrGameViewAllFragment::class.java.simpleName, game)
    }

    override fun onAdapterBindViewHolder(vh: BaseViewHolder?, position: Int) {
        if (vh == null) {
            return
        }

        val view = vh.itemView
        val nlcGame = recyclerAdapter!!.mDataList[position]

        val rowDataGame = RowDataGame(nlcGame)
        // bind gives the view's binding. Setting BR.data to a RowDataGame and executing the
        // pending bindings applies the row at once instead of on the next frame.
        val dataBind = DataBindingUtil.bind<ViewDataBinding>(view)
        dataBind?.setVariable(BR.data, rowDataGame)
        dataBind?.executePendingBindings()
    }

    override fun onDestroyView() {
        // Destroys the presenter before the base class tears the view down. Because the presenter
        // is lazy, it is created here if no load ever ran.
        mSolrGamePresenter.destroy()
        super.onDestroyView()
    }
}
