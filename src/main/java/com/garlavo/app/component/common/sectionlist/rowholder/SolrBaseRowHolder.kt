/*
 * A base row holder for Solr-based sections. It shares the lookups of the loading view and inner
 * recycler view, the grid defaults and the conversion of a query to criteria. Its lifecycle and
 * child-attach callbacks are empty and getContentLayoutId returns 0, so subclasses override
 * whichever ones they use.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.SolrCriteria

open class SolrBaseRowHolder(context: Context, itemView: View) : SectionListAdapter.RowHolder<SectionData>(itemView), RecyclerView.OnChildAttachStateChangeListener {

    override fun getLoadingView(): LoadingLayout {
        return itemView.findViewById(R.id.mContentLoadingLayout)
    }

    override fun getRecyclerView(): DiffRecyclerView {
        return itemView.findViewById(R.id.mContentRecyclerView)
    }

    /**
     * Gives 2 columns on phones and 4 on other devices.
     */
    open fun getVerticalGridSpanCount(): Int {
        return if (DeviceManager.getDefault().isPhone) 2 else 4
    }

    /**
     * Spacing is in dp. The shown subclass converts it to pixels with dpToPx before building the
     * item decoration.
     */
    open fun getGridDeviceSpace(): Float {
        return 8f
    }

    /**
     * The query may be null and is handed to SolrUtil as it is.
     */
    open fun getSolrCriteria(query: String?): SolrCriteria {
        return SolrUtil.queryToSolrCriteria(query)
    }

    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {

    }

    override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {

    }

    override fun onChildViewAttachedToWindow(view: View) {

    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }
}
