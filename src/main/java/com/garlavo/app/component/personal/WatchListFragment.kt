/*
 * Shows one named playlist as a swipeable list of programs with their watch progress, and lets the
 * user remove items, add them to favorites, share them or open their detail page. The playlist
 * name comes in through the fragment arguments set by newInstance and is read back in
 * onViewCreated, which then calls initView. initView shows the loading state and calls
 * onLoadRefresh, which clears the list and asks PersonalManager for the playlist;
 * mBaseRequestListener then fills the adapter or shows an error. Remove and favorite actions go
 * through PersonalManager, and their results come back through onPersonalChangeSuccess and
 * onPersonalChangeFailed, which show toasts and reload the list after a playlist change.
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

/**
 * WatchListFragment
 * WatchList
 */
open class WatchListFragment : BasePersonalizationFragment()  {
    /**
     * PlayList Name
     */
    private var mPlayListName: String? = null
    /**
     * Elapsed-realtime stamp of the last click that was let through, used by onItemClickListener
     * to drop a second click that comes within 1000 ms.
     */
    private var mLastClickTime:Long = 0
    /**
     * 调用接口时，是否阻塞等待接口返回
     */
    private var mWaitingNetWorkResponse = true

    /**
     * Resolved on each use, so it must not be read before the view exists or after it is
     * destroyed; view is null then and the cast throws.
     */
    private val contentView: FrameLayout
        get() = view?.findViewById<View>(R.id.mContentView) as FrameLayout

