/*
 * Shows a paged list of channel EPG entries from a Solr-backed query, started either from a search
 * or from a navigation entry. Loading goes through a lazily created presenter, which reports back
 * through onSolrEpgLoaded. That callback stores the response, updates the refresh, loading and
 * more-pages flags, and fills the adapter. onLoadMore uses the stored response to move the start
 * offset past the entries already received and then requests the next page. Rows are bound to
 * RowDataEpg through data binding, and a click opens the channel detail screen.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.BR
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrEpgPresenter
import com.garlavo.app.core.response.NLSolrEpgResponse
import com.garlavo.app.core.ui.passiveview.SolrEpgPassiveView

open class SolrEpgViewAllFragment : BaseSolrViewAllFragment<NLCChannelEpg>(), SolrEpgPassiveView {

    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch): SolrEpgViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.search", nlcSearch)
            val fragment = SolrEpgViewAllFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation): SolrEpgViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
            val fragment = SolrEpgViewAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var currentResponse: NLSolrEpgResponse? = null
    /**
     * Created on first use with this fragment as its passive view, so results arrive through
     * onSolrEpgLoaded.
     */
    private val mSolrEpgPresenter: SolrEpgPresenter by lazy {
        SolrEpgPresenter(this)
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return ItemStyleManage.getEpgItemLayoutId(itemLayoutStyle)
    }

    override fun onLoadMore() {
        // Nothing happens before the first response, because the next offset is computed from it.
        currentResponse?.run {
            when (mSourceMode) {
                // source is a search
                1 -> {
                    // For example, a page at start 0 that held 20 entries moves the search
                    // criteria to start 20.
                    mNlcSearch!!.solrCriteria!!.start = currentResponse!!.start + currentResponse!!.epgs.size
                    loadDataBySearch(mNlcSearch)
                }
                // source is a navigation
                2 -> {
                    mNavigationSolrCriteria!!.start = currentResponse!!.start + currentResponse!!.epgs.size
                    loadDataBySolrCriteria(mNavigationSolrCriteria)
                }
                else -> {
                }
            }
        }

    }

    override fun loadDataBySearch(nlcSearch: NLCSearch?) {
        if (nlcSearch == null) {
            return
        }
        // Uses the stored search's criteria, path and replace-query value; the parameter serves
        // only as the null check.
        mSolrEpgPresenter.loadSolrEpg(mNlcSearch!!.solrCriteria!!, mNlcSearch!!.solrPath, mNlcSearch!!.replaceQuery)
    }

    override fun loadDataBySolrCriteria(solrCriteria: SolrCriteria?) {
        if (solrCriteria == null) {
            return
        }
        mSolrEpgPresenter.loadSolrEpg(solrCriteria)
    }

    override fun onSolrEpgLoaded(response: NLSolrEpgResponse) {
        currentResponse = response
        setRefreshing(false)
        setLoading(false)
        // Paging ends when the entries received reach the total, e.g. start 40 with 15 entries
        // gives 55, and 55 >= 55 found means no more.
        if (response.start + response.epgs.size >= response.numFound) {
            setMore(false)
        } else {
            setMore(true)
        }
        // The flag is true for any page after the first, since only the first page has start 0.
        setAdapterData(response.epgs.toMutableList(), response.start > 0)
        // An adapter that is still empty after loading goes to the error display instead of the
        // content.
        if (recyclerAdapter != null && recyclerAdapter!!.itemCount == 0) {
            onError(null)
        } else
            showContent()
    }

    override fun onItemClickListener(view: View, position: Int) {
        recyclerAdapter?.let {
            ActivityNavigationManager.linkToChannelDetailActivity(
                this@SolrEpgViewAllFragment.activity!!,
                SolrEpgViewAllFragment::class.java.simpleName,
                (it.mDataList[position] as NLCChannelEpg)
            )
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val categoryItemView = holder.itemView
        val dataObj = (recyclerAdapter!!.mDataList[position] as NLCChannelEpg)
        val rowDataCategory = RowDataEpg(dataObj)
        // Binds the row view and sets its data variable to the wrapped EPG entry, then applies the
        // binding at once so a reused view shows no stale data.
        val categoryViewBinding = DataBindingUtil.bind<ViewDataBinding>(categoryItemView)
        categoryViewBinding?.setVariable(BR.data, rowDataCategory)
        categoryViewBinding?.executePendingBindings()
    }


    override fun onDestroyView() {
        // Releases the presenter before the base class tears down the view.
        mSolrEpgPresenter.destroy()
        super.onDestroyView()
    }


    /**
     * Phone layouts use a single span.
     */
    override fun getPhoneShowSpanCount(): Int {
        return 1
    }
}
