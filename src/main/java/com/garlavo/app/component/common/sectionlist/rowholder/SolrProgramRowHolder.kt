/*
 * Shows a horizontal or grid list of programs for one section inside a section list, and fills it
 * either from a cached row list or from a Solr program query. loadData is the entry point: it
 * records the SectionData, resets the RecyclerView, and then either serves the cache or asks the
 * presenter. The presenter answers through onSolrProgramLoaded. The presenter is bound when the
 * row attaches to the window and destroyed when it detaches, and it is bound again on the next
 * attach. Most members read mSectionData, so loadData must run before them.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.presenter.SolrProgramPresenter
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView

open class SolrProgramRowHolder : SolrBaseRowHolder, SolrProgramPassiveView {

    /**
     * Set only in loadData. Reading it earlier throws, because it is lateinit.
     */
    lateinit var mSectionData : SectionData

    private val mContext : Context

    /**
     * Created on first access with this row as its view. onAttachedToWindow binds it again after a
     * destroy.
     */
    private val mSolrProgramPresenter : SolrProgramPresenter by lazy { SolrProgramPresenter(this) }

    /**
     * Holds the last non-empty Solr result, wrapped as RowDataProgram. Cached lists passed to
     * loadData are not stored here.
     */
    var mProgramList : List<RowDataProgram> = ArrayList<RowDataProgram>()

    fun getPresenter() = mSolrProgramPresenter

    constructor(context : Context, itemView : View)
            : super(context, itemView) {
        mContext = context
    }

    /**
     * Search sections use the search layout set. Every other section type uses the program layout
     * set, keyed by the same itemLayoutStyle.
     */
    override fun getContentLayoutId(): Int {
        return if (mSectionData is SectionDataSearch)
            ItemStyleManage.getSearchProgramItemLayoutId(mSectionData.itemLayoutStyle) else
            ItemStyleManage.getProgramItemLayoutId(mSectionData.itemLayoutStyle)
    }

    /**
     * A null or empty program list shows the no-data state and leaves the previous mProgramList
     * untouched.
     */
    override fun onSolrProgramLoaded(response: NLSolrProgramResponse) {
        if (response.programs == null || response.programs.isEmpty()) {
            setNoData()
            return
        }
        this.mProgramList = response.programs.map { RowDataProgram(it) }

        setDataList(mProgramList)
        getRecyclerView().adapter?.notifyDataSetChanged()
    }

    /**
     * True only for live-event item styles. In loadData this only clears item decorations for
     * non-grid sections.
     */
    open fun itemLayoutWidthIsMatchParent(): Boolean {
        return ItemStyleManage.isLiveEventStyle(mSectionData.itemLayoutStyle)
    }

    override fun onBindViewHolder(sectionData: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        loadData(sectionData, cacheList, cacheTime)
    }

    /**
     * Binds the presenter before loading, because onDetachedFromWindow destroyed it and a reload
     * needs a bound presenter.
     */
    override fun onAttachedToWindow(sectionData: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mSolrProgramPresenter.bindView(this)
        loadData(sectionData, cacheList, cacheTime)
    }

    override fun onDetachedFromWindow() {
        mSolrProgramPresenter.destroy()
    }

    /**
     * 根据SectionData进行case 加载对应数据
     * @param sectionData SectionData
     * @param cacheList List<RowData>?
     * @param cacheTime Long
     */
    open fun loadData(sectionData: SectionData, cacheList: List<RowData>?, cacheTime: Long) {

        mSectionData = sectionData
        // Returns to the first item so a recycled holder does not keep the scroll offset of its
        // previous section.
        getRecyclerView().scrollToPosition(0)
        // Routes child attach events to onChildViewAttachedToWindow, which widens grid children.
        getRecyclerView().addOnChildAttachStateChangeListener(this)

        // The spinner appears only when an adapter exists and is empty. With no adapter, null
        // never equals 0.
        if (getRecyclerView().adapter?.itemCount == 0)
            getLoadingView().showLoading()

        if (mSectionData.isGridLayoutStyle) {
            // Existing decorations are removed first so the new grid spacing does not stack on top
            // of old spacing.
            removeAllItemDecoration()
            val layoutManager = SectionGridLayoutManager(mContext, getVerticalGridSpanCount(), RecyclerView.VERTICAL, false)
            layoutManager.setScrollEnable(false)
            getRecyclerView().layoutManager = layoutManager
            // The last flag is true only when the grid has more than one column.
            getRecyclerView().addItemDecoration(RecyclerItemDecoration(dpToPx(mContext, getGridDeviceSpace()), getVerticalGridSpanCount(), getVerticalGridSpanCount() > 1))
        } else if (itemLayoutWidthIsMatchParent()) {
            removeAllItemDecoration()
        }

        // Only navigation and search sections load anything. Any other SectionData leaves the list
        // as it is.
        when (mSectionData) {
            is SectionDataNavigation -> {
                // Reloads when there is no cache or the cache time is at or above 1000 times the
                // integer resource. For a resource of 300, a cacheTime of 300000 reloads and
                // 299999 uses the cache.
                val reload = (cacheList == null || cacheTime >= mContext.resources
                    .getInteger(R.integer.site_nav_page_solr_program_cache_time) * 1000)

                if (reload) {
                    // Pending requests are cancelled so an older response cannot overwrite this
                    // section's results.
                    mSolrProgramPresenter.cancelAllRequest()
                    // The cast holds because SectionDataNavigation.source returns its
                    // NLCNavigation.
                    mSolrProgramPresenter.loadSolrProgram(getSolrCriteria((mSectionData.source as NLCNavigation).solrQuery))
                } else {
                    // reload is false here, so cacheList is non-null and the !! cannot throw.
                    if (cacheList!!.isNotEmpty()) {
                        setDataList(cacheList)
                        getRecyclerView().adapter?.notifyDataSetChanged()
                    } else {
                        setNoData()
                    }
                }
            }
            is SectionDataSearch -> {
                // Search sections never query. They show only the list they are given.
                if (cacheList == null || cacheList.isEmpty()) {
                    setNoData()
                } else {
                    setDataList(cacheList)
                    getRecyclerView().adapter?.notifyDataSetChanged()
                }
            }
        }
    }


    override fun onChildViewAttachedToWindow(view: View) {
        if (mSectionData.isGridLayoutStyle){
            // Reassigning the same params object makes the child pick up the new width.
            with(view.layoutParams) {
                width = MATCH_PARENT
                view.layoutParams = this
            }
        }
    }
}
