/*
 * Shows the user's watch history as a paged list with pull-to-refresh and load-more, and handles
 * per-item actions. newInstance stores a type and a page size in the arguments, and onViewCreated
 * reads them back. initView then sets up the list and starts the first load. Refresh and load-more
 * both call PersonalManager.loadWatchHistory with one shared listener, which merges results into
 * mProgramList and picks between content, a toast or an error view. Delete, favorite and playlist
 * requests go through PersonalManager, and their outcomes arrive in onPersonalChangeSuccess or
 * onPersonalChangeFailed.
 */
package com.garlavo.app.component.personal

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.android.nlwidgetkit.swipe.SwipeLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.ShareUtil
import com.garlavo.app.component.common.utils.covertNLSProgram
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.app.core.response.NLSPersonalizationResponse
import com.garlavo.engine.application.manager.ConfigurationManager

open class WatchHistoryFragment : BasePersonalizationFragment() {

    companion object {
        private const val ARG_TYPE = "com.garlavo.android.intent.watchhistory.type"
        private const val ARG_PAGE_SIZE = "com.garlavo.android.intent.watchhistory.pagesize"

        @JvmStatic
        fun newInstance(type: String, pageSize: Int): WatchHistoryFragment {
            // onViewCreated reads both values back only when the type key is present; otherwise
            // mType stays null and mPageSize keeps its inherited value.
            val bundle = Bundle()
            bundle.putString(ARG_TYPE, type)
            bundle.putInt(ARG_PAGE_SIZE, pageSize)
            return WatchHistoryFragment().apply { arguments = bundle }
        }
    }

