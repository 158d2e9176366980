/*
 * Shows a pull-to-refresh list of channels whose row layout is one of four styles, taken from a
 * menu argument or a theme attribute. In onViewCreated the style is chosen first and then the data
 * source, which depends on it, and then the view model's LiveData is observed. initComponent shows
 * loading and requests data from that source. Channel lists rebuild the rows, while EPG responses
 * attach live and next programme data to the existing rows by channel id. Refreshing is paused on
 * stop or page deselection and resumed on later resumes or selections.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelsListViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.EndeavorThemeFactory
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.common.utils.argumentsContainsKey
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.utils.getSerializableArgument
import com.garlavo.app.component.databinding.ItemChannelsStyle1Binding
import com.garlavo.app.component.databinding.ItemChannelsStyle2Binding
import com.garlavo.app.component.databinding.ItemChannelsStyle3Binding
import com.garlavo.app.component.databinding.ItemChannelsStyle4Binding
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSChannel

open class ChannelsListFragment : BaseRecyclerFragment<RowDataChannel>() {
    /**
     * Lazily created on first access and scoped to this fragment, so every observer and load call
     * below shares one instance.
     */
    private val mChannelsListViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory).get(ChannelsListViewModel::class.java)
    }

    /**
     * Rebuilt from each channel list and then changed in place by EPG responses; the click handler
     * also reads it by position.
     */
    private val mRowDataChannelList: MutableList<RowDataChannel> =
        ArrayList<RowDataChannel>()


    /**
     * Default used until onViewCreated replaces it, and returned by generateChannelListStyle when
     * there is no activity.
     */
    private var mChannelsListStyle: ChannelsListStyle = ChannelsListStyle.StyleNoLiveIcon
    private var mChannelDateSource: Int = ChannelsListViewModel.ChannelsListDataSource.CHANNELS

    enum class ChannelsListStyle(val value: String) {
        StyleHasChannelImage("style1"),
        StyleNoLiveIcon("style2"),
        StyleNormal("style3"),
        StyleNoImage("style4"),
    }

    companion object {
        /**
         * Matches on the string value, so "style3" gives StyleNormal; any unknown string falls
         * back to StyleNoLiveIcon.
         */
        fun safeValueOf(value: String) = ChannelsListStyle.values()
            .find { TextUtils.equals(it.value, value) }
            ?: ChannelsListStyle.StyleNoLiveIcon
    }

    override fun getFragmentLayoutId() = R.layout.fragment_channels_live_epg

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The style must be set before getDataSource runs, because the data source is derived from
        // it.
        mChannelsListStyle = generateChannelListStyle()
        mChannelDateSource = getDataSource()
        mChannelsListViewModel.mChannelList.observe(this, { nlsChannelList ->
            onChannelsChanged(nlsChannelList)
        })
        mChannelsListViewModel.mChannelLiveEpgResponse.observe(this, { epgList ->
            onChannelsEpgChanged(epgList)
        })
        // The message text is ignored. An empty list gets the localized no-content text instead;
        // if the adapter is null the comparison is false, and only the refresh indicator stops.
        mChannelsListViewModel.mErrorMsg.observe(this, { msg ->
            if (recyclerAdapter?.itemCount == 0) {
                showErrorMsg(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString(
                        "nl.message.nocontent"
                    )
                )
            } else {
                setRefreshing(false)
            }
        })
        mChannelsListViewModel.mThrowable.observe(this, { throwable ->
            if (recyclerAdapter?.itemCount == 0) {
                showErrorMessage(throwable)
            } else {
                setRefreshing(false)
            }
        })
    }

    override fun initComponent() {
        super.initComponent()
        setItemDecoration(
            NLRecyclerViewDivider(
                dpToPx(1f)
            )
        )
        setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        setPullRefreshEnable(true)
        showLoading()
        // Uses whatever mChannelDateSource holds when this runs.
        mChannelsListViewModel.loadChannelListData(
            mChannelDateSource
        )
    }

    private fun onChannelsChanged(nlsChannelList: List<NLSChannel>?) {
        // Cleared first so a refresh replaces the rows rather than appending; a null list leaves
        // it empty.
        mRowDataChannelList.clear()
        nlsChannelList?.mapTo(mRowDataChannelList) { channel: NLSChannel ->
            RowDataChannel(NLCChannel(channel))
        }
        // Other data sources show the content once the EPG response arrives.
        if (mChannelDateSource == ChannelsListViewModel.ChannelsListDataSource.CHANNELS) {
            showContent()
            setAdapterData(mRowDataChannelList, false)
        }
    }

    private fun onChannelsEpgChanged(channelLiveEpgResponse: ChannelLiveEpgResponse?) {
        // A null response still falls through to showContent, so the rows built from the channel
        // list are shown without EPG data.
        if (channelLiveEpgResponse !== null) {
            channelLiveEpgResponse.list?.forEach { live ->
                val rowDataChannel = getRowDataChannel(live.channelId)
                // One item is treated as the current programme and two as current plus next; other
                // counts and unknown channel ids leave the row unchanged.
                if (live.items.size == 1) {
                    rowDataChannel?.setLiveChannelEpg(
                        NLCChannelEpg(
                            live.seoName,
                            live.items[0] as ChannelEpg,
                            live.channelId
                        )
                    )
                } else if (live.items.size == 2) {
                    rowDataChannel
                        ?.setLiveNextChannelEpg(
                            NLCChannelEpg(live.seoName,
                                live.items[0] as ChannelEpg, live.channelId),
                            NLCChannelEpg(live.seoName,
                                live.items[1] as ChannelEpg,live.channelId)
                        )
                }
            }
        }
        showContent()
        setAdapterData(mRowDataChannelList, false)
    }

    open fun generateChannelListStyle(): ChannelsListStyle {
        // Without an attached activity, the current style is kept.
        activity?.apply {
            if (this@ChannelsListFragment.argumentsContainsKey("com.garlavo.android.intent.Menu")) {
                mDynamicMenu = this@ChannelsListFragment.getSerializableArgument("com.garlavo.android.intent.Menu") as DynamicMenu?
            }
            // A "style" param on the menu takes priority over the theme attribute; both pass
            // through safeValueOf.
            return safeValueOf(mDynamicMenu?.getParam("style") ?: EndeavorThemeFactory.getStyle(
                this,
                R.style.ChannelListPageStyle,
                R.attr.channel_epg_list_style
            ))
        }
        return mChannelsListStyle
    }

    @ChannelsListViewModel.ChannelsListDataSource
    open fun getDataSource(): Int {
        return if (mChannelsListStyle.equals(ChannelsListStyle.StyleNoLiveIcon))
            ChannelsListViewModel.ChannelsListDataSource.CHANNELS
        else if (TextUtils.isEmpty(
                ConfigurationManager.NLConfigurations.getParam(
                    "nl.feed.epg",
                    "liveNext"
                )
            )
        )
            ChannelsListViewModel.ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG
        else
            ChannelsListViewModel.ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG
    }


    /**
     * Linear search that returns the first row whose channelId matches, or null when none does;
     * TextUtils.equals also accepts null ids.
     */
    open fun getRowDataChannel(channelId: String): RowDataChannel? {
        mRowDataChannelList.forEach { rowDataChannel ->
            if (TextUtils.equals(
                    channelId,
                    rowDataChannel.channelId
                )
            ) {
                return rowDataChannel
            }
        }
        return null
    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        // Reloads from the same source chosen at view creation.
        mChannelsListViewModel.loadChannelListData(
            mChannelDateSource
        )
    }

    override fun onAdapterBindViewHolder(
        holder: BaseViewHolder?,
        position: Int
    ) {
        val recyclerAdapter = recyclerAdapter ?: return
        val itemRoot = holder?.itemView ?: return
        // Binds from the adapter's own list, not mRowDataChannelList.
        val rowDataChannel: RowDataChannel = recyclerAdapter.mDataList[position]
        when (mChannelsListStyle) {
            ChannelsListStyle.StyleHasChannelImage -> {
                val itemChannelsStyle1Binding = DataBindingUtil.bind<ItemChannelsStyle1Binding>(itemRoot)
                itemChannelsStyle1Binding?.data = rowDataChannel
                itemChannelsStyle1Binding?.executePendingBindings()
            }
            ChannelsListStyle.StyleNoLiveIcon -> {
                val itemChannelsStyle1Binding = DataBindingUtil.bind<ItemChannelsStyle2Binding>(itemRoot)
                itemChannelsStyle1Binding?.data = rowDataChannel
                itemChannelsStyle1Binding?.executePendingBindings()
            }
            ChannelsListStyle.StyleNormal -> {
                val itemChannelsStyle1Binding = DataBindingUtil.bind<ItemChannelsStyle3Binding>(itemRoot)
                itemChannelsStyle1Binding?.data = rowDataChannel
                itemChannelsStyle1Binding?.executePendingBindings()
            }
            ChannelsListStyle.StyleNoImage -> {
                val itemChannelsStyle1Binding = DataBindingUtil.bind<ItemChannelsStyle4Binding>(itemRoot)
                itemChannelsStyle1Binding?.data = rowDataChannel
                itemChannelsStyle1Binding?.executePendingBindings()
            }
            else -> {
            }
        }
    }

    /**
     * viewType is ignored, so every row uses one layout, and it must match the binding class
     * chosen for the same style in onAdapterBindViewHolder.
     */
    override fun getAdapterLayoutId(viewType: Int): Int {
        return when (mChannelsListStyle) {
            ChannelsListStyle.StyleHasChannelImage -> R.layout.item_channels_style1
            ChannelsListStyle.StyleNoLiveIcon -> R.layout.item_channels_style2
            ChannelsListStyle.StyleNormal -> R.layout.item_channels_style3
            ChannelsListStyle.StyleNoImage -> R.layout.item_channels_style4
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with resumeRefresh in onResume and onPageSelected, so periodic reloads stop while
        // the page is hidden.
        mChannelsListViewModel.pauseRefresh()
    }

    override fun onResume(isFirstCall: Boolean) {
        super.onResume(isFirstCall)
        // The first resume does not call resumeRefresh; only later resumes restart refreshing
        // after onStop paused it.
        if (!isFirstCall) {
            mChannelsListViewModel.resumeRefresh()
        }
    }

    /**
     * Cleared on the first onPageSelected, so later selections reach resumeRefresh.
     */
    private var isFirstCallOnPageSelected: Boolean = true

    override fun onPageSelected() {
        super.onPageSelected()
        if (isFirstCallOnPageSelected) {
            isFirstCallOnPageSelected = false
            return
        }
        // Reached only on the second and later selections.
        mChannelsListViewModel.resumeRefresh()
    }

    override fun onPageUnSelected() {
        super.onPageUnSelected()
        mChannelsListViewModel.pauseRefresh()
    }

    override fun onItemClickListener(
        view: View,
        position: Int
    ) {
        // The position indexes mRowDataChannelList, so this relies on the adapter showing that
        // list in the same order.
        activity?.apply {
            ActivityNavigationManager.linkToChannelDetailActivity(
                this,
                ChannelsListFragment::class.java.simpleName,
                mRowDataChannelList[position].source
            )

        }
    }

}
