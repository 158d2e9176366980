/*
 * Shows one day's schedule of games and channels in a swipe-to-refresh list hosted by a parent
 * ScheduleFragment. On view creation it registers for live EPG and push-notification changes, sets
 * up the loading, refresh and recycler views, and requests the day's schedule from ScheduleManager
 * through a passive view. Success and error results are both handed to the parent. resetData then
 * asks the parent for this fragment's list and filters, and shows content, an empty message or a
 * loading state. Item taps either add a game alert or open a game or channel detail screen, and
 * onDestroyView undoes the registrations and releases the day's schedule.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlavo.android.diffrecycler.DataSectionAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.android.diffrecycler.listener.OnSectionClickListener
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.ChannelLiveEpgManager
import com.garlavo.espnplayer.android.application.manager.PushNotificationManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.assit.convertDpToPx
import com.garlavo.espnplayer.android.assit.getDateString
import com.garlavo.espnplayer.android.assit.getLocalizationString
import com.garlavo.espnplayer.android.assit.passiveview.SchedulePassiveViewImp
import com.garlavo.espnplayer.android.bean.EMPTY_SCHEDULE
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UIGameImp
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.bean.UIScheduleImp
import com.garlavo.espnplayer.android.ui.fragment.AppBaseFragment
import com.garlavo.espnplayer.android.ui.widget.LoadingLayout
import com.garlavo.espnplayer.android.ui.widget.SportsFilterSpinner
import com.garlavo.espnplayer.android.ui.widget.TeamsFilterSpinner
import com.garlavo.espnplayer.android.utils.EspnLogger
import com.garlavo.notification.INotification
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame

class ScheduleListFragment : AppBaseFragment(), OnItemClickListener<UISchedule>,
    SwipeRefreshLayout.OnRefreshListener, INotification.OnDataSetChangedListener,
    ChannelLiveEpgManager.ChannelLiveEpgCallback {

    /**
     * These views are looked up in the current view on each use, so they must not be touched before
     * onViewCreated or after the view is destroyed.
     */
    private val loadingLayout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.mLoadingLayout)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
    private val diffRecyclerView: DiffRecyclerView get() = view!!.findViewById<DiffRecyclerView>(R.id.mDiffRecyclerView)
    /**
     * Built lazily on first use, which happens in initComponent or a later callback. No section
     * click listener is given, and this fragment receives item clicks.
     */
    private val mScheduleAdapter: ScheduleAdapter by lazy {
        ScheduleAdapter(layoutInflater, R.layout.adapter_section_schedule, R.layout.adapter_schedule, null, this)
    }

    /**
     * Retry shows the floating loader and repeats the request with the extra true argument, the
     * same call onRefresh makes. The first request in initComponent omits that argument.
     */
    private val mOnRetryListener = object : LoadingLayout.OnRetryListener {
        override fun onRetry() {
            loadingLayout.showLoadingFloating()
            ScheduleManager.default.requestSchedule(this@ScheduleListFragment.getDateString()!!, mSchedulePassiveView, true)
        }
    }

    /**
     * Both paths report to the parent before calling resetData, so resetData reads whatever the
     * parent now holds for this fragment. Both paths also end the swipe spinner that onRefresh
     * started.
     */
    private val mSchedulePassiveView = object : SchedulePassiveViewImp() {
        override fun onPassiveViewResponse(result: GameSchedule) {
            EspnLogger.log(this, "[${this@ScheduleListFragment.getDateString()}] onPassiveViewResponse")
            // showContent runs first, but resetData may immediately replace it with the no-content
            // message or the loading state.
            loadingLayout.showContent()
            (parentFragment as ScheduleFragment).onScheduleResponse(this@ScheduleListFragment, result)
            resetData()
            swipeRefreshLayout.isRefreshing = false
        }

        override fun onPassiveViewError(errorMsg: String) {
            EspnLogger.log(this, "[${this@ScheduleListFragment.getDateString()}] onPassiveViewError")
            (parentFragment as ScheduleFragment).onScheduleResponse(this@ScheduleListFragment, EMPTY_SCHEDULE)
            resetData()
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_list
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // These registrations are paired with the unregistrations in onDestroyView. The callbacks
        // reach views through view!!, so they must not outlive the view.
        ChannelLiveEpgManager.registerLiveEpgCallback(this)
        PushNotificationManager.getDefault().registerDataSetChangedListener(this)
        initComponent()
    }

    private fun initComponent() {
        loadingLayout.setOnRetryListener(mOnRetryListener)
        // The user must pull 96 dp, converted to pixels for this screen, before a refresh
        // triggers.
        swipeRefreshLayout.setDistanceToTriggerSync(convertDpToPx(96))
        swipeRefreshLayout.setOnRefreshListener(this)
        diffRecyclerView.itemAnimator = null
        diffRecyclerView.adapter = mScheduleAdapter
        mScheduleAdapter.setDiffCompareEnabled(false)
        // The date string is the key for the request here and for destroySchedule later. The !!
        // throws if getDateString returns null.
        ScheduleManager.default.requestSchedule(getDateString()!!, mSchedulePassiveView)
    }

    override fun onRefresh() {
        // The spinner is cleared again in onPassiveViewResponse or onPassiveViewError.
        swipeRefreshLayout.isRefreshing = true
        ScheduleManager.default.requestSchedule(getDateString()!!, mSchedulePassiveView, true)
    }

    override fun onDestroyView() {
        ChannelLiveEpgManager.unregisterLiveEpgCallback(this)
        ScheduleManager.default.destroySchedule(getDateString()!!)
        PushNotificationManager.getDefault().unregisterDataSetChangedListener(this)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        EspnLogger.info(this, "[${getDateString()}] setUserVisibleHint[$isVisibleToUser]")
        // Only becoming visible matters. The parent is told first, then the list is rebuilt, so it
        // picks up any filter changes made while this page was hidden.
        if (isVisibleToUser) {
            (parentFragment as? ScheduleFragment)?.onChildFragmentVisibleChanged(this)
            resetData()
        }
    }

    override fun onDataSetChanged() {
        mScheduleAdapter.notifyDataSetChanged()
    }

    /**
     * The alert icon adds a game alert, only for UIScheduleImp rows, and redraws the list once the
     * alert is added. Any other tap is routed by the row's source type; sources that are neither
     * NLSGame nor NLSChannel are ignored.
     */
    override fun onItemClick(view: View, t: UISchedule) {
        if (view.id == R.id.mAlertImage) {
            if (t is UIScheduleImp) {
                PushNotificationManager.getDefault().addGameAlert(requireContext(), UIGameImp(t.source), object : PushNotificationManager.OnAlertAddedCallBack {
                    override fun onAdded() {
                        mScheduleAdapter.notifyDataSetChanged()
                    }
                })
            }
        } else if (t.source is NLSGame) {
            val game = NLCGame(t.source as NLSGame)
            trackCustomEvent("watch game: ${game.name} on ${getDateString()!!}")
            ActivityNavigationManager.linkToGameDetailActivity(requireActivity(), javaClass.simpleName, game)
        } else if (t.source is NLSChannel) {
            val channel = NLCChannel(t.source as NLSChannel)
            trackCustomEvent("watch channel: ${channel.name}")
            ActivityNavigationManager.linkToChannelDetailActivity(requireActivity(), javaClass.simpleName, channel)
        }
    }

    /**
     * With no parent nothing happens. A null list from the parent shows the loader. Otherwise rows
     * are filtered only when at least one filter is set. Channel rows always stay. A game stays
     * only if it passes every active filter: the team filter matches either the home or the away
     * team name, and the sport filter matches the group name. For example, with the sport filter
     * "NBA" and no team filter, a game grouped "NHL" is dropped while every channel row remains.
     */
    fun resetData() {
        parentFragment?.let { fragment ->
            var allData = (fragment as ScheduleFragment).getScheduleList(this)
            if (allData == null) {
                loadingLayout.showLoading()
            } else {
                val sportsFilter = fragment.getSportsFilter_2()
                val teamsFilter = fragment.getTeamsFilter_2()
                if (sportsFilter != SportsFilterSpinner.NO_FILTER || teamsFilter != TeamsFilterSpinner.NO_FILTER) {
                    allData = allData.filter { schedule: UISchedule ->
                        when {
                            schedule is UIChannelScheduleImp -> {
                                true
                            }
                            teamsFilter != TeamsFilterSpinner.NO_FILTER && (schedule.getAwayTeamName() != teamsFilter && schedule.getHomeTeamName() != teamsFilter) -> {
                                false
                            }
                            sportsFilter != SportsFilterSpinner.NO_FILTER && schedule.getGroupName() != sportsFilter -> {
                                false
                            }
                            else -> {
                                true
                            }
                        }
                    }
                }
                // When filtering leaves nothing, the no-content message is shown and setData is
                // not called.
                if (allData.isEmpty()) {
                    loadingLayout.showMessage(getLocalizationString("nl.message.nocontent"))
                } else {
                    loadingLayout.showContent()
                    mScheduleAdapter.setData(allData)
                }
            }
        }
    }

    /**
     * Rebinds every row so channel rows pick up the new live EPG description.
     */
    override fun onChannelLiveEpgChange() {
        mScheduleAdapter.notifyDataSetChanged()
    }

    class ScheduleAdapter(layoutInflater: LayoutInflater,
                          sectionViewLayout: Int,
                          viewHolderLayout: Int,
                          sectionClickListener: OnSectionClickListener<UISchedule>?,
                          listener: OnItemClickListener<UISchedule>)
        : DataSectionAdapter<UISchedule>(layoutInflater, sectionViewLayout, viewHolderLayout, sectionClickListener, listener) {

        /**
         * The row is read from dataList by position rather than from t. For channel rows the title
         * becomes the channel's current live EPG description, falling back to the channel name
         * when getLiveEpg returns null or the description is null.
         */
        override fun onBindViewHolder(holder: DiffViewHolder<UISchedule>?, t: UISchedule?, position: Int) {
            super.onBindViewHolder(holder, t, position)
            val schedule = dataList[position] as UISchedule
            if (schedule.source is NLSChannel) {
                (schedule.source as NLSChannel).id.let { id ->
                    val liveEpg = ChannelLiveEpgManager.getLiveEpg(id)
                    holder?.itemView?.findViewById<TextView>(R.id.mScheduleName)?.let {
                        it.text = liveEpg?.description ?: (schedule.source as NLSChannel).name
                    }
                }
            }
        }
    }
}
