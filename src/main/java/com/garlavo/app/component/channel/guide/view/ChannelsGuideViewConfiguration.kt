/*
 * Reads the guide's sizes and message colour from the ChannelsGuideView XML attributes and falls
 * back to dp defaults converted to pixels. From these it derives the boxes that the host view lays
 * its children in. The divider is always the 1 dp default, and every margin is a base size plus
 * that divider, so the corner, time line, header column and grid meet without overlap.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.dpToPx

class ChannelsGuideViewConfiguration(context: Context, attrs: AttributeSet?) {

    companion object {

        const val DEFAULT_ONE_MINUTE_WIDTH_DP = 8f
        const val DEFAULT_TIME_LINE_HEIGHT_DP = 44f
        const val DEFAULT_CHANNEL_HEIGHT_DP = 102f
        const val DEFAULT_CHANNEL_HEADER_WIDTH_DP = 88f

        const val DEFAULT_DIVIDER_SIZE_DP = 1f
    }

    private val mOneMinuteWidth: Int
    private val mTimeLineHeight: Int
    private val mChannelHeight: Int
    private val mChannelHeaderWidth: Int
    private val mErrorMessageColor: Int
    private val mDividerSize: Int

    val isSupportStickyHeader = true

    init {

        // Defaults are converted even when attributes exist, since each attribute read needs its
        // fallback in pixels.
        val defaultOneMinuteWidth = context.dpToPx(DEFAULT_ONE_MINUTE_WIDTH_DP)
        val defaultTimeLineHeight = context.dpToPx(DEFAULT_TIME_LINE_HEIGHT_DP)
        val defaultChannelHeight = context.dpToPx(DEFAULT_CHANNEL_HEIGHT_DP)
        val defaultChannelHeaderWidth = context.dpToPx(DEFAULT_CHANNEL_HEADER_WIDTH_DP)

        val defaultDividerSize = context.dpToPx(DEFAULT_DIVIDER_SIZE_DP)

        if (attrs != null) {

            val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ChannelsGuideView, 0, 0)

            mOneMinuteWidth = ta.getDimensionPixelSize(R.styleable.ChannelsGuideView_one_minute_width, defaultOneMinuteWidth)
            mTimeLineHeight = ta.getDimensionPixelSize(R.styleable.ChannelsGuideView_time_line_height, defaultTimeLineHeight)
            mChannelHeight = ta.getDimensionPixelSize(R.styleable.ChannelsGuideView_item_height, defaultChannelHeight)
            mChannelHeaderWidth = ta.getDimensionPixelSize(R.styleable.ChannelsGuideView_item_header_width, defaultChannelHeaderWidth)
            // Black when the attribute is absent.
            mErrorMessageColor = ta.getColor(R.styleable.ChannelsGuideView_error_message_color, Color.BLACK)

            // Released as soon as all values are read; nothing reads ta after this.
            ta.recycle()

        } else {

            mOneMinuteWidth = defaultOneMinuteWidth
            mTimeLineHeight = defaultTimeLineHeight
            mChannelHeight = defaultChannelHeight
            mChannelHeaderWidth = defaultChannelHeaderWidth
            mErrorMessageColor = Color.BLACK
        }

        // Not configurable from XML: the same value applies in both branches.
        mDividerSize = defaultDividerSize

    }

    fun getOneMinuteWidth(): Int = mOneMinuteWidth

    fun getTimeLineHeight(): Int = mTimeLineHeight

    val channelHeight: Int get() = mChannelHeight

    fun getChannelHeaderWidth(): Int = mChannelHeaderWidth

    fun getErrorMessageColor(): Int = mErrorMessageColor

    fun getDividerSize(): Int = mDividerSize

    /**
     * For example, if dpToPx doubles values, the 88 dp header and 1 dp divider give 176 + 2 = 178
     * px, which is also the left margin of the time line and the grid.
     */
    fun getCornerWidth(): Int = getChannelHeaderWidth() + getDividerSize()

    fun getCornerHeight(): Int = getTimeLineHeight()

    fun getTimeLineMarginLeft() = getChannelHeaderWidth() + getDividerSize()

    /**
     * At that density a 44 dp time line gives 88 + 2 = 90 px, the top margin of the header column
     * and the grid.
     */
    fun getHeaderRecyclerViewMarginTop() = getTimeLineHeight() + getDividerSize()

    fun getChannelsRecyclerViewMarginLeft() = getChannelHeaderWidth() + getDividerSize()

    fun getChannelsRecyclerViewMarginTop() = getTimeLineHeight() + getDividerSize()

}