    /**
     * newInstance and onViewCreated must use the same argument key; if they differ, mPlayListName
     * stays null and that null is what loadPlaylist receives.
     */
    companion object {
        @JvmStatic
        fun newInstance(playListName: String): WatchListFragment {
            val args = Bundle()
            args.putString("com.garlavo.android.intent.WatchList.data", playListName)
            val fragment = WatchListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_watchlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle: Bundle? = arguments
        bundle?.run {
            if (containsKey("com.garlavo.android.intent.WatchList.data")) {
                mPlayListName = getString("com.garlavo.android.intent.WatchList.data")
            }
        }
        // Read once per view creation from a boolean resource and passed unchanged to
        // deletePlayLists and addFavorite.
        mWaitingNetWorkResponse = resources.getBoolean(R.bool.waitFavoriteNetWorkResponse)

        initView(view)
    }

    /**
     * WatchList init DATA
     */
    open fun initView(root: View) {
        setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        setRecyclerAdapterImpl(this, this)
        setPullRefreshEnable(true)
        setPullPageingEnable(false)
        // The loading state is shown before the first request so the user does not see an empty
        // list while the first response is pending.
        showLoading()
        onLoadRefresh()
    }

    /**
     * WatchList listener
     */
    private val mBaseRequestListener: BaseRequestListener<NLSPersonalizationResponse?> =
        object : BaseRequestListener<NLSPersonalizationResponse?>() {
            // A null response is handled like an error with no VolleyError, so with an empty list
            // the user gets the generic error message and no crash.
            override fun onResponse(response: NLSPersonalizationResponse?) {
                setRefreshing(false)
                if (null == response) {
                    onError(null)
                    return
                }

                val list = response.programs
                // The converted list replaces mProgramList, so the emptiness check below looks at
                // the new data; a playlist with zero programs goes through onError(null) and shows
                // the error message.
                mProgramList = covertNLSProgram(list)
                setAdapterData(mProgramList, false)

                if (mProgramList.isNullOrEmpty()) {
                    onError(null)
                } else {
                    showContent()
                }
            }

            override fun onError(error: VolleyError?) {
                setRefreshing(false)
                // When programs are already on screen, a failure only shows a toast and the list
                // is kept; the error view is used only when there is nothing to show.
                if (!mProgramList.isNullOrEmpty()) {
                    val message: String = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable")
                    this@WatchListFragment.showToast(message)
                } else if (null != error) {
                    showErrorMessage(error)
                } else {
                    showErrorMessage(null)
                }
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                setRefreshing(false)
                if (!mProgramList.isNullOrEmpty()) {
                    val message: String = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
                    this@WatchListFragment.showToast(message)
                } else {
                    showErrorMessage(NoConnectionError())
                }
            }
        }


    override fun onLoadRefresh() {
        // Clearing the list and the adapter first means a refresh never leaves old rows on screen
        // while the new request is running.
        mProgramList.clear()
        setAdapterData(null, false)
        PersonalManager.getDefault().loadPlaylist(mPlayListName, mBaseRequestListener)
    }

    override fun getLoadingContentView(): View {
        return contentView
    }

    override fun onPersonalChangeSuccess(info: PersonalChangeInfo) {
        val message: String
        // Type 1 is an add-to-favorites result and only shows a toast; type 0 is a playlist
        // change, which reloads the list whether an item was added or removed, and shows the
        // delete toast only for a removal.
        when (info.type) {
            1 -> {
                message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritesuccess")
                showToast(message)
            }
            0 -> {
                if (!info.isAdd) {
                    message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistsuccess")
                    showToast(message)
                }
                showLoading()
                onLoadRefresh()
            }
        }
    }

    override fun onPersonalChangeFailed(info: PersonalChangeInfo, volleyError: VolleyError?) {
        val message: String
        // A missing connection is checked first, so it shows the network message whatever the
        // change type was.
        if (volleyError is NoConnectionError) {
            message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
            showToast(message)
        } else {
            when (info.type) {
                1 -> {
                    message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritefailed")
                    showToast(message)
                }
                0 -> {
                    if (!info.isAdd) {
                        message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistfailed")
                        showToast(message)
                    }
                }
            }
        }
    }

    /**
     * Watch List onBindViewHolder
     */
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        // programBean is captured here, so the click listeners below act on the program bound at
        // this position, even if the position changes later.
        mProgramList[position].let { programBean ->
            holder?.apply {
                val imageView = getView(R.id.personalization_video_img) as NLImageView?
                imageView?.fetchImage(programBean.getImageUrl(getImageSize()))

                val titleView = getView(R.id.personalization_video_title) as TextView?
                titleView?.text = mProgramList[position].name

                val dateView = getView(R.id.personalization_video_date) as TextView?
                dateView?.text = mProgramList[position].getReleaseDate(getString(R.string.watch_list_item_time))

                val durationView = getView(R.id.personalization_video_duration) as TextView?
                durationView?.text = mProgramList[position].duration

                val progressView = getView(R.id.personalization_watched_percent) as ProgressBar?
                progressView?.progress = mProgramList[position].personalHistoryProgress

                val progressText =getView(R.id.personalization_watched_position) as TextView?
                progressText?.text = mProgramList[position].personalHistoryPosition

                val deleteView = getView(R.id.personalization_delete_container) as FrameLayout?
                deleteView?.setOnClickListener {
                    // The swipe layout is taken out of the manager's shown layouts and all items
                    // are closed before the delete request, so no row stays swiped open while the
                    // list reloads; a null program id throws at the !! on the delete call.
                    val itemMangerImpl = swipeItemMangerImpl
                    if (null != itemMangerImpl) {
                        val swipeLayout = holder.holderView.findViewById<View>(getSwipeLayoutResourceId(position)) as SwipeLayout
                        itemMangerImpl.removeShownLayouts(swipeLayout)
                    }
                    swipeItemMangerImpl?.closeAllItems()
                    deleteWatchList(programBean.id!!)
                }

                val moreView = holder.getView(R.id.personalization_more_btn) as ImageView?
                moreView?.setOnClickListener {
                    openPopWindow(programBean, it)
                }
            }
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_personalization_program
    }

    /**
     * SwipeItem Click
     */
    override fun onItemClickListener(view: View, position: Int) {
        // Example: a click at 5000 ms sets the stamp; a click at 5600 ms is dropped (600 < 1000)
        // and leaves the stamp as it is; a click at 6100 ms gets through (1100 ms).
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // 1s
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        val programBean = mProgramList[position].getNLSProgram()
        programBean?.run {
            // activity!! throws if the fragment is no longer attached when the click is handled.
            ActivityNavigationManager.linkToProgramDetailActivity(activity!!,
                "FavoritesFragment",
                NLCProgram(this))
        }
    }

    /**
     * Every row uses the same swipe container id, so the position is not used.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.personalization_master_view
    }

    /**
     * Uses the playlist name read from the arguments and sends the single id as a one-element
     * array.
     */
    open fun deleteWatchList(id: String) {
        PersonalManager.getDefault().deletePlayLists(mPlayListName, arrayOf(id), mWaitingNetWorkResponse)
    }

    open fun openPopWindow(program: NLCProgram, anchorView: View) {
        // The popup gets this fragment as its callback, so its actions come back through onRemove,
        // onShare and addFavorite.
        PersonalPopWindow(context!!, PersonalPopWindow.PersonalSupportPage.WatchListPage, callBack = this).apply {
            show(anchorView, program)
        }
    }

    override fun onRemove(program: NLCProgram) {
        // The remove path is the same as the row's delete button, so its result also comes back
        // through onPersonalChangeSuccess or onPersonalChangeFailed.
        deleteWatchList(program.id!!)
    }

    override fun onShare(program: NLCProgram) {
        ShareUtil.shareProgram(context!!, program.getNLSProgram())
    }

    override fun addFavorite(program: NLCProgram) {
        //Add to favorite
        PersonalManager.getDefault().addFavorite(program.id, "program", mWaitingNetWorkResponse)
    }

    /**
     * This size key is passed to getImageUrl for every row; it is open so that subclasses can ask
     * for a different image size.
     */
    open fun getImageSize(): String {
        return "sImg"
    }
}
