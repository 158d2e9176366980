/*
 * Shows a list of channels followed by live schedule items, and rebuilds it whenever the schedule
 * manager or the live EPG manager reports a change. onViewCreated attaches the adapter and then
 * registers this fragment with both managers; onDestroyView unregisters it before the view goes
 * away. Each change runs changeVideo, which rebuilds the whole list and switches the loading
 * layout between a no-content message and the content. A click on a row opens the channel or game
 * detail screen, chosen by the type of the row's source.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.View
import com.garlavo.android.diffrecycler.DataSectionAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.application.manager.ChannelLiveEpgManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.assit.getChannels
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.ui.fragment.AppBaseFragment
import com.garlavo.espnplayer.android.ui.widget.LoadingLayout
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame

class AppGameChannelRelateFragment : AppBaseFragment(), OnItemClickListener<UISchedule>, ScheduleManager.ScheduleCallback, ChannelLiveEpgManager.ChannelLiveEpgCallback {

    /**
     * Created on first use, so it exists before the view is set up; passing this fragment as the
     * last argument routes item clicks back to onItemClick.
     */
    private val mRelateAdapter: DataSectionAdapter<UISchedule> by lazy {
        DataSectionAdapter(layoutInflater, R.layout.adapter_detail_relate_item_title, R.layout.adapter_detail_relate_item, null, this)
    }

    /**
     * Resolved on each use from the current view; touching it before onViewCreated fails the cast
     * because view is still null.
     */
    private val diffRecyclerView: DiffRecyclerView get() = view?.findViewById<DiffRecyclerView>(R.id.mDiffRecyclerView) as DiffRecyclerView
    private val loadingLayout: LoadingLayout get() = view?.findViewById<LoadingLayout>(R.id.mLoadingLayout) as LoadingLayout

    /**
     * Registration comes after initComponents, because every callback calls changeVideo, which
     * reads the view-bound properties and needs the adapter attached.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initComponents()
        ChannelLiveEpgManager.registerLiveEpgCallback(this)
        ScheduleManager.default.registerCallback(this)
    }

    private fun initComponents() {
        diffRecyclerView.setAdapter(mRelateAdapter)
        // With no item animator, the whole-list replacements from changeVideo redraw without item
        // animations.
        diffRecyclerView.setItemAnimator(null)
    }

    /**
     * Channels always come before live schedules, so 2 channels and 3 live schedules give five
     * rows with the channels at positions 0 and 1. Only when both sources are empty does the
     * localized no-content message replace the list.
     */
    fun changeVideo() {
        val data = ArrayList<UISchedule>()
        val schedules = ScheduleManager.default.liveSchedule
        data.addAll(AppManager.default.getChannels())
        data.addAll(schedules)
        mRelateAdapter.setData(data)
        if (data.isEmpty()) {
            loadingLayout.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
        } else {
            loadingLayout.showContent()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_channel_relate
    }

    /**
     * A row whose source is neither an NLSChannel nor an NLSGame does nothing; the fragment name
     * is passed to the detail screen as the origin tag.
     */
    override fun onItemClick(view: View?, t: UISchedule) {
        t.source.let {
            when (it) {
                is NLSChannel -> {
                    ActivityNavigationManager.linkToChannelDetailActivity(requireActivity(), "AppGameChannelRelateFragment", NLCChannel(it))
                }
                is NLSGame -> {
                    ActivityNavigationManager.linkToGameDetailActivity(requireActivity(), "AppGameChannelRelateFragment", NLCGame(it))
                }
            }
        }
    }

    /**
     * A schedule change rebuilds the full list instead of patching single rows.
     */
    override fun onScheduleChanged() {
        changeVideo()
    }

    override fun onDestroyView() {
        // Callbacks are dropped here because the view lookups would fail once the view is gone
        // if a change arrived afterwards.
        ChannelLiveEpgManager.unregisterLiveEpgCallback(this)
        ScheduleManager.default.unregisterCallback(this)
        // The callbacks are removed before the base teardown runs, so no rebuild can start against
        // a view that is being destroyed.
        super.onDestroyView()
    }

    /**
     * Live EPG changes take the same full rebuild path as schedule changes.
     */
    override fun onChannelLiveEpgChange() {
        changeVideo()
    }
}
