/*
 * Shows a paged, pull-to-refresh list of live-event programs for the seo name passed in the
 * arguments. A lazily created CategoryProgramPresenter loads page 1 on refresh and page
 * mPageNumber + 1 on load-more, and every result returns through onCategoryPrograms. That method
 * records the paging, then replaces the rows on page 1 or appends them on later pages. Each row
 * has an alert toggle that adds or removes a game alert through PushNotificationManager. Any
 * change to the notification data set triggers a reload from page 1. Presenter requests are
 * cancelled on stop, paused and resumed with the fragment, and the presenter is destroyed with the
 * view.
 */
package com.garlavo.app.component.liveevents

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataProgram
import com.garlavo.app.component.common.utils.covertNLSProgram
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.presenter.CategoryProgramPresenter
import com.garlavo.app.core.ui.passiveview.CategoryPassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.notification.INotification
import com.garlavo.services.response.NLSCategoryProgramsResponse

open class LiveEventListFragment : BaseRecyclerFragment<NLCProgram>(), CategoryPassiveView, INotification.OnDataSetChangedListener {
    /**
     * Reloads from page 1 so each row's alert state matches the notification store after a change.
     */
    override fun onDataSetChanged() {
        onLoadRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_event_list, container, false)
    }

    /**
     * The default is 100 and can be overridden by the kLiveEvents menu's upcomingPageSize param,
     * so "25" gives 25. Integer.parseInt throws on text that is not a number. The presenter is
     * lazy, so this value is read only once.
     */
    open fun getPageSize(): Int {
        var pageSize = 100
        val menu = MenuManager.getDefault().find("kLiveEvents")
        if (menu != null) {
            val value = menu.getParam("upcomingPageSize")
            if (TextUtils.isEmpty(value).not()) {
                pageSize = Integer.parseInt(value)
            }
        }
        return pageSize
    }

    override fun getAdapterLayoutId(viewType: Int): Int = R.layout.item_program_live_event_large_style2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Registered here and unregistered in onDestroy.
        PushNotificationManager.getINotification().registerDataSetChangedListener(this)
    }

    override fun onDestroy() {
        PushNotificationManager.getINotification().unregisterDataSetChangedListener(this)
        super.onDestroy()
    }

    open fun initView() {
        // Must run before onLoadRefresh so that the first request uses the seo name from the
        // arguments.
        this.readArguments()

        this.setRecyclerAdapterImpl(this, this)
        this.setItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        this.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        this.setPullRefreshEnable(true)
        this.setPullPageingEnable(true)
        this.setMore(true)

        this.onLoadRefresh()
    }

    override fun onLoadRefresh() {
        // The refresh spinner stays on until onCategoryPrograms turns it off.
        setRefreshing(true)
        loadLiveEvents()
    }

    override fun onStop() {
        mLiveEventsPresenter.cancelAllRequest()
        super.onStop()
    }

    /**
     * Stays empty when no seo name was passed.
     */
    private var seoName: String = ""

    open fun readArguments() {
        if (this.arguments != null) {
            if (this.arguments!!.getSerializable(LIVE_EVENT_SEONAME) != null) {
                this.seoName = this.arguments!!.getSerializable(LIVE_EVENT_SEONAME) as String
            }
        }
    }

    /**
     * Built on first use, which is the initial refresh started by initView, so getPageSize and the
     * menu param are evaluated at that moment.
     */
    private val mLiveEventsPresenter: CategoryProgramPresenter by lazy {
        CategoryProgramPresenter(this, getPageSize(), "liveEvents")
    }

    open fun loadLiveEvents() {
        // The full loading view appears only while the list is empty; on a refresh, the existing
        // rows stay visible.
        if(this.recyclerAdapter?.getItemCount() == 0) {
            this.showLoading()
        }
        else {
            this.showContent()
        }

        mLiveEventsPresenter.loadCategoryPrograms(this.seoName, 1)
    }

    override fun onLoadMore() {
        // mPageNumber is the last page recorded through onLoadedData, so after page 2 has loaded
        // this requests page 3.
        mLiveEventsPresenter.loadCategoryPrograms(this.seoName, this.mPageNumber + 1)
    }

    override fun onCategoryPrograms(response: NLSCategoryProgramsResponse) {

        setRefreshing(false)
        setLoading(false)

        // A null program list is handled as an error and leaves the paging state unchanged.
        if (response.programs == null) {
            this.onError(null)
            return
        }

        // Must run before setAdapterData, whose append flag reads the updated mPageNumber: page 1
        // replaces the rows and page 3 appends to them.
        this.onLoadedData(response.paging.pageNumber, response.paging.totalPages)

        this.setAdapterData(covertNLSProgram(response.programs), mPageNumber > 1)

        // An empty list after the merge shows the error state instead of an empty view.
        if(this.recyclerAdapter?.getItemCount() == 0) {
            this.onError(null)
        }
        else {
            this.showContent()
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        if (holder == null) return

        if (recyclerAdapter == null) {
            return
        }

        val itemView = holder.itemView

        val program = recyclerAdapter!!.mDataList.get(position) as NLCProgram

        val mProgramRowData = RowDataProgram(program)

        // Binds to the binding of the inflated row; the data and click variables are set again on
        // each bind, so the listener always targets this row's program.
        val binding = DataBindingUtil.bind<ViewDataBinding>(itemView)
        binding?.run {
            setVariable(BR.data, mProgramRowData)
        }
        binding?.run {
            setVariable(BR.alertClickListener, View.OnClickListener {
                clickAlert(mProgramRowData)
            })
        }


        binding?.run {
            executePendingBindings()
        }
    }

    /**
     * Toggles the alert. Both branches refresh the adapter so the row redraws, and both end in
     * apply, except when the removal lookup finds no notification.
     */
    open fun clickAlert(program: RowDataProgram) {
        if (program.notificationHasSet()) {
            // A missing id is looked up as an empty string, and no match returns early, so there
            // is no toast and apply is not called.
            val notification = PushNotificationManager.findGameNotification(program.source.id ?: "") ?: return
            PushNotificationManager.removeGameAlert(notification)
            recyclerAdapter?.notifyDataChanged()
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.remove.alert",
                hashMapOf("eventName" to (program.source.name ?: ""))))
        } else {
            // Without an seo name, the alert links to the upcoming tab; otherwise it links to the
            // event's video page. A missing begin date is stored as 0.
            val link = if (program.source.seoName.isNullOrEmpty()) {
                NLRouter.getInstance().appScheme + "://ppv?tab=upcoming"
            } else {
                NLRouter.getInstance().appScheme + "://video/${program.source.seoName}"
            }
            PushNotificationManager.addGameAlert(program.source.id ?: "",
                program.source.name ?: "", program.source.beginDate?.time ?: 0, link)
            recyclerAdapter?.notifyDataChanged()
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.add.alert",
                hashMapOf("eventName" to (program.source.name ?: ""))))
        }
        PushNotificationManager.apply()
    }

    override fun onItemClickListener(view: View, position: Int) {
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!, LiveEventListFragment::class.java.simpleName,
            recyclerAdapter!!.mDataList.get(position) as NLCProgram)
    }

    override fun onDestroyView() {
        mLiveEventsPresenter.destroy()
        super.onDestroyView()
    }

    override fun onResume(isFirstCall: Boolean) {
        super.onResume(isFirstCall)
        // Skipped on the first resume because initView has already started a load.
        if(isFirstCall.not()) {
            mLiveEventsPresenter.resumeRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        mLiveEventsPresenter.pauseRefresh()
    }

    companion object {

        private const val LIVE_EVENT_SEONAME = "com.garlavo.app.component.liveevent.seoname"

        /**
         * The seo name is stored under LIVE_EVENT_SEONAME and read back by readArguments.
         */
        @JvmStatic
        fun newInstance(seoName: String): LiveEventListFragment {
            val args = Bundle()
            args.putSerializable(LIVE_EVENT_SEONAME, seoName)
            return LiveEventListFragment().apply {
                this.arguments = args
            }
        }
    }


}
