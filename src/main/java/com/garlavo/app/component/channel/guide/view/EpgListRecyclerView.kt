/*
 * Shows one channel's programmes as a horizontal row in which each item's width is proportional to
 * its duration. setChannel passes the channel's items through ChannelsGuideUtil.fillEpg and into
 * the adapter. The adapter adds a blank programme before the first item or after the last when
 * those items do not reach the guide's start or end time. dataList and scrollToTime both work on
 * this padded list, so their positions match adapter positions.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.common.utils.setLocalizationText
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.android.common.setWidth
import java.util.Date

class EpgListRecyclerView(context: Context, channelsGuideView: IChannelsGuideView) :
        BaseChannelsGuideRecyclerView<IChannelsGuideEpg>(context, channelsGuideView) {

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_EMPTY = 1
    }

    /**
     * The single adapter instance; dataList and scrollToTime read its padded data, not the raw
     * channel items.
     */
    private val mAdapter = EpgItemAdapter()

    internal val mLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)

    private var mChannel: IChannelsGuideChannel? = null
    val channel
        get() = mChannel

    val dataList
        get() = mAdapter.data

    init {
        this.adapter = mAdapter
        layoutManager = mLayoutManager
    }

    fun setChannel(channel: IChannelsGuideChannel) {
        mChannel = channel

        // A null item list is treated as empty, which also clears both blanks in the adapter.
        val data =
                channel.items.let {
                    ChannelsGuideUtil.fillEpg(it
                            ?: mutableListOf())
                }
        mAdapter.setData(data)
    }

    fun scrollToTime(passedMinutes: Int, timeLineOffset: Int = 0) {
        val data = mAdapter.data
        // With no items there is nothing to position against, so the current scroll is left as it
        // is.
        if (data.isEmpty()) return

        // Position and offset are computed on the padded list, so a leading blank counts as index
        // 0, as it does in the adapter.
        val (position, offset) =
                ChannelsGuideUtil.getPositionAndOffsetByTime(
                        data,
                        passedMinutes,
                        oneMinutesWidth)

        // The caller's timeline offset is added on top of the offset inside the found item.
        mLayoutManager.scrollToPositionWithOffset(position, offset + timeLineOffset)
    }


    private inner class EpgItemAdapter : EpgBaseAdapter<EpgItemViewHolder>() {

        private var mHasBlankInHeader = false
        private var mHasBlankInFooter = false

        private var mBlankHeaderEpg: IChannelsGuideEpg? = null
        private var mBlankFooterEpg: IChannelsGuideEpg? = null

        /**
         * The padding is computed before super.setData, so lookups made after it already see the
         * padding for the new list. Example: a guide window of 08:00–20:00, with the first
         * programme at 09:00 and the last ending at 19:00, gives a header blank of 08:00–09:00 and
         * a footer blank of 19:00–20:00.
         */
        override fun setData(data: List<IChannelsGuideEpg>) {
            if (data.isEmpty()) {
                mHasBlankInHeader = false
                mHasBlankInFooter = false

                mBlankHeaderEpg = null
                mBlankFooterEpg = null

            } else {
                val startTime = mChannelsGuideView.startTime.timeInMillis
                val endTime = mChannelsGuideView.endTime.timeInMillis

                val first = data.first()
                val last = data.last()

                mHasBlankInHeader = startTime < first.startTime
                mHasBlankInFooter = endTime > last.endTime()

                mBlankHeaderEpg = if (mHasBlankInHeader)
                    ChannelsGuideUtil.composeBlankEpg(startTime, first.startTime) else null
                mBlankFooterEpg = if (mHasBlankInFooter)
                    ChannelsGuideUtil.composeBlankEpg(last.endTime(), endTime) else null
            }

            super.setData(data)
        }

        /**
         * Builds a new list on every call, with the blanks at their adapter positions, so changing
         * the result does not touch the adapter.
         */
        override val data: List<IChannelsGuideEpg> get() {
            val data = super.data
            val list = data.toMutableList()

            mBlankHeaderEpg?.let { list.add(index = 0, element = it) }
            mBlankFooterEpg?.let { list.add(element = it) }

            return list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgItemViewHolder {
            val layout = getItemLayout(viewType)
            val view = mInflater.inflate(layout, parent, false)
            return EpgItemViewHolder(view)
        }

        @LayoutRes
        private fun getItemLayout(viewType: Int): Int {
            return if (viewType == VIEW_TYPE_NORMAL)
                R.layout.item_channels_guide_epg else R.layout.item_channels_guide_place_holder
        }

        /**
         * Blank entries use the placeholder layout, and real programmes use the normal programme
         * layout.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return if (ChannelsGuideUtil.isBlankEpg(item)) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
        }

        /**
         * The footer is checked before the header shift is applied. Example: 5 base items with
         * both blanks give 7 positions; position 0 is the header, 6 is the footer, and 3 maps to
         * base index 2.
         */
        override fun getItem(position: Int): IChannelsGuideEpg? {
            return when {
                mHasBlankInHeader && position == 0 -> mBlankHeaderEpg
                mHasBlankInFooter && position == itemCount - 1 -> mBlankFooterEpg
                mHasBlankInHeader -> super.getItem(position - 1)
                else -> super.getItem(position)
            }
        }

        override fun getItemCount(): Int {
            return when {
                mHasBlankInHeader && mHasBlankInFooter -> super.getItemCount() + 2
                mHasBlankInHeader || mHasBlankInFooter -> super.getItemCount() + 1
                else -> super.getItemCount()
            }
        }
    }

    private inner class EpgItemViewHolder(itemView: View) : EpgBaseHolder(itemView) {

        private val mDesc: TextView? = itemView.findViewById(R.id.epg_desc)
        private val mStartTime: TextView? = itemView.findViewById(R.id.epg_start_time)
        private val mPlayIcon: View? = itemView.findViewById(R.id.epg_play_icon)
        private val mLiveIcon: View? = itemView.findViewById(R.id.epg_live_icon)
        private val mLiveNowText: TextView? = itemView.findViewById(R.id.epg_live_now_text)

        init {
            mLiveNowText?.setLocalizationText("nl.channels.guide.livenow")
        }

        override fun setData(data: IChannelsGuideEpg) {
            // Clicks do nothing before a channel is set, or when the item is a blank filler.
            itemView.setOnClickListener {
                val channel = mChannel ?: return@setOnClickListener
                if (!ChannelsGuideUtil.isBlankEpg(data)) mChannelsGuideView.onItemClick(channel, data)
            }

            // Width is duration times pixels per minute; for example, 30 minutes at 4 px per
            // minute gives 120 px.
            itemView.setWidth(data.durationMinutes * oneMinutesWidth)
            mDesc?.text = data.description

            mStartTime?.text =
                    ChannelsGuideUtil.formatTime(Date(data.startTime), mChannel?.timeZone)

            // Live and DVR state are judged against the host's current time, not the device clock.
            val currentMillis = mChannelsGuideView.currentTime.timeInMillis

            mPlayIcon?.setVisibility(ChannelsGuideUtil.isDvr(data, currentMillis))

            val isLive = ChannelsGuideUtil.isLive(data, currentMillis)
            mLiveIcon?.setVisibility(isLive)
            mLiveNowText?.setVisibility(isLive)
        }
    }
}
