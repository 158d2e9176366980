/*
 * Binds a section row that shows dynamic-lead items handed in at construction, so there is no
 * network load and no loading indicator. Binding and attaching both go through loadData, which
 * records the section and switches the inner recycler view to a grid when the section asks for
 * one. It then shows either a still-fresh cached row list or rows wrapped from mDynamicLeadList.
 * While grid style is active, each attached child is widened to fill its column.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataDynamicLead
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCDynamicLead

open class DynamicLeadRowHolder :
    SectionListAdapter.RowHolder<SectionData>,
    RecyclerView.OnChildAttachStateChangeListener {

    lateinit var mSectionData: SectionData


    /**
     * Public and mutable; whatever it holds at the next load is what gets shown when the cache is
     * absent or expired.
     */
    var mDynamicLeadList: List<NLCDynamicLead>
    private val mContext: Context

    constructor(context: Context, itemView: View, dynamicLeadList: List<NLCDynamicLead>) : super(
        itemView
    ) {
        this.mContext = context
        mDynamicLeadList = dynamicLeadList
    }

    override fun getLoadingView(): LoadingLayout {
        return itemView.findViewById(R.id.mContentLoadingLayout)
    }

    override fun getRecyclerView(): DiffRecyclerView {
        return itemView.findViewById(R.id.mContentRecyclerView)
    }

    override fun getContentLayoutId(): Int {
        return ItemStyleManage.getDLItemLayoutId(mSectionData.itemLayoutStyle)
    }

    override fun onAttachedToWindow(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        loadData(t, cacheList, cacheTime)
    }

    override fun onBindViewHolder(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        loadData(t, cacheList, cacheTime)
    }

    open fun loadData(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        // Assigned first because getContentLayoutId and the child attach callback both read it.
        mSectionData = t
        getRecyclerView().scrollToPosition(0) // clear last recyclerview position
        getRecyclerView().addOnChildAttachStateChangeListener(this)
        // Non-grid sections keep whatever layout manager and decorations the recycler view already
        // has. Grid sections get a vertical, non-scrolling grid with 2 columns on phones and 4
        // otherwise, with 8 dp spacing by default.
        if (mSectionData.isGridLayoutStyle) {
            //Recyclerview change to grid layout style
            removeAllItemDecoration()
            getRecyclerView().layoutManager = SectionGridLayoutManager(
                mContext,
                getVerticalGridSpanCount(),
                RecyclerView.VERTICAL,
                false
            ).apply { setScrollEnable(false) }
            getRecyclerView().addItemDecoration(
                RecyclerItemDecoration(
                    mContext.dpToPx(getGridDeviceSpace()),
                    getVerticalGridSpanCount(),
                    getVerticalGridSpanCount() > 1
                )
            )
        }

        //read cache page data if page data have not expired
        if (cacheList != null &&
            cacheTime < mContext.resources.getInteger(R.integer.site_nav_page_dynamic_cache_time) * 1000
        ) {
            // The age limit comes from its own dynamic-lead cache resource multiplied by 1000. An
            // unexpired but empty cache shows the no-data view without falling back to
            // mDynamicLeadList.
            if (!cacheList.isEmpty()) {
                setDataList(cacheList)
                getRecyclerView().adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }
        } else {
            // Each lead is wrapped in a RowDataDynamicLead in list order; an empty list shows the
            // no-data view.
            if (mDynamicLeadList.isEmpty()) {
                setNoData()
            } else {
                setDataList(mDynamicLeadList.map { RowDataDynamicLead(it) })
                getRecyclerView().adapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Left empty because this row has no view model refresh to pause.
     */
    override fun onDetachedFromWindow() {
    }


    //Modify the layout width of the sub-column when loading the data line of the grid layout list
    override fun onChildViewAttachedToWindow(view: View) {
        // Stretches each child to MATCH_PARENT so it fills its grid column; list style leaves
        // child widths alone.
        if (mSectionData.isGridLayoutStyle) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }

    open fun getVerticalGridSpanCount():Int {
        return if (DeviceManager.getDefault().isPhone) 2 else 4
    }

    open fun getGridDeviceSpace(): Float {
        return 8f
    }
}
