/*
 * Binds a section row that lists channels inside a fragment. Its inner recycler view is filled
 * either from a cached row list or from a channels view model shared through the fragment. Binding
 * and attaching both go through loadData, which stores the section and subscribes once per
 * fragment view lifecycle to the model's channel, EPG and error streams. It then either reuses a
 * fresh cache or asks the model to load. Channel results rebuild mRowDataChannelList, and EPG
 * results attach live and next programmes to the matching rows before the list is published.
 * Attaching resumes the model's refresh and detaching pauses it.
 */
package com.garlavo.app.component.common.sectionlist.rowholder

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelsListViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.sectionlist.SectionGridLayoutManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.component.home.viewall.HorizontalRecycleItemDecoration
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSNavigation

/**
 * Subclasses can change the data source, spacing, span count, margin and background through the
 * open methods.
 */
open class ChannelRowHolder :
    SectionListAdapter.RowHolder<SectionData>,
    RecyclerView.OnChildAttachStateChangeListener {

    lateinit var mSectionData: SectionData

    /**
     * Created on first use and fetched from the fragment's ViewModelProvider, so every holder
     * bound to the same fragment gets the same model instance and the same LiveData streams.
     */
    private val mChannelsListViewModel: ChannelsListViewModel by lazy {
        ViewModelProviders
            .of(mFragment, ViewModelProviderFactory)
            .get(ChannelsListViewModel::class.java)
    }

    private val mContext: Context
    private val mFragment: Fragment
    /**
     * Rows built from the latest channel list; EPG responses change these rows in place, matched
     * by channel id.
     */
    private var mRowDataChannelList: MutableList<RowDataChannel> = mutableListOf()
    /**
     * The view lifecycle owner the observers were last registered with, kept to avoid registering
     * them again on the same view.
     */
    private var mObservedOwner: LifecycleOwner? = null

    constructor(context: Context, fragment: Fragment, itemView: View) : super(itemView) {
        this.mContext = context
        this.mFragment = fragment
    }

    override fun getLoadingView(): LoadingLayout {
        return itemView.findViewById(R.id.mContentLoadingLayout)
    }

    override fun getRecyclerView(): DiffRecyclerView {
        return itemView.findViewById(R.id.mContentRecyclerView)
    }

    override fun getContentLayoutId(): Int {
        return ItemStyleManage.getChannelItemLayoutId(mSectionData.itemLayoutStyle)
    }

    /**
     * Resumes the model's refresh before reloading, pairing with pauseRefresh in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        mChannelsListViewModel.resumeRefresh()
        loadData(t, cacheList, cacheTime)
    }

    override fun onBindViewHolder(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        loadData(t, cacheList, cacheTime)
    }

    /**
     * Data source passed to the model. With the default live-and-next EPG source, rows are only
     * shown once EPG data arrives, while CHANNELS shows them as soon as the channel list loads.
     */
    open fun getChannelDateSource():Int {
        return ChannelsListViewModel.ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG
    }

    /**
     * Shared by bind and attach; mSectionData is assigned first because the layout setup and the
     * child attach callback read it.
     */
    open fun loadData(
        t: SectionData,
        cacheList: List<RowData>?,
        cacheTime: Long
    ) {
        mSectionData = t
        getRecyclerView().scrollToPosition(0) // clear last recyclerview position
        getRecyclerView().addOnChildAttachStateChangeListener(this)

        //register channel's and channel's epg configs livedata
        if (mObservedOwner !== mFragment.viewLifecycleOwner) {
        // Observers are registered only when the fragment's view lifecycle owner has changed, so
        // rebinding on the same view adds no duplicate observers, while a recreated fragment view
        // gets fresh ones.
        mObservedOwner = mFragment.viewLifecycleOwner
        mChannelsListViewModel.mChannelList.observe(mFragment.viewLifecycleOwner, { it ->
            mRowDataChannelList.clear()
            channelsChange(it)
        })

        mChannelsListViewModel.mChannelLiveEpgResponse.observe(mFragment.viewLifecycleOwner, {
            channelsEpgChange(it)
        })

        // An error message or throwable only switches to the no-data view when the adapter is
        // missing or empty, so a failed refresh leaves rows already shown in place.
        mChannelsListViewModel.mErrorMsg.observe(mFragment.viewLifecycleOwner, {
            if ((getRecyclerView().getAdapter()?.itemCount ?: 0) == 0) {
                setNoData()
            }
        })

        mChannelsListViewModel.mThrowable.observe(mFragment.viewLifecycleOwner, {
            if ((getRecyclerView().getAdapter()?.itemCount ?: 0) == 0) {
                setNoData()
            }
        })
        }

        //if cache date is in limit cache time
        if (cacheList != null &&
            cacheTime < mContext.resources.getInteger(R.integer.site_nav_page_channel_cache_time) * 1000
        ) {
            // The resource value is multiplied by 1000 before comparing with cacheTime; e.g. a
            // value of 60 accepts a cacheTime of 30000 but not 60000. A fresh but empty cache
            // shows the no-data view without asking the model to load.
            if (!cacheList.isEmpty()) {
                setDataList(cacheList)
                getRecyclerView().adapter?.notifyDataSetChanged()
            } else {
                setNoData()
            }
        } else {
            //get channel's config and set channels epg config after that
            if ((mSectionData.source as NLCNavigation).navigationType == NLSNavigation.CHANNELS) {
                // Only navigations of type CHANNELS get styled and trigger a load; the section
                // source must be an NLCNavigation or the cast above throws.
                setSectionStyle()
                mChannelsListViewModel.loadChannelListData(getChannelDateSource())
            }
            // The loading indicator appears only when an adapter exists and holds no items, so
            // rows already shown stay visible while the model reloads.
            if (getRecyclerView().adapter != null && getRecyclerView().adapter!!.itemCount == 0) {
                getLoadingView().showLoading()
            }

        }

    }


    /**
     * Rebuilds the layout manager and decorations each time, removing old decorations first so
     * spacing is not applied twice.
     */
    open fun setSectionStyle() {
        if (mSectionData.isGridLayoutStyle) {
            //change recyclerview  to grid layout style
            removeAllItemDecoration()
            // Grid style gives a vertical, non-scrolling grid with 2 columns on phones and 4
            // otherwise, and 8 dp spacing by default. The decoration's last flag is true whenever
            // there is more than one column.
            getRecyclerView().layoutManager = SectionGridLayoutManager(
                mContext,
                getVerticalGridSpanCount(),
                RecyclerView.VERTICAL,
                false
            ).apply { setScrollEnable(false) }
            getRecyclerView().addItemDecoration(
                RecyclerItemDecoration(
                    mContext.dpToPx(getGridDeviceSpace()),
                    getVerticalGridSpanCount(),
                    getVerticalGridSpanCount() > 1
                )
            )
        } else {
            removeAllItemDecoration()
            setRecycleViewMargin(mContext, R.dimen.section_content_list_divider_size)
            setRecycleViewBackground()
            //change recyclerview  to staggered layout style
            getRecyclerView().layoutManager =
                StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)
            // List style fills two horizontal rows in a staggered grid, so items run sideways in
            // pairs, with the divider space of 6 passed to the decoration by default.
            getRecyclerView().addItemDecoration(
                HorizontalRecycleItemDecoration(
                    mContext,
                    getDividerSpace(),
                    2,
                    true
                )
            )
        }
    }

    /**
     * Wraps each NLSChannel in a row and appends it; a null list leaves the rows empty after the
     * observer's clear. Content is published here only for the CHANNELS source.
     */
    private fun channelsChange(channels: List<NLSChannel>?) {
        channels?.let { it ->
            it.map { mRowDataChannelList.add(RowDataChannel(NLCChannel(it))) }
        }
        if (getChannelDateSource() == ChannelsListViewModel.ChannelsListDataSource.CHANNELS) {
            showContent()
            setDataList(mRowDataChannelList)
        }
    }

    /**
     * Looks up each response entry's row by channel id. One item sets the live programme, two
     * items set live and next, and any other count or unknown channel is skipped. Items must be
     * ChannelEpg for the casts to succeed. The whole row list is then published, even when the
     * response is null.
     */
    private fun channelsEpgChange(epgResponse: ChannelLiveEpgResponse?) {
        epgResponse?.let {
            it.list?.let {
                it.forEach { response ->
                    val rowDataChannel = getRowDataChannel(response.channelId)
                    if (response.items.size == 1) {
                        rowDataChannel?.let {
                            rowDataChannel.setLiveChannelEpg(
                                NLCChannelEpg(
                                    response.seoName,
                                    response.items.get(0) as ChannelEpg,
                                    response.channelId
                                )
                            )
                        }
                    } else if (response.items.size == 2) {
                        rowDataChannel?.let {
                            rowDataChannel.setLiveNextChannelEpg(
                                NLCChannelEpg(
                                    response.seoName,
                                    response.items.get(0) as ChannelEpg,
                                    response.channelId
                                ), NLCChannelEpg(
                                    response.seoName,
                                    response.items.get(1) as ChannelEpg,
                                    response.channelId
                                )
                            )
                        }
                    }
                }
            }
        }
        showContent()
        setDataList(mRowDataChannelList)
    }

    /**
     * Linear scan returning the first row whose channelId matches; TextUtils.equals treats two
     * nulls as equal, and null is returned when nothing matches.
     */
    open fun getRowDataChannel(channelId: String): RowDataChannel? {
        mRowDataChannelList.forEach {
            if (TextUtils.equals(channelId, it.channelId)) {
                return it
            }
        }
        return null
    }

    override fun onDetachedFromWindow() {
        mChannelsListViewModel.pauseRefresh()
    }

    //spacing between recyclerview with the left parent
    open fun setRecycleViewMargin(context: Context, resourceId: Int) {
        // Reuses the existing params when they already carry margins; otherwise they are copied
        // into new MarginLayoutParams so a left margin can be set.
        val layoutParams = getRecyclerView().layoutParams
        val layout = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams
        } else {
            ViewGroup.MarginLayoutParams(layoutParams)
        }
        try {
            layout.leftMargin = context.resources.getDimensionPixelSize(resourceId)
            getRecyclerView().layoutParams = layout
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    open fun setRecycleViewBackground() {
        getRecyclerView().setBackgroundResource(R.drawable.bg_site_nav_channel_section)
    }

    /**
     * In grid style each child is stretched to MATCH_PARENT so it fills its column cell instead of
     * keeping its own width.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        if (mSectionData.isGridLayoutStyle) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {

    }

    open fun getVerticalGridSpanCount():Int {
        return if (DeviceManager.getDefault().isPhone) 2 else 4
    }

    open fun getDividerSpace (): Int {
        return 6
    }

    open fun getGridDeviceSpace(): Float {
        return 8f
    }
}
