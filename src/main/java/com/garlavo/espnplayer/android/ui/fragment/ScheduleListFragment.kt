/*
 * Shows the schedule for the date passed in its arguments. Once the view exists, it asks
 * ScheduleManager for that date's schedule and passes in a passive-view callback; onDestroyView
 * releases the request with the same date. Each response becomes a list of ScheduleGroup rows for
 * ScheduleListAdapter: an ESPN channels group comes first when AppManager has channels, followed
 * by one group per map entry. Tapping an item opens VideoPlayerActivity with a game or channel
 * video item, chosen by the item's concrete type.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.os.Bundle
import android.view.View

import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.application.manager.ScheduleManager
import com.garlavo.espnplayer.android.assit.getChannels
import com.garlavo.espnplayer.android.assit.passiveview.SchedulePassiveViewImp
import com.garlavo.espnplayer.android.bean.GameSchedule
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.bean.UIScheduleImp
import com.garlavo.espnplayer.android.model.ScheduleGroup
import com.garlavo.espnplayer.android.ui.player.ChannelVideoItem
import com.garlavo.espnplayer.android.ui.player.GameVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity

/**
 * 某一日期的 Schedule 列表
 * 先显示 ESPN+ Channels 分组, 再显示按分组的赛程
 * */
class ScheduleListFragment : AppBaseFragment(), OnItemClickListener<UISchedule> {

    /**
     * Looked up from the current view on each use; reading it before onViewCreated or after the
     * view is destroyed throws.
     */
    private val loadingLayout: LoadingLayout get() = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
    /**
     * Created on first use and kept for the fragment's lifetime, so the same adapter is reattached
     * if the view is recreated. Passing this as the listener routes item taps to onItemClick.
     */
    private val adapter: DiffRecyclerAdapter<ScheduleGroup> by lazy { ScheduleListAdapter(layoutInflater, this) }
    /**
     * Read once from the bundle written by newInstance. The same value keys both requestSchedule
     * and destroySchedule.
     */
    private val date: String by lazy { requireArguments().getString(KEY_DATE, "") }

    /**
     * Both callbacks touch loadingLayout, so they only work while the fragment's view exists.
     */
    private val schedulePassiveView: SchedulePassiveViewImp =
        object : SchedulePassiveViewImp() {
            override fun onPassiveViewResponse(result: GameSchedule) {
                // The loading state is cleared before branching, so an empty result also leaves
                // loading; the error path below may then replace it with a message.
                loadingLayout.showContent()
                // An empty schedule reuses the error path with the localized no-content text, so
                // the channels group still appears when channels exist.
                if (result.list.isEmpty()) {
                    val string = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")
                    onPassiveViewError(string)
                } else {
                    setData(result.scheduleListByGroup)
                }
            }

            override fun onPassiveViewError(errorMsg: String) {
                // With no channels there is nothing to list, so the message is shown. Otherwise
                // only the channels group is displayed and the error text is dropped.
                if (AppManager.default.getChannels().isEmpty()) {
                    loadingLayout.showMessage(errorMsg)
                } else {
                    setData(emptyMap())
                }
            }

        }

    override fun getLayoutId() = R.layout.fragment_schedule_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
        // Runs after the adapter is attached, so a response always finds the list ready.
        ScheduleManager.default.requestSchedule(date, schedulePassiveView)
    }

    private fun initComponent(view: View) {
        view.findViewById<DiffRecyclerView>(R.id.recycler_view).adapter = adapter
    }


    override fun onDestroyView() {
        ScheduleManager.default.destroySchedule(date)
        super.onDestroyView()
    }

    /**
     * Example: with two channels and data {"NBA": [a, b], "NHL": [c]}, this builds three groups
     * (channels, NBA, NHL), with later groups in the map's iteration order. No channels plus an
     * empty map gives an empty list.
     */
    private fun setData(data: Map<String, List<UISchedule>>) {
        val list = ArrayList<ScheduleGroup>()
        val channels = AppManager.default.getChannels()
        if (channels.isNotEmpty()) {
            val string = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.espn_channels")
            list += ScheduleGroup(string, channels)
        }
        if (data.isNotEmpty()) {
            list += data.map { (k, v) -> ScheduleGroup(k, v) }
        }

        adapter.setData(list, false, null)
    }

    /**
     * Items of any other UISchedule type are ignored.
     */
    override fun onItemClick(view: View, t: UISchedule) {
        if (t is UIScheduleImp) {
            VideoPlayerActivity.startActivity(requireActivity(), GameVideoItem(t.source.seoName, t.source))
        } else if (t is UIChannelScheduleImp) {
            VideoPlayerActivity.startActivity(requireActivity(), ChannelVideoItem(t.source.seoName, t.source))
        }
    }

    companion object {
        private const val KEY_DATE = "ScheduleListFragment.Key.date"

        /**
         * Storing the date in arguments is what lets the lazy date property read it back later.
         */
        fun newInstance(date: String): ScheduleListFragment {
            return ScheduleListFragment().apply {
                arguments = Bundle().apply { putString(KEY_DATE, date) }
            }
        }
    }

}
