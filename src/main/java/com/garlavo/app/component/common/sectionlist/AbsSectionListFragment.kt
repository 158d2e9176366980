/*
 * Base fragment that shows sections and rows in a DiffRecyclerView through a single
 * SectionListAdapter. Subclasses supply the layouts, row holders and click handling, and the
 * adapter's section and row listeners forward into those abstract callbacks. onViewCreated must
 * look up the recycler before initComponent attaches the adapter. setSectionList and clearCache
 * pass straight through to the adapter.
 */
package com.garlavo.app.component.common.sectionlist

import android.os.Bundle
import android.view.View
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.listener.OnSectionClickListener
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData

abstract class AbsSectionListFragment : BaseTrackingFragment() {

    /**
     * Lazy, because the listener fields are declared below it and would still be null if it were
     * built during construction; it is first created in initComponent or setSectionList.
     */
    private val mSectionListAdapter by lazy {
        SectionListAdapter(this, mSectionClickListener, mItemClickListener)
    }

    /**
     * Looked up again from each new view in onViewCreated; touching it before the first view
     * exists throws.
     */
    private lateinit var mDiffRecyclerView: DiffRecyclerView

    /**
     * The clicked view is ignored; only the section data reaches onSectionClick.
     */
    private val mSectionClickListener = OnSectionClickListener<SectionData> { _, sectionData ->
        onSectionClick(sectionData)
    }

    private val mItemClickListener = object : SectionListAdapter.OnRowDataItemClickListener {
        override fun onRowDataItemClick(
            view: View,
            section: SectionData,
            rowData: RowData
        ) {
            onRowDataItemClick(section, rowData)
        }
    }

    abstract fun getSectionTitleLayout(): Int

    abstract fun getSectionContentLayout(): Int

    abstract fun onCreateRowHolder(itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData>

    abstract fun onSectionClick(sectionData: SectionData)

    abstract fun onRowDataItemClick(sectionData: SectionData, rowData: RowData)

    abstract fun onRowHolderNoData(sectionData: SectionData)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before initComponent runs, since initComponent reads it through recyclerView.
        mDiffRecyclerView = view.findViewById(R.id.mDiffRecyclerView)
        super.onViewCreated(view, savedInstanceState)
        initComponent()
    }

    private fun initComponent() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mSectionListAdapter
    }

    /**
     * Subclasses that override this change which view initComponent configures and attaches the
     * adapter to.
     */
    protected open val recyclerView: DiffRecyclerView
        get() = mDiffRecyclerView

    /**
     * Data always goes to the same adapter instance, which survives view recreation along with
     * this fragment.
     */
    protected open fun setSectionList(list: List<SectionData>) {
        mSectionListAdapter.setData(list)
    }

    protected open fun clearCache() {
        mSectionListAdapter.clearCache()
    }
}
