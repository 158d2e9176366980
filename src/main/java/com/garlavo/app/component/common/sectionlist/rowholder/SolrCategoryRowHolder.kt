/*
 * A row holder that fills its inner list with categories. For navigation sections it uses fresh
 * cached rows or else requests categories through SolrCategoryPresenter. For search sections it
 * only uses the cache. Binding and attaching both run loadData, and the presenter replies through
 * onSolrCategoryLoaded. The presenter is created lazily, bound on each attach and destroyed on
 * detach.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.presenter.SolrCategoryPresenter
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.ui.passiveview.SolrCategoryPassiveView

open class SolrCategoryRowHolder(context: Context, itemView: View) : SolrBaseRowHolder(context, itemView), SolrCategoryPassiveView {

    /**
     * Because this is lazy, the presenter is created on first use, after construction has
     * finished.
     */
    private val mSolrCategoryPresenter: SolrCategoryPresenter by lazy {
        SolrCategoryPresenter(this)
    }

    private val mContext: Context = context
    /**
     * Set by loadData, which must run before getContentLayoutId or onChildViewAttachedToWindow
     * read it.
     */
    lateinit var mSectionData: SectionData
    var mCategoryList: List<RowDataCategory> = ArrayList()

    override fun getContentLayoutId(): Int {
        return ItemStyleManage.getCategoryItemLayoutId(mSectionData.itemLayoutStyle)
    }

    override fun onSolrCategoryLoaded(response: NLSolrCategoryResponse) {
        // A null or empty response shows the no-data state and keeps the previous mCategoryList.
        if (response.categories.isNullOrEmpty()) {
            setNoData()
        } else {
            mCategoryList = response.categories.map { RowDataCategory(it) }
            setDataList(mCategoryList)
            getRecyclerView().adapter?.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        loadData(t, cacheList, cacheTime)
    }

    override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        // The presenter is rebound before loading because onDetachedFromWindow destroys it.
        mSolrCategoryPresenter.bindView(this)
        loadData(t, cacheList, cacheTime)
    }

    override fun onDetachedFromWindow() {
        mSolrCategoryPresenter.destroy()
    }

    open fun loadData(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mSectionData = t
        getRecyclerView().scrollToPosition(0)
        getRecyclerView().addOnChildAttachStateChangeListener(this)
        // The spinner is shown before the source type is checked, and only while the list has no
        // items.
        if (getRecyclerView().adapter?.itemCount == 0) {
            getLoadingView().showLoading()
        }

        // The grid is set up on every load, before any data arrives. Decorations are cleared first
        // so that spacing does not accumulate.
        if (mSectionData.isGridLayoutStyle) {
            removeAllItemDecoration()
            val layoutManager = SectionGridLayoutManager(mContext, getVerticalGridSpanCount(), RecyclerView.VERTICAL, false)
            layoutManager.setScrollEnable(false)
            getRecyclerView().layoutManager = layoutManager
            getRecyclerView().addItemDecoration(RecyclerItemDecoration(mContext.dpToPx(getGridDeviceSpace()), getVerticalGridSpanCount(), getVerticalGridSpanCount() > 1))
        }

        // Section types other than navigation and search take neither branch, so no data is set
        // for them.
        if (mSectionData is SectionDataNavigation) {
            // The cache is stale once cacheTime reaches the category resource value times 1000.
            // For example, a value of 60 gives 60000.
            if (cacheList == null || cacheTime >= mContext.resources.getInteger(R.integer.site_nav_page_solr_category_cache_time) * 1000) {
                mSolrCategoryPresenter.cancelAllRequest()
                // The source must be an NLCNavigation, or this cast throws.
                mSolrCategoryPresenter.loadSolrCategory(getSolrCriteria((mSectionData.source as NLCNavigation).solrQuery))
            } else if (cacheList.isNotEmpty()) {
                setDataList(cacheList)
                getRecyclerView().adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }

        } else if (mSectionData is SectionDataSearch) {
            // Search sections never send a request. A null or empty cache shows no data.
            if (cacheList != null && cacheList.isNotEmpty()) {
                setDataList(cacheList)
                getRecyclerView().adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        if (mSectionData.isGridLayoutStyle) {
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }
    }

    /**
     * Calling this creates the presenter if it has not been used yet.
     */
    fun getPresenter(): SolrCategoryPresenter = mSolrCategoryPresenter

}
