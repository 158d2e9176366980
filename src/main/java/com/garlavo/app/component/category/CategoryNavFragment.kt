/*
 * Loads a category's sub-categories through a presenter, turns each into a section, and lets every
 * section row holder load its own programs; a history row loads the user's watch history instead.
 * Personal-change callbacks and the row holders talk through two flags: hasWatchHistoryListChanged
 * marks the history stale, and forceRefreshWatchHistory makes the next bind of the history row
 * skip its cache. The callback is registered in onViewCreated and unregistered in onDestroyView,
 * so change events only reach the fragment while its view exists.
 */
package com.garlavo.app.component.category

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.holder.SectionViewHolder
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.InnerSimpleAdapter
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.SectionListFragment
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataCategory
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataHistory
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.app.core.presenter.CategoryProgramPresenter
import com.garlavo.app.core.response.NLSPersonalizationResponse
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.personalize.response.NLSPListContentResponse
import com.garlavo.services.response.NLSCategoryProgramsResponse

/**
 * Fragment showing the sub categories of a nav category, each row showing its programs through [CatProNavRowHolder].
 *
 */
open class CategoryNavFragment : SectionListFragment<SectionData>(), CategoryPassiveView, PersonalManager.PersonalChangedCallback {

    /**
     * Read lazily from the serialized DynamicMenu argument; first access throws if the fragment
     * has no arguments, and the cast fails if that argument is not a DynamicMenu.
     */
    private val mCategorySeoName: String by lazy { (requireArguments().getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu).getParam("seoName") }
    /**
     * Created on first use in onViewCreated with this fragment as its passive view, so responses
     * come back through onCategoryPrograms.
     */
    private val mCategoryProgramPresenter by lazy { CategoryProgramPresenter(this) }
    /**
     * Set by a personal change of type 2 and cleared by tryRefreshWatchHistory, so each change
     * triggers at most one reload.
     */
    private var hasWatchHistoryListChanged = false
    /**
     * Set when the history row is off screen; read and cleared by BaseRowHolder.loadData on the
     * next attach or bind of a SectionDataHistory row.
     */
    private var forceRefreshWatchHistory = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PersonalManager.getDefault().registerPersonalChangeCallback(this)
        (recyclerView.itemAnimator as? DefaultItemAnimator?)?.supportsChangeAnimations = false
        // Loading is shown after the request starts; onCategoryPrograms later switches to content
        // or to a message.
        mCategoryProgramPresenter.loadCategoryPrograms(mCategorySeoName)
        mLoadingLayout.showLoading()
    }

    override fun onDestroyView() {
        PersonalManager.getDefault().unregisterPersonalChangeCallback(this)
        // The presenter is destroyed before super so no response arrives against a torn-down view.
        mCategoryProgramPresenter.destroy()
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh reuses the same request; onCategoryPrograms clears the refresh indicator
     * when the response arrives.
     */
    override fun onRefresh() {
        mCategoryProgramPresenter.loadCategoryPrograms(mCategorySeoName)
    }

    override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {
        mSwipeRefreshLayout?.isRefreshing = false
        val sectionList = response.subCategories
        // On a null or empty list the localized no-content message is shown and setSectionList is
        // skipped, so any earlier sections stay in the adapter.
        if (sectionList.isNullOrEmpty()) {
            mLoadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
            return
        }
        // Every sub-category becomes a SectionDataCategory; the cast widens the list to the
        // adapter's SectionData type.
        val dataList = sectionList.map { SectionDataCategory(it, showSubTitle = showSubTitleInSectionTitle) } as List<SectionData>
        setSectionList(dataList)
        mLoadingLayout.showContent()
    }

    override fun onPersonalChangeSuccess(info: PersonalChangeInfo) {
        // Only type 2 changes are acted on; every other type is ignored.
        if (info.type == 2) {
            hasWatchHistoryListChanged = true
            // When the fragment is paused or hidden the flag stays set, and onResume or
            // onHiddenChanged picks it up later.
            if (isResumed && isVisible) {
                tryRefreshWatchHistory()
            }
        }
    }

    override fun onPersonalChangeFailed(info: PersonalChangeInfo, error: VolleyError?) {}

    /**
     * The flag is cleared first, so a repeated call without a new change does nothing. Only a list
     * whose first section is a SectionDataHistory is searched.
     */
    private fun tryRefreshWatchHistory() {
        if (hasWatchHistoryListChanged) {
            hasWatchHistoryListChanged = false
            val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
            val rowData: SectionData? = (adapter as? SectionListAdapter)?.dataList?.getOrNull(0)
            if (rowData !is SectionDataHistory) return
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val start: Int = layoutManager.findFirstVisibleItemPosition()
            val end: Int = layoutManager.findLastVisibleItemPosition()
            // Scans the visible range; positions with no child view are skipped.
            for (position in start..end) {
                val childView: View = recyclerView.getChildAt(position) ?: continue
                val holder: RecyclerView.ViewHolder = recyclerView.getChildViewHolder(childView)
                // Unwraps SectionViewHolder, then SectionContentHolder, then its row holder; any
                // layer of a different type yields null.
                val rowHolder: SectionListAdapter.RowHolder<*>? = ((holder as? SectionViewHolder<*>)?.itemViewHolder as? SectionListAdapter.SectionContentHolder)?.mHolder
                if (rowHolder is HistoryCatRowHolder) {
                    // The category argument is ignored by HistoryCatRowHolder, which always
                    // requests watch history.
                    rowHolder.loadCategoryPrograms(NLCCategory(""))
                    return
                }
            }
            // history row is not on screen, reload it when it gets bound again
            forceRefreshWatchHistory = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Handles a change that arrived while the fragment was not resumed.
        tryRefreshWatchHistory()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Handles a change that arrived while the fragment was hidden.
        if (!hidden) tryRefreshWatchHistory()
    }

    /**
     * View type 0 maps to the category row holder and 1 to the history row holder; any other value
     * throws.
     */
    override fun onCreateRowHolder(itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData> {
        return when (viewType) {
            0 -> getCategoryItemRowHolder(itemView)
            1 -> getCategoryHistoryRowHolder(itemView)
            else -> throw IllegalArgumentException("can not parse viewType $viewType")
        }
    }

    /**
     * Open factory so a subclass can supply its own row holder type.
     */
    protected open fun getCategoryItemRowHolder(itemView: View): CatProNavRowHolder {
        return CatProNavRowHolder(itemView)
    }

    protected open fun getCategoryHistoryRowHolder(itemView: View): HistoryCatRowHolder {
        return HistoryCatRowHolder(itemView)
    }

    /**
     * Removes the section t from the adapter, so a section with no data leaves the list instead of
     * showing an empty row.
     */
    override fun onRowHolderNoData(t: SectionData) {
        (recyclerView.adapter as DiffRecyclerAdapter<SectionData>).removeItem(t)
    }

    /**
     * Shares the loading view, inner list, layout, cache check and progress listener between the
     * category row holder and the history row holder.
     */
    abstract inner class BaseRowHolder(itemView: View) : SectionListAdapter.RowHolder<SectionData>(itemView) {

        override fun getLoadingView(): LoadingLayout = itemView.findViewById(R.id.mContentLoadingLayout)
        override fun getRecyclerView(): DiffRecyclerView = itemView.findViewById(R.id.mContentRecyclerView)
        override fun getContentLayoutId(): Int = R.layout.item_nav_category_row_style1
        /**
         * The last list given to setDataList, kept so mProgramRequestListener can notify those
         * rows.
         */
        protected var mProgramList: List<RowData>? = null

        /**
         * Attaching reloads through the same path as binding.
         */
        override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
            loadData(t, cacheList, cacheTime)
        }

        override fun onDetachedFromWindow() {
        }

        override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
            loadData(t, cacheList, cacheTime)
        }

        /**
         * A forced history reload takes priority over any cache. Otherwise a cached list is reused
         * only while checkCacheValid accepts its time: with cacheTime 60000 a non-empty cache is
         * shown directly, while 130000 triggers a new request.
         */
        protected open fun loadData(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
            if (t is SectionDataHistory && forceRefreshWatchHistory) {
                forceRefreshWatchHistory = false
                val category = t.source as NLCCategory
                loadCategoryPrograms(category)
                return
            }
            recyclerView.scrollToPosition(0)
            if (cacheList.isNullOrEmpty() || !checkCacheValid(cacheTime)) {
                val category = t.source as NLCCategory
                loadCategoryPrograms(category)
                // Loading is shown only when the holder has no rows yet, so a refresh keeps the
                // old rows visible.
                if (getDataList().isNullOrEmpty()) showLoading()
            } else {
                if (cacheList.isEmpty()) showNoDataMessage() else setDataList(cacheList)
            }
        }

        // cached rows are used for at most two minutes
        protected open fun checkCacheValid(cacheTime: Long): Boolean {
            // Negative times are rejected too; for example 119999 is valid, while 120000 and -1
            // are not.
            return cacheTime < 120000L && cacheTime >= 0
        }

        /**
         * Each subclass decides what to request for the section's category.
         */
        abstract fun loadCategoryPrograms(category: NLCCategory)

        /**
         * Called after loadContentList; on a response every RowDataProgram in mProgramList is told
         * its personal progress changed. Errors are ignored, so the rows keep their current
         * progress.
         */
        protected val mProgramRequestListener: BaseRequestListener<NLSPListContentResponse?> = object : BaseRequestListener<NLSPListContentResponse?>() {
            override fun onResponse(response: NLSPListContentResponse?) {
                mProgramList?.forEach {
                    if (it is RowDataProgram) it.notifyPersonalProgressChanged()
                }
            }

            override fun onError(error: VolleyError?) {}
            override fun onNoConnectionError(defaultMessage: String?) {}
        }

        /**
         * Records the list before handing it to the adapter so progress updates can find the rows.
         */
        override fun setDataList(list: List<RowData>) {
            mProgramList = list
            super.setDataList(list)
        }
    }

    /**
     * Loads the programs of one sub-category through a presenter owned by the row holder.
     */
    open inner class CatProNavRowHolder(itemView: View) : BaseRowHolder(itemView), CategoryPassiveView {

        /**
         * Built with this row holder as its view and bound once; onAttachedToWindow binds again
         * because onDetachedFromWindow destroys the presenter.
         */
        protected val mProgramPresenter: CategoryProgramPresenter by lazy { CategoryProgramPresenter(this).apply { this.bindView(this@CatProNavRowHolder) } }

        override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
            mProgramPresenter.bindView(this)
            super.onAttachedToWindow(t, cacheList, cacheTime)
        }

        override fun onDetachedFromWindow() {
            mProgramPresenter.destroy()
        }

        override fun loadCategoryPrograms(category: NLCCategory) {
            // Pending requests are cancelled first, so when a row holder is reused for another
            // category the response of its earlier category does not fill the row.
            mProgramPresenter.cancelAllRequest()
            mProgramPresenter.loadCategoryPrograms(category.seoName)
        }

        /**
         * Final so subclasses change only transformData. An empty or null program list calls
         * setNoData; otherwise the rows are set and personal content is requested for the same
         * programs.
         */
        final override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {
            if (response.programs.isNullOrEmpty()) setNoData() else {
                setDataList(transformData(response))
                PersonalManager.getDefault().loadContentList(response.programs, "program", mProgramRequestListener)
            }
        }

        open fun transformData(response: NLSCategoryProgramsResponse): List<RowDataProgram> {
            return response.programs.map { RowDataProgram(it) }
        }

    }

    open inner class HistoryCatRowHolder(itemView: View) : BaseRowHolder(itemView) {
        /**
         * Fills the row from the watch history response and, on TV, may move focus into it.
         */
        private val mWatchHistoryListener: BaseRequestListener<NLSPersonalizationResponse> = object : BaseRequestListener<NLSPersonalizationResponse>() {
            override fun onResponse(response: NLSPersonalizationResponse?) {
                recyclerView.scrollToPosition(0)
                if (response?.programs.isNullOrEmpty()) {
                    showNoDataMessage()
                    return
                }
                // Checked before setDataList, so it tells whether rows were already showing.
                val hasData = (recyclerView.adapter?.itemCount ?: 0) > 0
                mLoadingLayout.showContent()
                setDataList(transformData(response!!))
                PersonalManager.getDefault().loadContentList(response.programs, "program", mProgramRequestListener)
                // On TV, a refresh of a row that already had items, while focus sits in a
                // continue-watch section, moves focus to the first item once the new rows are laid
                // out.
                if (DeviceManager.getDefault().isTV && hasData) {
                    // Returns early when the holder has no activity context or nothing in the
                    // window has focus.
                    val activity = view?.context as? Activity ?: return
                    val focusView = activity.window?.decorView?.findFocus() ?: return
                    val currentRecyclerView = findFirstParentRecyclerView(focusView)
                    val focusAdapter = currentRecyclerView?.adapter as? InnerSimpleAdapter<*>
                    if (focusAdapter != null && focusAdapter.isContinueWatchSection()) {
                        recyclerView.apply {
                            post {
                                getChildAt(0).requestFocus()
                            }
                        }
                    }
                }
            }

            override fun onError(error: VolleyError?) {
                showNoDataMessage()
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                showNoDataMessage()
            }
        }

        override fun loadCategoryPrograms(category: NLCCategory) {
            // The category argument is not used; every call requests the watch history.
            PersonalManager.getDefault().loadWatchHistory("program", 1, 10, mWatchHistoryListener)
            if (getDataList().isNullOrEmpty()) showLoading()
        }

        open fun transformData(response: NLSPersonalizationResponse): List<RowDataProgram> {
            // Each row is flagged as coming from continue watching.
            return response.programs.map { RowDataProgram(it).apply { this.isFromContinueWatch = true } }
        }

        /**
         * Used by the TV focus check to find the list that holds the focused view.
         */
        fun findFirstParentRecyclerView(view: View): RecyclerView? {
            // Walks up parent views until it meets a RecyclerView; returns null once a view has no
            // parent view.
            return if (view.parent is View && view.parent !is RecyclerView) findFirstParentRecyclerView(view.parent as View)
            else view.parent as? RecyclerView
        }
    }
}
