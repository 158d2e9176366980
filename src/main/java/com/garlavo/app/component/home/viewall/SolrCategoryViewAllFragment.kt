/*
 * Shows a paged list of categories from a Solr-backed query, started either from a search or from
 * a navigation entry. The fragment asks its presenter for a page, and the presenter calls back
 * into onSolrCategoryLoaded, which stores the response, updates the refresh, loading and
 * more-pages flags, and fills the adapter. onLoadMore depends on that stored response: it moves
 * the query's start offset past the items already received and requests the next page through the
 * same load path. Each row is bound through data binding to a RowDataCategory, and a click opens
 * that category's detail screen.
 */
package com.garlavo.app.component.home.viewall

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.BR
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.presenter.SolrCategoryPresenter
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.ui.passiveview.SolrCategoryPassiveView

open class SolrCategoryViewAllFragment : BaseSolrViewAllFragment<NLCCategory>(), SolrCategoryPassiveView {

    companion object {
        /**
         * Stores the search under the search argument key, as the counterpart of the navigation
         * factory below.
         */
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch): SolrCategoryViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.search", nlcSearch)
            val fragment = SolrCategoryViewAllFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation): SolrCategoryViewAllFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
            val fragment = SolrCategoryViewAllFragment()
            fragment.arguments = args
            return fragment
        }

    }

    var currentResponse: NLSolrCategoryResponse? = null
    /**
     * Created on first use with this fragment as its passive view, so results come back through
     * onSolrCategoryLoaded.
     */
    private val mSolrCategoryPresenter: SolrCategoryPresenter by lazy {
        SolrCategoryPresenter(this)
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return ItemStyleManage.getCategoryItemLayoutId(itemLayoutStyle)
    }

    override fun onLoadMore() {
        // Does nothing until a first page has arrived, because the next offset is derived from the
        // last response.
        currentResponse?.run {
            when (mSourceMode) {
                // source is a search
                1 -> {
                    // The next offset is the previous offset plus the items received, e.g. start
                    // 20 with 20 categories gives start 40.
                    mNlcSearch!!.solrCriteria!!.start = currentResponse!!.start + currentResponse!!.categories.size
                    loadDataBySearch(mNlcSearch)
                }
                // source is a navigation
                2 -> {
                    mNavigationSolrCriteria!!.start = currentResponse!!.start + currentResponse!!.categories.size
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
        // Sends the criteria, Solr path and replace-query value of the stored search, not of the
        // parameter, which only serves as the null check.
        mSolrCategoryPresenter.loadSolrCategory(mNlcSearch!!.solrCriteria!!, mNlcSearch!!.solrPath, mNlcSearch!!.replaceQuery)
    }

    override fun loadDataBySolrCriteria(solrCriteria: SolrCriteria?) {
        if (solrCriteria == null) {
            return
        }
        mSolrCategoryPresenter.loadSolrCategory(solrCriteria)
    }

    override fun onSolrCategoryLoaded(response: NLSolrCategoryResponse) {
        currentResponse = response
        setRefreshing(false)
        setLoading(false)
        // There are no more pages once the requested window reaches the total, e.g. start 40 plus
        // 20 rows is 60, and 60 >= 55 found ends paging.
        if (response.start + response.solrResponseHeader.params.rows >= response.numFound) {
            setMore(false)
        } else {
            setMore(true)
        }
        // The second argument is true for every page after the first, since only the first page
        // has start 0.
        setAdapterData(response.categories.toMutableList(), response.start > 0)
        // An empty list after loading is shown through the error path rather than as empty
        // content.
        if (recyclerAdapter != null && recyclerAdapter!!.itemCount == 0) {
            onError(null)
        } else
            showContent()
    }

    override fun onItemClickListener(view: View, position: Int) {
        recyclerAdapter?.let {
            ActivityNavigationManager.linkToCategoryDetailActivity(
                this@SolrCategoryViewAllFragment.activity!!,
                (it.mDataList[position] as NLCCategory)
            )
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val categoryItemView = holder.itemView
        // Casts the adapter's item at this position to a category and wraps it in row data for the
        // layout's data variable.
        val dataObj = (recyclerAdapter!!.mDataList[position] as NLCCategory)
        val rowDataCategory = RowDataCategory(dataObj)
        val categoryViewBinding = DataBindingUtil.bind<ViewDataBinding>(categoryItemView)
        categoryViewBinding?.setVariable(BR.data, rowDataCategory)
        // Applies the binding at once rather than on the next frame, so a recycled view does not
        // briefly show the old row.
        categoryViewBinding?.executePendingBindings()
    }


    override fun onDestroyView() {
        // Stops the presenter before the view is torn down, so late results are not delivered to a
        // view that is gone.
        mSolrCategoryPresenter.destroy()
        super.onDestroyView()
    }

}
