/*
 * Shows a horizontal strip of time labels for the channels guide, one item for each block of
 * mTimeBlockMinutes across the guide's day range, and converts between scroll position and minutes
 * since the guide's start time. scrollToMinutes stores the requested minutes and pixel offset as
 * pending values, and getScrolledMinutesWithOffset returns them until the layout manager's next
 * layout completes and clears them. The block that contains the guide's current time shows an
 * arrow placed at the current minute. The adapter stays empty until notifyDayRangeChanged fills
 * it.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil
import com.garlavo.app.component.common.utils.between
import com.garlavo.app.component.common.utils.cloneCalendar
import com.garlavo.app.component.common.utils.differDays
import com.garlavo.app.component.common.utils.differMinutes
import com.garlavo.app.component.common.utils.getDayOfMinutes
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.android.common.setWidth
import java.util.Calendar

class TimeLineView(
    context: Context,
    channelsGuideView: IChannelsGuideView
) : BaseChannelsGuideRecyclerView<Int>(context, channelsGuideView) {
    companion object {
        const val DEFAULT_TIME_BLOCK_MINUTES = 30
        const val INVALID_MINUTES = -1
    }

    private val mLayoutManager = TimeLineLayoutManager(context)

    private val mAdapter = TimeLineAdapter()

    private var mTimeBlockMinutes = DEFAULT_TIME_BLOCK_MINUTES

    /**
     * INVALID_MINUTES means no scroll is waiting for layout.
     */
    private var mPendingMinutes: Int = INVALID_MINUTES

    /**
     * Int.MIN_VALUE means no pending offset is stored.
     */
    private var mPendingOffset: Int = Int.MIN_VALUE

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        clipChildren = false
        clipToPadding = false
        layoutManager = mLayoutManager
        adapter = mAdapter
    }

    /**
     * Rebinds every item so each holder checks the arrow again against the new current time.
     */
    fun notifyCurrentTimeChanged() = mAdapter.notifyDataSetChanged()

    fun notifyDayRangeChanged() {
        mAdapter.setData(generatorTimeLineData())
    }

    /**
     * Returns 0 when now lies outside the guide range. Otherwise the result is rounded down to a
     * block start: with differDays 1, getDayOfMinutes 647 and 30-minute blocks, the total is 2087
     * and the result is 2070.
     */
    fun getRecentTimeBlockMinutes(): Int {
        val now = mChannelsGuideView.currentTime
        val startTime = mChannelsGuideView.startTime
        val endTime = mChannelsGuideView.endTime
        val inRange = between(now, startTime, endTime)
        if (!inRange) {
            return 0
        }
        // 1440 minutes per day
        val totalMinutes =
            differDays(now, startTime) * 1440 + getDayOfMinutes(now)
        return totalMinutes / mTimeBlockMinutes * mTimeBlockMinutes
    }

    fun scrollToRecentTimeBlock() {
        val totalMinutes = getRecentTimeBlockMinutes()
        scrollToMinutes(totalMinutes)
    }

    fun scrollToMinutes(minutes: Int, offset: Int = 0) {
        mPendingMinutes = minutes
        // Moves the block's start left by the part of the block that has already passed, so the
        // exact minute lands at the requested offset. For example, 75 minutes with 30-minute
        // blocks and 4 px per minute gives offset − 60 at position 2.
        val pendingOffset = offset - minutes % mTimeBlockMinutes * oneMinutesWidth
        mPendingOffset = pendingOffset
        val position = minutes / mTimeBlockMinutes
        mLayoutManager.scrollToPositionWithOffset(position, pendingOffset)
    }

    fun getScrolledMinutesWithOffset(): Pair<Int, Int> {
        val pendingMinutes = mPendingMinutes
        if (pendingMinutes != INVALID_MINUTES) {
            val pendingOffset = mPendingOffset
            // The pending minutes are rounded down to a block start and paired with the stored
            // offset. That offset already includes the shift for the rest of the block, so the
            // pair still names the requested minute.
            return pendingMinutes / mTimeBlockMinutes * mTimeBlockMinutes to
                if (pendingOffset != Int.MIN_VALUE) pendingOffset else 0
        }
        // After layout, the value comes from the first visible item and its left edge, which is
        // negative when the item is partly scrolled off.
        val position = mLayoutManager.findFirstVisibleItemPosition()
        val minutes = position * mTimeBlockMinutes
        val offset = mLayoutManager.findViewByPosition(position)?.left ?: 0
        return minutes to offset
    }

    val displayingTime: Calendar
        get() {
            val (minutes, offset) = getScrolledMinutesWithOffset()
            val c = cloneCalendar(mChannelsGuideView.startTime)
            c.add(Calendar.MINUTE, minutes)
            // A negative left edge adds minutes: −60 px at 4 px per minute adds 15. Integer
            // division drops any partial minute.
            c.add(Calendar.MINUTE, -offset / oneMinutesWidth)
            return c
        }

    /**
     * Items are just block indices. With 30-minute blocks over two days there are 48 × 2 = 96
     * items. A day difference of zero or less gives an empty list.
     */
    private fun generatorTimeLineData(): List<Int> {
        val data = mutableListOf<Int>()
        val total =
            (1440 / mTimeBlockMinutes) * differDays(
                mChannelsGuideView.endTime,
                mChannelsGuideView.startTime
            )
        for (index in 0 until total) {
            data.add(index)
        }
        return data
    }

    /**
     * Splits the block's start into whole days plus leftover minutes. Position 50 with 30-minute
     * blocks is 1500 minutes, which gives day 1 and minute 60.
     */
    private fun getCalendarByPosition(position: Int): Calendar {
        val day = (position * mTimeBlockMinutes) / 1440
        val minutes = (position * mTimeBlockMinutes) % 1440
        val c = cloneCalendar(mChannelsGuideView.startTime)
        c.add(Calendar.DAY_OF_YEAR, day)
        c.add(Calendar.MINUTE, minutes)
        return c
    }

    private inner class TimeLineLayoutManager(context: Context) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        /**
         * Clears the pending scroll once layout has applied it, so later queries read the real
         * item positions.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            mPendingMinutes = INVALID_MINUTES
            mPendingOffset = Int.MIN_VALUE
        }
    }

    private inner class TimeLineAdapter : EpgBaseAdapter<TimeLineViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): TimeLineViewHolder {
            val itemView =
                mInflater.inflate(R.layout.item_channels_guide_time_line, parent, false)
            // A fixed width for each block keeps pixels proportional to minutes, which the offset
            // arithmetic above depends on.
            itemView.setWidth(oneMinutesWidth * mTimeBlockMinutes)
            return TimeLineViewHolder(itemView)
        }

    }

    private inner class TimeLineViewHolder(itemView: View) : EpgBaseHolder(itemView) {
        private val mTimeLineText = itemView.findViewById<TextView>(R.id.time_line_text)

        private val mTimeLineArrow = itemView.findViewById<View>(R.id.time_line_arrow)

        override fun setData(position: Int) {
            val calendar = getCalendarByPosition(position)
            val timeText = ChannelsGuideUtil.formatTime(calendar)
            mTimeLineText?.text = timeText
            mTimeLineArrow ?: return
            val deltaMinutes = differMinutes(mChannelsGuideView.currentTime, calendar)
            // The arrow shows only when the current time falls within [block start, block start +
            // block length).
            val isVisible = !(deltaMinutes < 0 || deltaMinutes >= mTimeBlockMinutes)
            mTimeLineArrow.setVisibility(isVisible)
            if (!isVisible) {
                return
            }
            // Centres the arrow on the current minute. With a 10-minute delta, 4 px per minute and
            // a 20 px arrow, the offset is 40 − 10 = 30 px.
            val offset = deltaMinutes * oneMinutesWidth - mTimeLineArrow.layoutParams.width / 2
            mTimeLineArrow.translationX = offset.toFloat()
        }
    }


}
