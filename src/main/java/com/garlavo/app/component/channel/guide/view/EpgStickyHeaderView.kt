/*
 * Keeps one programme cell pinned over a channel row while the host's timeline scrolls.
 * bindWithEpgListRecyclerView takes the row's channel and a snapshot of its padded programme list.
 * Each timeline scroll calls setCurrentTime, which finds the programme at the scrolled time and
 * hands it to updateDataAndOffset. That method shows or hides the view, rebinds text, icons and
 * width only when the programme changes, and applies a non-positive translationX. The cell's width
 * depends on the host channel list's width, so the update waits for a layout pass while that list
 * is unmeasured.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setLocalizationText
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.android.common.setWidth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

class EpgStickyHeaderView(context: Context, private val mChannelsGuideView: IChannelsGuideView) :
        RelativeLayout(context, null, 0) {

    /**
     * This snapshot includes the blank padding and is only refreshed by another bind.
     */
    private val mFixedEpgList =
            mutableListOf<IChannelsGuideEpg>()

    private val mDesc: TextView?
    private val mStartTime: TextView?
    private val mPlayIcon: View?
    private val mLiveIcon: View?
    private val mLiveNowText: TextView?

    private var mEpgListRecyclerView: EpgListRecyclerView? = null

    private var mChannel: IChannelsGuideChannel? = null
    /**
     * This is what the cell shows and what a click reports; it may be null or a blank entry.
     */
    private var mCurrentEpg: IChannelsGuideEpg? = null

    init {
        this.setVisibility(false)
        setOnClickListener {
            val channel = mChannel ?: return@setOnClickListener
            mChannelsGuideView.onItemClick(channel, mCurrentEpg)
        }

        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_channels_guide_epg, this, false)
        // -1 is MATCH_PARENT, so the inflated cell follows this view's width as setItemWidth
        // changes it.
        itemView.setWidth(-1)
        addView(itemView)

        mDesc = itemView.findViewById(R.id.epg_desc)
        mStartTime = itemView.findViewById(R.id.epg_start_time)
        mPlayIcon = itemView.findViewById(R.id.epg_play_icon)
        mLiveIcon = itemView.findViewById(R.id.epg_live_icon)
        mLiveNowText = itemView.findViewById(R.id.epg_live_now_text)

        mLiveNowText?.setLocalizationText("nl.channels.guide.livenow")

        mChannelsGuideView.timeLineView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val (minutesPassed, offset) = mChannelsGuideView.timeLineView.getScrolledMinutesWithOffset()
                setCurrentTime(minutesPassed, offset)
            }
        })
    }

    fun bindWithEpgListRecyclerView(epgListRecyclerView: EpgListRecyclerView) {
        mChannel = epgListRecyclerView.channel

        mFixedEpgList.setAll(epgListRecyclerView.dataList)

        mEpgListRecyclerView = epgListRecyclerView
        // A null channel, or a null or empty item list, keeps the view hidden.
        this.setVisibility(!mChannel?.items.isNullOrEmpty())
    }

    /**
     * oneMinutesWidth must be non-zero, because it is a divisor here. Example: passedMinutes 100,
     * timeLineOffset 50 and 4 px per minute give 88 minutes and a leftover of 2 px. That leftover
     * is added to the offset inside the found item.
     */
    fun setCurrentTime(passedMinutes: Int, timeLineOffset: Int = 0) {
        //减去时间轴的偏移量
        val minutes = passedMinutes - timeLineOffset / oneMinutesWidth
        //剩余的偏移量
        val offset = timeLineOffset % oneMinutesWidth

        val (position, intraOffset) =
                ChannelsGuideUtil.getPositionAndOffsetByTime(
                        mFixedEpgList,
                        minutes,
                        oneMinutesWidth)
        // A position outside the snapshot yields null, which hides the view.
        val item = mFixedEpgList.getOrNull(position)

        val channelsRecyclerView = mChannelsGuideView.channelsRecyclerView
        // getWidth reads this list's width, so when a match-parent list still has zero width, the
        // update is deferred. The listener removes itself after one layout pass and applies the
        // item and offset captured at this call.
        if (channelsRecyclerView.width == 0 && channelsRecyclerView.layoutParams?.width == -1) {
            channelsRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    @Suppress("DEPRECATION")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        channelsRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    else
                        channelsRecyclerView.viewTreeObserver.removeGlobalOnLayoutListener(this)

                    updateDataAndOffset(item, intraOffset + offset)
                }
            })
        } else {
            updateDataAndOffset(item, intraOffset + offset)
        }
    }

    private fun updateDataAndOffset(data: IChannelsGuideEpg?, offset: Int) {
        this.setVisibility(data != null)
        // Rebinding only when the programme changes keeps the width from the last rebind, and the
        // translation below relies on that width.
        if (mCurrentEpg != data) {
            setData(data)
        }

        data?.let {
            // Example: 30 minutes at 4 px with an offset of 10 gives 130. With a 100 px cell that
            // is min(30, 0) = 0; with a 200 px cell it is -70.
            val translationX = min(data.durationMinutes * oneMinutesWidth + offset - layoutParams.width, 0)
            this.translationX = translationX.toFloat()
        }
    }

    private fun setData(data: IChannelsGuideEpg?) {
        mCurrentEpg = data

        setItemWidth(data)

        val isBlankEpg = ChannelsGuideUtil.isBlankEpg(data)

        mDesc?.text = data?.description

        mStartTime?.text =
                if (isBlankEpg || data == null) ""
                else
                    formatTime(Date(data.startTime), mChannelsGuideView.currentTime.timeZone)

        val time = mChannelsGuideView.currentTime.time ?: Date()
        // Null and blank entries hide the DVR and live markers without consulting
        // ChannelsGuideUtil.
        val isDvr = data != null && !isBlankEpg && ChannelsGuideUtil.isDvr(data, time.time)
        val isLive = data != null && !isBlankEpg && ChannelsGuideUtil.isLive(data, time.time)
        mPlayIcon?.setVisibility(isDvr)
        mLiveIcon?.setVisibility(isLive)
        mLiveNowText?.setVisibility(isLive)
    }

    private fun setItemWidth(item: IChannelsGuideEpg?) {
        val params = layoutParams
        params.width = if (item == null) 0 else getWidth(item)
        layoutParams = params
    }

    /**
     * Example with 4 px per minute and a 1000 px channel list: 30 minutes gives 120 px. For 300
     * minutes (1200 px), a 220 px description gives 1000 px and an 1100 px one gives 1100 px. A
     * 1300 px description takes the else branch and gives 1200 px.
     */
    private fun getWidth(item: IChannelsGuideEpg): Int {
        val width = oneMinutesWidth
        var maxWidth = mChannelsGuideView.channelsRecyclerView.width
        val targetWidth = item.durationMinutes * width

        val descTextWidth = getDescTextWidth(item) + 20
        // Items wider than the channel list are clamped to it, but never narrower than their description
        if (targetWidth > maxWidth && targetWidth > descTextWidth) {
            if (descTextWidth > maxWidth) {
                maxWidth = descTextWidth
            }
        } else {
            maxWidth = targetWidth
        }

        return maxWidth
    }

    /**
     * Measures the drawn text bounds with the cell's paint, then adds the view's padding and the
     * spacing ChannelsGuideUtil reports; it returns 0 without a text view or description.
     */
    private fun getDescTextWidth(item: IChannelsGuideEpg): Int {
        val description = item.description
        if (mDesc == null || description == null) return 0

        val bound = Rect()
        mDesc.paint.getTextBounds(description, 0, description.length, bound)

        val textWidth = bound.right - bound.left

        return textWidth +
                mDesc.paddingLeft + mDesc.paddingRight +
                ChannelsGuideUtil.getPaddingAndMarginSize(this, mDesc)
    }

    /**
     * Formats a 12-hour time with an AM/PM marker in the device locale; without a time zone, the
     * formatter's default zone is used.
     */
    private fun formatTime(date: Date, timeZone: TimeZone?): String {
        val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
        if (timeZone != null) format.timeZone = timeZone
        return format.format(date)
    }

    private val oneMinutesWidth
        get() = mChannelsGuideView.viewConfiguration.getOneMinuteWidth()
}