    /**
     * The root view is looked up in the current view on each use; accessing this before the view exists
     * fails the cast.
     */
    private val mContentView get() = view?.findViewById<FrameLayout>(R.id.mContentView) as FrameLayout
    /**
     * Passed unchanged to every load and delete request; null when the fragment has no arguments.
     */
    private var mType: String? = null
    /**
     * Elapsed-realtime of the last accepted item click, used by the one-second debounce in
     * onItemClickListener; it is protected so subclasses can read and reset it.
     */
    protected var mLastClickTime: Long = 0
    /**
     * Sent as the last argument of the delete, favorite and playlist requests. onViewCreated
     * overwrites it from a boolean resource, so the default true only holds before the view
     * exists.
     */
    private var mWaitingNetWorkResponse = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(watchHistoryFragmentLayoutId, container, false)
    }

    /**
     * A subclass layout must still contain the mContentView frame, because getLoadingContentView
     * casts it to non-null.
     */
    protected open val watchHistoryFragmentLayoutId: Int
        get() = R.layout.fragment_watch_history

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null && requireArguments().containsKey(ARG_TYPE)) {
            mType = requireArguments().getString(ARG_TYPE)
            mPageSize = requireArguments().getInt(ARG_PAGE_SIZE)
        }
        mWaitingNetWorkResponse = resources.getBoolean(R.bool.waitWatchHistoryNetWorkResponse)
        initView(view)
    }


    open fun initView(root: View) {
        setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        setMore(true)
        // The loading state is shown before the request starts, so it stays visible until the
        // listener calls showContent or reports an error.
        showLoading()
        onLoadRefresh()
    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        // Requests mPageNumber as it stands after super.onLoadRefresh has run.
        PersonalManager.getDefault().loadWatchHistory(mType, mPageNumber, mPageSize, mBaseRequestListener)
    }

    override fun onLoadMore() {
        // Asks for the page after mPageNumber without changing mPageNumber here.
        PersonalManager.getDefault().loadWatchHistory(mType, mPageNumber + 1, mPageSize, mBaseRequestListener)
    }


    /**
     * One listener serves both refresh and load-more, so each branch first stops both the refresh
     * and the paging indicators.
     */
    private val mBaseRequestListener: BaseRequestListener<NLSPersonalizationResponse> = object : BaseRequestListener<NLSPersonalizationResponse>() {
        override fun onResponse(response: NLSPersonalizationResponse?) {
            setRefreshing(false)
            setLoading(false)
            // A null response goes down the same path as a failure with no error object.
            if (response == null) {
                onError(null)
                return
            }
            onLoadedData(response.nlspPaging.pageNumber, response.nlspPaging.totalPage)
            val list = covertNLSProgram(response.programs)
            // The page-number check runs after onLoadedData has received the response's paging.
            // Example: if page 1 brings 10 programs, the list becomes exactly those 10. If page 2
            // then brings 10 more, they are appended for 20 in total, and setAdapterData is told
            // to append.
            if (mPageNumber == 1) mProgramList.clear()
            mProgramList.addAll(list)
            setAdapterData(list, mPageNumber > 1)
            // An empty result is routed to onError(null), which shows the error view because the
            // list is empty.
            if (mProgramList.isNullOrEmpty()) {
                onError(null)
            } else {
                showContent()
            }
        }

        override fun onError(error: VolleyError?) {
            setRefreshing(false)
            setLoading(false)
            // Items already on screen stay visible; the failure is only reported as a toast
            if (!mProgramList.isNullOrEmpty()) {
                val msg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable")
                showToast(msg)
            } else {
                if (error != null) {
                    showErrorMessage(error)
                } else {
                    showErrorMessage(null)
                }
            }
        }

        override fun onNoConnectionError(defaultMessage: String?) {
            setRefreshing(false)
            setLoading(false)
            // When no items are shown, the branch below builds a new NoConnectionError so
            // showErrorMessage can treat it as a connection failure; defaultMessage is not used.
            if (!mProgramList.isNullOrEmpty()) {
                val msg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
                showToast(msg)
            } else {
                val noConnectionError = NoConnectionError()
                showErrorMessage(noConnectionError)
            }
        }
    }


    override fun getLoadingContentView(): View {
        return mContentView
    }

    override fun onPersonalChangeSuccess(info: PersonalChangeInfo) {
        // Types 0 and 1 only show a toast. Type 2 also reloads the list, whether the change was an
        // add or a removal, and any other type is ignored.
        when (info.type) {
            0 -> showToast(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistsuccess")
            )
            1 -> showToast(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritesuccess")
            )
            2 -> {
                if (!info.isAdd) {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletewatchhistorysuccess"))
                }
                // The cover loading stays on screen until the refresh response or error arrives.
                showCoverLoading()
                onLoadRefresh()
            }
        }
    }

    override fun onPersonalChangeFailed(info: PersonalChangeInfo, volleyError: VolleyError?) {
        // A missing connection takes priority over the type-specific failure messages.
        if (volleyError is NoConnectionError) {
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"))
            return
        }

        // On failure nothing is reloaded, so the list stays as it was.
        when (info.type) {
            0 -> showToast(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistfailed")
            )
            1 -> showToast(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritefailed")
            )
            2 -> {
                if (!info.isAdd) {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletewatchhistoryfailed"))
                }
            }
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // The program is captured at bind time, so the delete and menu handlers act on the item
        // that was bound even if positions shift later.
        val program = mProgramList[position]
        (holder?.getView(R.id.personalization_video_img) as? NLImageView)?.fetchImage(program.getImageUrl(getImageSize()))
        (holder?.getView(R.id.personalization_video_title) as? TextView)?.text = mProgramList[position].name
        (holder?.getView(R.id.personalization_video_date) as? TextView)?.text = mProgramList[position].getReleaseDate(getString(R.string.watch_list_item_time))
        (holder?.getView(R.id.personalization_video_duration) as? TextView)?.text = mProgramList[position].duration
        (holder?.getView(R.id.personalization_watched_percent) as? ProgressBar)?.progress = mProgramList[position].personalHistoryProgress
        (holder?.getView(R.id.personalization_watched_position) as? TextView)?.text = mProgramList[position].personalHistoryPosition
        (holder?.getView(R.id.personalization_delete_container) as? FrameLayout)?.setOnClickListener {
            // The swiped row is removed from the manager's shown layouts and all items are closed
            // before the delete request is sent.
            val swipeItemMangerImpl = swipeItemMangerImpl
            if (swipeItemMangerImpl != null) {
                val swipeLayout = holder.holderView.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout
                swipeItemMangerImpl.removeShownLayouts(swipeLayout)
            }
            swipeItemMangerImpl?.closeAllItems()
            // The !! throws if the program has no id.
            deleteWatchHistory(program.id!!)
        }
        // The position passed on is the one captured at bind time.
        holder?.getView<View>(R.id.personalization_container)?.setOnClickListener { onItemClickListener(holder.itemView, position) }
        (holder?.getView(R.id.personalization_more_btn) as? ImageView)?.setOnClickListener { openPopWindow(program, it) }
    }


    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_personalization_program
    }

    override fun onItemClickListener(view: View, position: Int) {
        // Clicks that come within 1000 ms of the last accepted click are dropped. For example,
        // clicks at 5000 ms and 5600 ms open only once, and a click at 6100 ms is accepted because
        // 1100 ms have passed since 5000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // Returns without navigating when the item has no NLS program.
        val nlsProgram = mProgramList[position].getNLSProgram() ?: return
        // activity!! throws if the fragment is no longer attached.
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!, "FavoritesFragment", NLCProgram(nlsProgram))
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        // Every position uses the same swipe layout id.
        return R.id.personalization_master_view
    }

    open fun deleteWatchHistory(id: String) {
        // Deletes one entry, wrapped in a one-element array, under the current type.
        PersonalManager.getDefault().deleteWatchHistories(arrayOf(id), mType, mWaitingNetWorkResponse)
    }

    open fun getImageSize(): String {
        // Size key passed to getImageUrl when binding thumbnails; subclasses may override it.
        return "sImg"
    }

    open fun openPopWindow(program: NLCProgram, anchorView: View) {
        // The window receives this fragment, and the overrides below handle remove, share,
        // favorite and playlist for a program.
        PersonalPopWindow(context!!, PersonalPopWindow.PersonalSupportPage.WatchHistoryPage, this).show(anchorView, program)
    }

    override fun onRemove(program: NLCProgram) {
        // The remove action reuses the same delete path as the swipe button, including the !! on
        // the id.
        deleteWatchHistory(program.id!!)
    }

    override fun onShare(program: NLCProgram) {
        ShareUtil.shareProgram(context!!, program.getNLSProgram())
    }

    override fun addFavorite(program: NLCProgram) {
        // Favorites are added with the content kind "program".
        PersonalManager.getDefault().addFavorite(program.id, "program", mWaitingNetWorkResponse)
    }

    override fun addWatchList(program: NLCProgram) {
        PersonalManager.getDefault().addPlayList(program.id, mWaitingNetWorkResponse)
    }


}
