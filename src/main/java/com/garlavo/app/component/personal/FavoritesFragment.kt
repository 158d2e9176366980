/*
 * Shows the user's favorite programs as a paged, swipeable list, and lets each item be opened,
 * deleted, shared or added to a play list. After the view is created it reads the type and page
 * size from the arguments, sets up the list and starts a first refresh through PersonalManager.
 * Page replies go to mBaseRequestListener, which updates paging, mProgramList and the adapter,
 * then shows either the content or an error state. Add and delete results come back through
 * onPersonalChangeSuccess and onPersonalChangeFailed, and a favorites change there triggers a full
 * reload.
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
import com.garlavo.app.component.common.utils.covertNLSProgram
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.common.utils.ShareUtil
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.app.core.response.NLSPersonalizationResponse
import com.garlavo.engine.application.manager.ConfigurationManager

open class FavoritesFragment : BasePersonalizationFragment() {

    // Favorites type.
    private var mType: String? = null

    /**
     * Time of the last accepted item click, from SystemClock.elapsedRealtime, used by
     * onItemClickListener to drop repeated taps.
     */
    private var mLastClickTime = 0L

    /**
     * Size key passed to getImageUrl when binding rows; it is open so subclasses can ask for
     * another image size.
     */
    open val imageSize: String
        get() {
            return "sImg"
        }

    /**
     * Looked up on first access only, so it must not be read before the view exists, because the
     * non-null cast fails when view is null.
     */
    private val contentView by lazy {
        view?.findViewById<View>(R.id.mContentView) as FrameLayout
    }

    // The flag of waiting server network response before update data.
    private var mWaitingNetWorkResponse = true

    companion object {

        /**
         * The key of favorites type.
         */
        private val KEY_TYPE = "com.garlavo.android.intent.favorites.type"
        /**
         *The key of favorites page size.
         */
        private val KEY_PAGE_SIZE = "com.garlavo.android.intent.favorites.pagesize"


        /**
         * The type and page size are stored in the arguments Bundle so they survive fragment
         * recreation, and onViewCreated reads them back.
         */
        @JvmStatic
        fun newInstance(type: String, pageSize: Int): FavoritesFragment {
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            args.putInt(KEY_PAGE_SIZE, pageSize)
            val fragment = FavoritesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are read only when KEY_TYPE is present; otherwise mType stays null and
        // mPageSize keeps its current value.
        if (arguments != null && arguments!!.containsKey(KEY_TYPE)) {
            mType = arguments!!.getString(KEY_TYPE)
            mPageSize = arguments!!.getInt(KEY_PAGE_SIZE)
        }
        // A resource boolean replaces the default true; the value is passed on to every delete and
        // play-list add request.
        mWaitingNetWorkResponse = resources.getBoolean(R.bool.waitWatchListNetWorkResponse)
        initView(view)
    }

    /**
     * Init view.
     *
     * @param root            The root view
     */
    open fun initView(root: View) {
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setLayoutManager(layoutManager)

        // This fragment is its own adapter implementation, supplying layout ids and row binding
        // through the overrides below.
        setRecyclerAdapterImpl(this, null)
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
        setMore(true)

        // The loading state is shown before the first request; every listener callback clears the
        // refreshing and loading flags again.
        showLoading()
        onLoadRefresh()
    }

    /**
     * The base refresh runs first, then the request uses mPageNumber as it stands afterwards.
     */
    override fun onLoadRefresh() {
        super.onLoadRefresh()
        PersonalManager.getDefault()
            .loadFavorites(mType, mPageNumber, mPageSize, mBaseRequestListener)
    }

    /**
     * Asks for the page after the current one, e.g. page 3 while on page 2; mPageNumber is not
     * changed here, and the reply passes the server's page number to onLoadedData.
     */
    override fun onLoadMore() {
        PersonalManager.getDefault()
            .loadFavorites(mType, mPageNumber + 1, mPageSize, mBaseRequestListener)
    }

    override fun getLoadingContentView(): View = contentView

    /**
     * Type 0 is a play-list add and only gets a toast. Type 1 is a favorites change: a toast
     * appears only for removals, and the list is always reloaded so it matches the server. Other
     * types are ignored.
     */
    override fun onPersonalChangeSuccess(info: PersonalChangeInfo) {
        when (info.type) {
            0 -> {
                showToast(
                    ConfigurationManager.NLConfigurations.NLLocalization
                        .getString("nl.personalization.message.addplaylistsuccess")
                )
            }
            1 -> {
                if (!info.isAdd) {
                    showToast(
                        ConfigurationManager.NLConfigurations.NLLocalization
                            .getString("nl.personalization.message.deletefavoritesuccess")
                    )
                }
                showLoading()
                onLoadRefresh()
            }
        }
    }

    /**
     * A missing connection gets the network message whatever the change type. Otherwise only a
     * failed play-list add or a failed favorite delete is reported, and a failed favorite add
     * stays silent.
     */
    override fun onPersonalChangeFailed(info: PersonalChangeInfo, volleyError: VolleyError?) {
        // Show toast.
        if (volleyError is NoConnectionError) {
            showToast(
                ConfigurationManager.NLConfigurations.NLLocalization
                    .getString("nl.message.networkerrormsg")
            )
            return
        }
        when (info.type) {
            0 ->
                showToast(
                    ConfigurationManager.NLConfigurations.NLLocalization
                        .getString("nl.personalization.message.addplaylistfailed")
                )
            1 ->
                if (!info.isAdd) {
                    showToast(
                        ConfigurationManager.NLConfigurations.NLLocalization
                            .getString("nl.personalization.message.deletefavoritefailed")
                    )
                }
        }
        return
    }

    /**
     * program is captured at bind time, so the delete and popup listeners act on the item that was
     * in this row when it was bound.
     */
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val program = mProgramList[position]
        holder?.let {
            (it.getView(R.id.personalization_video_img) as NLImageView?)?.fetchImage(
                    program.getImageUrl(imageSize)
            )
        }
        holder?.let {
            (it.getView(R.id.personalization_video_title) as TextView?)?.text =
                    mProgramList[position].name
        }
        holder?.let {
            (it.getView(R.id.personalization_video_date) as TextView?)?.text =
                    mProgramList[position].getReleaseDate(
                            getString(R.string.watch_list_item_time)
                    )
        }
        holder?.let {
            (it.getView(R.id.personalization_video_duration) as TextView?)?.text =
                    mProgramList[position].duration
        }
        holder?.let {
            (it.getView(R.id.personalization_watched_percent) as ProgressBar?)?.progress =
                    mProgramList[position].personalHistoryProgress
        }

        holder?.let {
            (it.getView(R.id.personalization_watched_position) as TextView?)?.text =
                    mProgramList[position].personalHistoryPosition
        }

        holder?.let {
            // Before the delete request, the row's swipe layout is removed from the shown set and
            // all items are closed, so no row is left swiped open. program.id!! throws if the id
            // is null.
            var delContainer = it.getView(R.id.personalization_delete_container) as FrameLayout?
            delContainer?.setOnClickListener {
                swipeItemMangerImpl?.let {
                    it.removeShownLayouts(
                            holder.holderView.findViewById<View>(
                                    getSwipeLayoutResourceId(position)
                            ) as SwipeLayout
                    )
                }
                swipeItemMangerImpl?.closeAllItems()
                deleteFavorite(program.id!!)
            }
        }

        holder?.let {
            var mainContent = it.getView<View>(R.id.personalization_container)
            mainContent?.setOnClickListener {
                // Passes the position captured at bind time, not one looked up again at click
                // time.
                onItemClickListener(holder.itemView, position)
            }
        }
        holder?.let {
            (it.getView(R.id.personalization_more_btn) as ImageView?)?.setOnClickListener {
                openPopWindow(program, it)
            }
        }
    }

    override fun getAdapterLayoutId(viewType: Int) = R.layout.item_personalization_program

    override fun onItemClickListener(view: View, position: Int) {
        // Debounce of 1000 ms. With the last click at 5000, a tap at 5800 is dropped (800 < 1000)
        // and a tap at 6000 is accepted and becomes the new mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // Items with no NLS program do nothing when clicked.
        mProgramList[position].getNLSProgram()?.let {
            ActivityNavigationManager.linkToProgramDetailActivity(
                activity!!,
                "FavoritesFragment",
                NLCProgram(it)
            )
        }
    }

    /**
     * Sends a single-id array; the list refreshes later when onPersonalChangeSuccess sees type 1.
     */
    open fun deleteFavorite(id: String) {
        PersonalManager.getDefault().deleteFavorites(arrayOf(id), mType, mWaitingNetWorkResponse)
    }


    /**
     * Opens the favorites popup anchored to the row's more button and passes this fragment as its
     * callback target.
     */
    open fun openPopWindow(program: NLCProgram, anchorView: View) {
        PersonalPopWindow(
                context!!,
                PersonalPopWindow.PersonalSupportPage.FavoritePage,
                this
        ).show(anchorView, program)
    }

    override fun getSwipeLayoutResourceId(position: Int) = R.id.personalization_master_view

    override fun onRemove(program: NLCProgram) {
        deleteFavorite(program.id!!)
    }

    /**
     * The popup's actions end here; the !! on context throws if the fragment is detached.
     */
    override fun onShare(program: NLCProgram) {
        ShareUtil.shareProgram(context!!, program.getNLSProgram())
    }

    override fun addWatchList(program: NLCProgram) {
        PersonalManager.getDefault().addPlayList(program.id, mWaitingNetWorkResponse)
    }

    /**
     * Base request listener, call onError or onNoConnectionError for error handle.
     */
    private val mBaseRequestListener = object : BaseRequestListener<NLSPersonalizationResponse>() {
        // Handles both refresh and load-more replies; a null reply is treated as an error without
        // a VolleyError.
        override fun onResponse(response: NLSPersonalizationResponse?) {
            setRefreshing(false)
            setLoading(false)
            if (response == null) {
                onError(null)
                return
            }

            val nlsPaging = response.nlspPaging
            // Hands the server's page number and total pages to the paging logic before the list
            // is rebuilt.
            onLoadedData(nlsPaging.pageNumber, nlsPaging.totalPage)

            val programList = covertNLSProgram(response!!.programs)
            // Page 1 replaces the list and later pages append to it; the flag tells the adapter
            // whether this page follows earlier ones.
            if (mPageNumber == 1) mProgramList.clear()
            mProgramList.addAll(programList)
            setAdapterData(programList, mPageNumber > 1)

            // View.
            if (mProgramList == null || mProgramList.isEmpty()) {
                // An empty result goes through onError(null), and because the list is empty this
                // shows the error view with no VolleyError.
                onError(null) // Empty is legal states.
            } else {
                showContent()
            }
        }

        // When items are already shown they stay visible and only a toast appears; only an empty
        // list switches to the error message.
        override fun onError(e: VolleyError?) {
            setRefreshing(false)
            setLoading(false)
            // Toast or showErrorMessage.
            if (!(mProgramList == null || mProgramList.isEmpty())) {
                showToast(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString(
                        "nl.message.serverisnotavailable"
                    )
                )
            } else if (e != null) {
                showErrorMessage(e)
            } else {
                showErrorMessage(null)
            }
        }

        // Same split as onError: a toast when content exists, and a NoConnectionError error view
        // on an empty first load.
        override fun onNoConnectionError(defaultMessage: String?) {
            setRefreshing(false)
            setLoading(false)
            // Toast or showErrorView.
            if (!(mProgramList == null || mProgramList.isEmpty())) {
                showToast(
                    ConfigurationManager.NLConfigurations.NLLocalization
                        .getString("nl.message.networkerrormsg")
                )
            } else {
                // first loading.
                showErrorMessage(NoConnectionError())
            }
        }
    }

}
