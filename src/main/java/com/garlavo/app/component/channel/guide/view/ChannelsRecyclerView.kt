/*
 * Shows the guide's vertical list of channel rows, where each row is a horizontal EPG list,
 * wrapped in a FrameLayout with a sticky header on top when the configuration enables it. The
 * outer list forwards horizontal scrolls, jumps to a time and scroll stops to each row currently
 * laid out, so all rows move together. Rows that come on screen later are lined up in
 * onViewAttachedToWindow from the timeline's scrolled minutes and offset. Channels arrive through
 * setChannels, and later program data is merged through appendEpgList, which then rebinds every
 * row.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import java.util.Calendar

class ChannelsRecyclerView(context: Context, channelsGuideView: IChannelsGuideView) : BaseChannelsGuideRecyclerView<IChannelsGuideChannel>(context, channelsGuideView) {

    private val mLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
    private val mAdapter: ChannelsAdapter = ChannelsAdapter()

    init {
        layoutManager = mLayoutManager
        adapter = mAdapter
    }

    fun setChannels(channels: List<IChannelsGuideChannel>) {
        mAdapter.setData(channels)
    }

    fun appendEpgList(epgTime: Calendar, epgMap: Map<String, List<IChannelsGuideEpg>>) {
        // The adapter's current list is handed to ChannelsGuideUtil with the time and the map, and
        // any change only shows once notifyDataSetChanged rebinds the rows.
        val lockData = mAdapter.data
        ChannelsGuideUtil.appendEpgList(lockData, epgTime, epgMap)
        mAdapter.notifyDataSetChanged()
    }

    fun notifyCurrentTimeChanged() {
        // Rebinds every row so each one redraws whatever depends on the current time.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only children the layout manager currently holds are scrolled, and rows that attach later
     * are synced in onViewAttachedToWindow.
     */
    fun scrollChildrenBy(dx: Int, dy: Int) {
        val childCount = mLayoutManager.childCount
        for (childIndex in 0 until childCount) {
            val itemView = mLayoutManager.getChildAt(childIndex)
            // A row is either the bare EPG list or the wrapper built by createWrapperItemView, and
            // the wrapper branch relies on the list being added as child 0.
            if (itemView is EpgListRecyclerView) {
                itemView.scrollBy(dx, dy)
            } else if (itemView is ViewGroup) {
                // Item is a wrapper whose first child is the EPG list
                (itemView.getChildAt(0) as? RecyclerView)?.scrollBy(dx, dy)
            }
        }
    }

    /**
     * Uses the one-argument scrollToTime, so unlike the attach path no pixel offset is passed to
     * the rows.
     */
    fun scrollChildrenToTime(minutes: Int) {
        val childCount = mLayoutManager.childCount
        for (childIndex in 0 until childCount) {
            val itemView = mLayoutManager.getChildAt(childIndex)
            if (itemView is EpgListRecyclerView) {
                itemView.scrollToTime(minutes)
            } else if (itemView is ViewGroup) {
                (itemView.getChildAt(0) as? EpgListRecyclerView)?.scrollToTime(minutes)
            }
        }
    }

    /**
     * Stops any fling still running in each visible row, for example before the rows are moved
     * together again.
     */
    fun stopChildrenScroll() {
        val childCount = mLayoutManager.childCount
        for (childIndex in 0 until childCount) {
            val itemView = mLayoutManager.getChildAt(childIndex)
            if (itemView is EpgListRecyclerView) {
                itemView.stopScroll()
            } else if (itemView is ViewGroup) {
                (itemView.getChildAt(0) as? EpgListRecyclerView)?.stopScroll()
            }
        }
    }

    private fun createEpgListRecyclerView(): EpgListRecyclerView {
        val epgListRecyclerView = EpgListRecyclerView(context, mChannelsGuideView)
        epgListRecyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mChannelsGuideView.viewConfiguration.channelHeight)
        // When this row list is detached from the window, its children are recycled instead of
        // being kept attached to it.
        epgListRecyclerView.mLayoutManager.recycleChildrenOnDetach = true
        epgListRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return epgListRecyclerView
    }

    private fun createStickyHeaderView(): EpgStickyHeaderView {
        val stickyHeaderView = EpgStickyHeaderView(context, mChannelsGuideView)
        stickyHeaderView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mChannelsGuideView.viewConfiguration.channelHeight)
        stickyHeaderView.overScrollMode = View.OVER_SCROLL_NEVER
        return stickyHeaderView
    }

    private fun createWrapperItemView(epgListRecyclerView: EpgListRecyclerView, epgStickyHeaderView: EpgStickyHeaderView): View {
        val itemView = FrameLayout(context)
        val channelHeight = mChannelsGuideView.viewConfiguration.channelHeight
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, channelHeight)
        itemView.overScrollMode = View.OVER_SCROLL_NEVER
        // The list is added first and the sticky header second, so the header draws on top and the
        // list stays at child index 0 for the scrollChildren methods.
        itemView.addView(epgListRecyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, channelHeight))
        itemView.addView(epgStickyHeaderView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, channelHeight))
        return itemView
    }

    private fun composeItemView(epgListRecyclerView: EpgListRecyclerView, epgStickyHeaderView: EpgStickyHeaderView?): View {
        // With no sticky header, the row view is the EPG list itself, with no wrapper around it.
        return if (epgStickyHeaderView == null) epgListRecyclerView else createWrapperItemView(epgListRecyclerView, epgStickyHeaderView)
    }

    private inner class ChannelsAdapter : EpgBaseAdapter<ChannelViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            // viewType is ignored, and the sticky header setting is read again each time a holder
            // is created.
            val supportStickyHeader = mChannelsGuideView.viewConfiguration.isSupportStickyHeader
            val epgListRecyclerView = createEpgListRecyclerView()
            val epgStickyHeaderView = if (supportStickyHeader) createStickyHeaderView() else null
            return ChannelViewHolder(epgListRecyclerView, epgStickyHeaderView)
        }

        override fun onViewAttachedToWindow(holder: ChannelViewHolder) {
            // The first value of the pair is the scrolled minutes and the second is the offset,
            // both passed on so a recycled or new row matches the timeline's current position.
            val scrolledMinutesWithOffset = mChannelsGuideView.timeLineView.getScrolledMinutesWithOffset()
            holder.scrollToTime(scrolledMinutesWithOffset.first, scrolledMinutesWithOffset.second)
        }
    }

    private inner class ChannelViewHolder(private val mEpgListRecyclerView: EpgListRecyclerView,
                                          private val mEpgStickyHeaderView: EpgStickyHeaderView?)
        : EpgBaseHolder(composeItemView(mEpgListRecyclerView, mEpgStickyHeaderView)) {

        override fun setData(data: IChannelsGuideChannel) {
            mEpgListRecyclerView.setChannel(data)
            // Binds the header to the list only after the list has its channel, so the header
            // follows the newly bound list.
            mEpgStickyHeaderView?.bindWithEpgListRecyclerView(mEpgListRecyclerView)
        }

        fun scrollToTime(minutesFromTimeLine: Int, offset: Int) {
            // The list and its sticky header get the same minutes and offset so the header stays
            // in step with the programs beneath it.
            mEpgListRecyclerView.scrollToTime(minutesFromTimeLine, offset)
            mEpgStickyHeaderView?.setCurrentTime(minutesFromTimeLine, offset)
        }
    }
}
