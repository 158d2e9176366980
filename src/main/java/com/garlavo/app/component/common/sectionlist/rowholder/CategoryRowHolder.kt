/*
 * Shows one section row whose content is a list of category programs or subcategories, loaded
 * through a CategoryProgramPresenter that reports back through the CategoryPassiveView callbacks.
 * When the row attaches or binds, loadData either reuses a fresh cached list or asks the presenter
 * for data. onCategoryPrograms then configures the layout and fills the list. mSectionData is
 * lateinit, so loadData must run before any callback or layout lookup reads it. The presenter is
 * bound in onAttachedToWindow and destroyed in onDetachedFromWindow.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataCategory
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.presenter.CategoryProgramPresenter
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.services.bean.NLSNavigation
import com.garlavo.services.response.NLSCategoryProgramsResponse

open class CategoryRowHolder(context: Context, itemView: View) : SectionListAdapter.RowHolder<SectionData>(itemView),
    CategoryPassiveView, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Created on first access, with this holder as the view and the page size from the open
     * getPageSize.
     */
    private val mCategoryProgramPresenter: CategoryProgramPresenter by lazy {
        CategoryProgramPresenter(
            this,
            getPageSize()
        )
    }
    private val mContext = context
    lateinit var mSectionData: SectionData
    /**
     * Set to 0 before any response, 1 when programs arrived and 2 when subcategories arrived;
     * getContentLayoutId uses it to pick the item layout.
     */
    var mResponseType = 0
    var mRequestTypeId = ""

    val presenter: CategoryProgramPresenter
        get() = mCategoryProgramPresenter

    override fun getLoadingView(): LoadingLayout = itemView.findViewById(R.id.mContentLoadingLayout)

    override fun getRecyclerView(): DiffRecyclerView = itemView.findViewById(R.id.mContentRecyclerView)

    /**
     * Reads the lateinit mSectionData, so calling this before loadData throws.
     */
    override fun getContentLayoutId(): Int {
        return ItemStyleManage.getCategoryProgramItemLayoutId(
            mSectionData.itemLayoutStyle, mResponseType
        )
    }

    /**
     * Binds the presenter to this view before loading, because onDetachedFromWindow destroys it.
     */
    override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mCategoryProgramPresenter.bindView(this)
        loadData(t, cacheList, cacheTime)
    }

    override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        loadData(t, cacheList, cacheTime)
    }

    /**
     * Resets scroll to the top and registers this holder as child listener, so grid children can
     * be widened as they attach.
     */
    open fun loadData(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mSectionData = t
        val recyclerView = getRecyclerView()
        recyclerView.scrollToPosition(0)
        recyclerView.addOnChildAttachStateChangeListener(this)
        // The integer resource is multiplied by 1000, so cacheTime is compared in milliseconds.
        // For example, a resource value of 300 gives 300000, so a cacheTime of 120000 reuses the
        // cache.
        if (cacheList != null && cacheTime < mContext.resources.getInteger(R.integer.site_nav_page_category_cache_time) * 1000) {
            // A fresh but empty cache shows the no-data state without issuing a request.
            if (cacheList.isNotEmpty()) {
                setDataList(cacheList)
                recyclerView.adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }
        } else {
            // The source is cast to NLCNavigation, and a request is made only for category
            // navigations; other navigation types load nothing here.
            if ((mSectionData.source as NLCNavigation).navigationType == NLSNavigation.CATEGORY) {
                mRequestTypeId = (mSectionData.source as NLCNavigation).typeId.toString()
                mCategoryProgramPresenter.cancelAllRequest()
                mCategoryProgramPresenter.loadCategoryProgramsById(mRequestTypeId)
            }
            // The loading view appears only when nothing is shown yet, so existing items stay
            // visible during a refresh.
            if (recyclerView.adapter?.itemCount == 0) {
                getLoadingView().showLoading()
            }
        }
    }

    /**
     * Layout and decorations are reconfigured before the data is set, and decorations are cleared
     * first so repeated responses do not stack them.
     */
    override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {
        if (mSectionData.isGridLayoutStyle) {
            removeAllItemDecoration()
            val spanCount = getVerticalGridSpanCount()
            val gridLayoutManager = SectionGridLayoutManager(mContext, spanCount, LinearLayoutManager.VERTICAL, false)
            gridLayoutManager.setScrollEnable(false)
            getRecyclerView().layoutManager = gridLayoutManager
            val side = mContext.dpToPx(getGridDeviceSpace())
            // The side spacing is converted from dp to px. On a phone, 2 columns are passed, so
            // the last argument is true.
            getRecyclerView().addItemDecoration(RecyclerItemDecoration(side, getVerticalGridSpanCount(), getVerticalGridSpanCount() > 1))
        } else if (itemLayoutWidthIsMatchParent()) {
            removeAllItemDecoration()
        }

        // Programs take precedence; subcategories are used only when programs are null or empty.
        // mResponseType is set before setDataList so the matching item layout is chosen.
        val programs = response.getPrograms()
        if (!programs.isNullOrEmpty()) {
            mResponseType = 1
            val rowList = ArrayList<RowData>(programs.size)
            for (nlsProgram in programs) {
                rowList.add(RowDataProgram(nlsProgram))
            }
            setDataList(rowList)
            getRecyclerView().adapter?.notifyDataSetChanged()
        } else {
            val subCategories = response.getSubCategories()
            if (!subCategories.isNullOrEmpty()) {
                mResponseType = 2
                val rowList = ArrayList<RowData>(subCategories.size)
                for (sub in subCategories) {
                    rowList.add(RowDataCategory(NLCCategory(sub)))
                }
                setDataList(rowList)
                getRecyclerView().adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }
        }
    }

    /**
     * Whether items of the current layout style span the full width.
     */
    open fun itemLayoutWidthIsMatchParent(): Boolean {
        return ItemStyleManage.isLiveEventStyle(mSectionData.itemLayoutStyle)
    }

    override fun onDetachedFromWindow() {
        mCategoryProgramPresenter.destroy()
    }

    /**
     * In grid style, each attached child is forced to MATCH_PARENT width, so it fills its column.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        if (mSectionData.isGridLayoutStyle) {
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }
    }

    /**
     * Number of grid columns: 2 on phones, 4 otherwise.
     */
    open fun getVerticalGridSpanCount(): Int {
        // Phones get 2 columns and all other devices get 4. Subclasses may override this.
        return if (DeviceManager.getDefault().isPhone()) 2 else 4
    }

    /**
     * Spacing between grid items, in dp.
     */
    open fun getGridDeviceSpace(): Float {
        return 8f
    }

    open fun getPageSize(): Int = 10

    /**
     * Left empty; it exists only to satisfy the OnChildAttachStateChangeListener interface.
     */
    override fun onChildViewDetachedFromWindow(view: View) {

    }
}
