/*
 * A section-list row holder that fills its inner recycler view with games, taken either from
 * cached rows or from a GameSchedulePresenter request for today's schedule. Both onBindViewHolder
 * and onAttachedToWindow go through loadData, which stores the section data and then chooses the
 * cache, a request or the empty state. The presenter replies through onScheduleLoaded, which sorts
 * the games, pairs each with its scoreboard entry and pushes the rows to the list. mSectionData is
 * lateinit, so loadData must run before getContentLayoutId, onScheduleLoaded or the child-attach
 * callback reads it.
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
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.utils.sortByGameState
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.component.games.GameParser
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.presenter.GameSchedulePresenter
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.GameSchedulePassiveView
import com.garlavo.services.bean.NLSNavigation
import com.garlavo.services.response.NLSGameScheduleResponse

open class ScheduleRowHolder(context: Context, itemView: View) : SectionListAdapter.RowHolder<SectionData>(itemView), GameSchedulePassiveView, RecyclerView.OnChildAttachStateChangeListener {

    /**
     * The presenter is built during construction by the overridable getGameSchedulePresenter.
     * Overrides of it and of getRequestType therefore run before any subclass fields are
     * initialized, and must not rely on them.
     */
    protected var mGameSchedulePresenter: GameSchedulePresenter = getGameSchedulePresenter()
    private val mContext: Context = context
    /**
     * Starts empty and holds the game rows from the latest onScheduleLoaded. It is not updated
     * when rows come from the cache.
     */
    var mGameList: List<RowDataGame> = ArrayList()
    lateinit var mSectionData: SectionData

    override fun getLoadingView(): LoadingLayout {
        return itemView.findViewById(R.id.mContentLoadingLayout)
    }

    override fun getRecyclerView(): DiffRecyclerView {
        return itemView.findViewById(R.id.mContentRecyclerView)
    }

    override fun getContentLayoutId(): Int {
        // Reads mSectionData, so it is only valid after loadData has run.
        return ItemStyleManage.getGameItemLayoutId(mSectionData.itemLayoutStyle)
    }

    override fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        loadData(t, cacheList, cacheTime)
    }

    override fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        // The presenter is rebound on every attach because onDetachedFromWindow destroys it.
        mGameSchedulePresenter.bindView(this)
        loadData(t, cacheList, cacheTime)
    }

    override fun onDetachedFromWindow() {
        mGameSchedulePresenter.destroy()
    }

    open fun loadData(t: SectionData, cacheList: List<RowData>?, cacheTime: Long) {
        mSectionData = t
        // Resets the inner list to its first item, so a reused holder does not keep an earlier
        // scroll offset.
        getRecyclerView().scrollToPosition(0)
        // Registers this holder so that onChildViewAttachedToWindow can widen grid children.
        getRecyclerView().addOnChildAttachStateChangeListener(this)
        // The cache counts as stale once cacheTime reaches the resource value times 1000. For
        // example, a resource value of 300 gives 300000, so a cacheTime of 300000 reloads while
        // 299999 does not.
        if (cacheList == null || cacheTime >= mContext.resources.getInteger(R.integer.site_nav_page_schedule_cache_time) * 1000) {
            // no usable cache: only navigation type 7 requests today's schedule
            if ((mSectionData.source as NLCNavigation).navigationType == NLSNavigation.SCHEDULE) {
                mGameSchedulePresenter.cancelAllRequest()
                mGameSchedulePresenter.loadToday()
            }
            // The spinner is shown only when the list is empty, so rows already shown stay visible
            // during a refresh. With no adapter, itemCount is null and no spinner appears.
            if (getRecyclerView().adapter?.itemCount == 0) {
                getLoadingView().showLoading()
            }
        } else if (cacheList.isNotEmpty()) {
            setDataList(cacheList)
            getRecyclerView().adapter?.notifyDataSetChanged()
        } else {
            setNoData()
        }
    }


    override fun onScheduleLoaded(scheduleResponse: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?) {
        // Existing decorations are removed first so that repeated responses do not stack spacing.
        // The grid uses 2 columns on phones and 4 otherwise, with 8 dp spacing converted to
        // pixels. The last argument is true whenever there is more than one column.
        if (mSectionData.isGridLayoutStyle) {
            removeAllItemDecoration()
            val layoutManager = SectionGridLayoutManager(mContext, getVerticalGridSpanCount(), RecyclerView.VERTICAL, false)
            layoutManager.setScrollEnable(false)
            getRecyclerView().layoutManager = layoutManager
            getRecyclerView().addItemDecoration(RecyclerItemDecoration(mContext.dpToPx(getGridDeviceSpace()), getVerticalGridSpanCount(), getVerticalGridSpanCount() > 1))
        }
        // A null or empty games list shows the no-data state and leaves mGameList unchanged.
        if (scheduleResponse.games.isNullOrEmpty()) {
            setNoData()
        } else {
            scheduleResponse.sortByGameState()
            // Each game is paired with its scoreboard entry, and scoreboardResponse may be null
            // here. Sorting runs first, so the rows follow the order in which sortByGameState
            // leaves games.
            mGameList = scheduleResponse.games.map { RowDataGame(it, GameParser.findScoreboard(it, scoreboardResponse)) }
            setDataList(mGameList)
            getRecyclerView().adapter?.notifyDataSetChanged()
        }
    }

    open fun getGridDeviceSpace(): Float {
        return 8f
    }

    open fun getVerticalGridSpanCount(): Int {
        return if (DeviceManager.getDefault().isPhone) 2 else 4
    }

    /**
     * This value goes to the presenter while it is constructed.
     */
    open fun getRequestType(): Int {
        return 0
    }

    protected open fun getGameSchedulePresenter(): GameSchedulePresenter {
        return GameSchedulePresenter(null, this, getRequestType())
    }

    /**
     * In grid style, each child is stretched to the full width of its cell.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        if (mSectionData.isGridLayoutStyle) {
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }
}
