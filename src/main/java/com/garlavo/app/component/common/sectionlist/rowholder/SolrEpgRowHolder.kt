/*
 * Fills one section row with EPG items, either from a cached list or from a Solr query sent
 * through a presenter. The host calls onBindViewHolder or onAttachedToWindow, and both route to
 * loadData. loadData records the section, resets the scroll position, shows a loading view when
 * the row is empty, and switches grid-style sections to a non-scrolling grid before choosing a
 * data source by section type. Navigation sections reload through the presenter when the cache is
 * missing or stale, and the response arrives in onSolrEpgLoaded, which wraps each result in
 * RowDataEpg for setDataList. The presenter is bound on attach and destroyed on detach, and
 * loadData must set mSectionData before the layout id or the child-attach callback reads it.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataEpg
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.presenter.SolrEpgPresenter
import com.garlavo.app.core.response.NLSolrEpgResponse
import com.garlavo.app.core.ui.passiveview.SolrEpgPassiveView

open class SolrEpgRowHolder(private val mContext: Context, itemView: View) : SolrBaseRowHolder(mContext, itemView), SolrEpgPassiveView {
    // Presenter
    private val mSolrEpgPresenter: SolrEpgPresenter by lazy {
        // Built lazily, so no presenter exists until a load or an attach first touches it.
        SolrEpgPresenter(this)
    }
    // Data
    lateinit var mSectionData: SectionData
    /**
     * Each successful response replaces this list rather than appending to it, so it holds only
     * the latest query's rows.
     */
    var mEpgList: MutableList<RowDataEpg> = mutableListOf()
    // Getter
    val presenter get() = mSolrEpgPresenter

    override fun getContentLayoutId(): Int {
        // Reads mSectionData, so this is valid only after loadData has run for this row.
        return ItemStyleManage.getEpgItemLayoutId(mSectionData.itemLayoutStyle)
    }

    override fun onSolrEpgLoaded(response: NLSolrEpgResponse) {
        val epgList = response.epgs

        // A null result list and an empty one both end in the no-data state rather than an empty
        // grid.
        if (epgList.isNullOrEmpty()) {
            setNoData()
        } else {
            mEpgList = epgList.map { solrEpg ->
                RowDataEpg(solrEpg)
            }.toMutableList()
            setDataList(mEpgList)
            getRecyclerView().adapter?.notifyDataSetChanged()
        }
    }
    override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        loadData(t, cacheList, cacheTime)
    }

    override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        // Rebinding here pairs with destroy on detach, so a row that scrolls back into view can
        // load again.
        mSolrEpgPresenter.bindView(this)
        loadData(t, cacheList, cacheTime)
    }

    override fun onDetachedFromWindow() {
        mSolrEpgPresenter.destroy()
    }

    open fun loadData(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mSectionData = t

        getRecyclerView().scrollToPosition(0)
        getRecyclerView().addOnChildAttachStateChangeListener(this)

        // When there is no adapter, the comparison is null == 0, which is false, so no loading
        // view is shown.
        if (getRecyclerView().adapter?.itemCount == 0) {
            //show loading view
            getLoadingView().showLoading()
        }

        if (mSectionData.isGridLayoutStyle) {
            // Old decorations are cleared first so that repeated binds do not stack spacing on the
            // same RecyclerView.
            removeAllItemDecoration()
            getRecyclerView().layoutManager = SectionGridLayoutManager(mContext, getVerticalGridSpanCount(), RecyclerView.VERTICAL, false).apply {
                setScrollEnable(false)
            }
            getRecyclerView().addItemDecoration(RecyclerItemDecoration(mContext.dpToPx(getGridDeviceSpace()), getVerticalGridSpanCount(), getVerticalGridSpanCount() > 1))
        }

        // 判断数据源类型
        when (mSectionData) {
            is SectionDataNavigation -> {
                // 在有效缓存时间内，使用缓存数据，否则需要重新加载网络数据
                if (cacheList == null || cacheTime >= mContext.resources.getInteger(R.integer.site_nav_page_solr_epg_cache_time)*1000) {
                    // 先取消上一次请求
                    mSolrEpgPresenter.cancelAllRequest()
                    // Reached when no cache was passed or the cache has aged to the limit: with
                    // the resource set to 300, a cacheTime of 300000 or more queries again, while
                    // 299999 reuses the cache. The source is cast to NLCNavigation, so a
                    // navigation section must carry that type.
                    mSolrEpgPresenter.loadSolrEpg(getSolrCriteria((mSectionData.source as NLCNavigation).solrQuery))
                } else {
                    // 使用缓存数据
                    if (cacheList.isNotEmpty()) {
                        setDataList(cacheList)
                        getRecyclerView().adapter?.notifyDataSetChanged()
                    } else {
                        setNoData()
                    }
                }
            }

            is SectionDataSearch -> {
                // Search sections never query; they show only the list passed in. Any other
                // section type falls through the when without loading.
                if (cacheList.isNullOrEmpty()) {
                    setNoData()
                } else {
                    setDataList(cacheList)
                    getRecyclerView().adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        // In grid style each child is widened to fill its span cell; list style keeps the item
        // layout's own width.
        if (mSectionData.isGridLayoutStyle) {
            view.layoutParams.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }.let {
                view.layoutParams = it
            }
        }
    }

}
