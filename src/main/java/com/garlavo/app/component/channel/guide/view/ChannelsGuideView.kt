/*
 * Hosts a programme guide as five children: a corner block, a time line across the top, a channel
 * header column down the left, the programme grid, and a centred no-content message over the grid.
 * Callers supply channels, a current time and a day range through setData or setTime. From these
 * the view keeps three shared Calendars: current time, window start and window end. It exposes
 * them through the IChannelsGuideView getters, and each child receives this view when it is built.
 * A minute tick advances the current time, scroll listeners keep the grid aligned with the time
 * line and the header column, and one gesture detector takes all touch input.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg
import com.garlavo.app.component.common.utils.cloneCalendar
import com.garlavo.app.component.common.utils.differMinutes
import com.garlavo.app.component.common.utils.isSameDay
import com.garlavo.app.component.common.utils.setToMidnight
import com.garlavo.app.component.common.utils.setToSameDayMidnight
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.engine.application.manager.ConfigurationManager
import java.util.Calendar

class ChannelsGuideView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr:Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), IChannelsGuideView {

    private val mConfiguration: ChannelsGuideViewConfiguration

    private val mCornerView: View
    private val mTimeLineView: TimeLineView
    private val mChannelsHeaderRecyclerView: ChannelsHeaderRecyclerView
    private val mChannelsRecyclerView: ChannelsRecyclerView
    private val mNoEpgMessageView: View

    /**
     * Shared, mutable state: the getters below hand out these same instances, so readers see the
     * minute tick's in-place changes to mCurrentTime without any copying.
     */
    private val mCurrentTime = Calendar.getInstance()
    private val mStartTime = Calendar.getInstance()
    private val mEndTime = Calendar.getInstance()

    /**
     * Holds the currently scheduled minute tick so it can be cancelled; null when none is running.
     */
    private var mSchedulerConfig: NLSchedulerConfig? = null

    private val mCallbacks = mutableListOf<ChannelsGuideViewCallback>()

    private val mGestureDetector = ChannelsGuideGestureDetector(this)

    init {

        // Pointers are not split between children, so every pointer of a gesture goes through this
        // view's own dispatch.
        isMotionEventSplittingEnabled = false

        // Must be built before the create calls below, which all size and place their views from
        // it.
        mConfiguration = ChannelsGuideViewConfiguration(context, attrs)

        // add sub view to host EPG view
        mCornerView = createCornerView()
        mTimeLineView = createTimeLineView()
        mChannelsHeaderRecyclerView = createHeaderRecyclerView()
        mChannelsRecyclerView = createChannelsRecyclerView()
        mNoEpgMessageView = createNoEpgMessageView()

        // Add order sets drawing order: later children draw over earlier ones, so the no-content
        // message lies on top of the grid it overlaps.
        addView(mCornerView)
        addView(mTimeLineView)
        addView(mChannelsHeaderRecyclerView)
        addView(mChannelsRecyclerView)
        addView(mNoEpgMessageView)

        initListener()
    }

    private fun startTimeTick(time: Calendar) {

        // Cancels any earlier tick first, so repeated setTime or setData calls never leave two
        // ticks advancing mCurrentTime.
        stopTimeTick()

        val config = createSchedulerConfig(time)

        NLScheduler.getInstance().schedule(config)

        mSchedulerConfig = config

    }

    private fun stopTimeTick() {

        mSchedulerConfig?.apply {

            NLScheduler.getInstance().cancel(this)
        }

        mSchedulerConfig = null

    }

    private fun createSchedulerConfig(time: Calendar): NLSchedulerConfig {

        // Delay to the next whole minute of the given time. For 10:15:42.300 it is 60000 - 42000 -
        // 300 = 17700 ms, so the first tick lands at 10:16:00.000. At an exact minute the delay is
        // a full 60000 ms.
        val offsetMills = 60 * 1000 - time.get(Calendar.SECOND) * 1000 -
                time.get(Calendar.MILLISECOND)

        return NLSchedulerConfig.Builder {

            // Advances one minute, then zeroes seconds and milliseconds. A start of 10:15:42.300
            // becomes 10:16:00.000 on the first tick and stays on whole minutes from then on.
            mCurrentTime.add(Calendar.MINUTE, 1)

            mCurrentTime.set(Calendar.SECOND, 0)
            mCurrentTime.set(Calendar.MILLISECOND, 0)

            // Notified only after mCurrentTime is fully updated, so neither view sees a half-set
            // time.
            mTimeLineView.notifyCurrentTimeChanged()
            mChannelsRecyclerView.notifyCurrentTimeChanged()

        }.apply {

            delayInMillis(offsetMills)

            // Repeats every 60 s after the aligned first delay and runs on the main thread, where
            // view calls are allowed.
            intervalInMillis(60 * 1000)

            runInMainThread(true)

            canPause(false)

        }.build()
    }

    private fun initListener() {

        mTimeLineView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Last time seen by this listener. It is null until the first scroll, so the first
            // scroll only records the time and never reports a day change.
            private var mDisplayingTime: Calendar? = null

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                val old = mDisplayingTime

                val new = mTimeLineView.displayingTime

                // Reports only when the displayed time crosses into another calendar day;
                // callbacks receive the new day truncated to midnight.
                if (old != null && !isSameDay(new, old)){

                    mCallbacks.forEach {

                        it.onDisplayingDayChanged(new.cloneCalendar().setToMidnight())

                    }

                }

                mDisplayingTime = new

                // Horizontal scrolling of the time line is mirrored onto the grid's rows by the
                // same offsets, keeping programmes under their time slots.
                mChannelsRecyclerView.scrollChildrenBy(dx, dy)
            }
        })

        mChannelsHeaderRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Vertical scrolling of the header column drives the grid by the same amount, so
                // rows stay beside their channel headers.
                mChannelsRecyclerView.scrollBy(dx, dy)
            }
        })

    }

    /**
     * Full reset: the time window is set first, then the channels, then the time line is refreshed
     * and all three lists return to their first position.
     */
    fun setData(channels: List<IChannelsGuideChannel>, currentTime: Calendar, epgDayRange: IntArray) {

        // Time fields are set before the channels, so anything reading startTime or endTime while
        // the lists rebind already sees the new window.
        innerSetTime(currentTime, epgDayRange)

        innerSetChannels(channels)

        mTimeLineView.notifyDayRangeChanged()
        mTimeLineView.notifyCurrentTimeChanged()

        mTimeLineView.scrollToPosition(0)
        mChannelsHeaderRecyclerView.scrollToPosition(0)
        mChannelsRecyclerView.scrollToPosition(0)

    }

    /**
     * Passes newly loaded programmes for epgTime, keyed by string, straight to the grid; nothing
     * here updates the no-content message.
     */
    fun appendEpgList(epgTime: Calendar, epgMap: Map<String, List<IChannelsGuideEpg>>){

        mChannelsRecyclerView.appendEpgList(epgTime, epgMap)

    }

    fun setChannels(channels: List<IChannelsGuideChannel>) {

        innerSetChannels(channels)

    }

    /**
     * Changes only the time window and restarts the minute tick; channel data and scroll positions
     * are left as they are.
     */
    fun setTime(currentTime: Calendar, epgDayRange: IntArray) {

        innerSetTime(currentTime, epgDayRange)

        mTimeLineView.notifyDayRangeChanged()
        mTimeLineView.notifyCurrentTimeChanged()
        mChannelsRecyclerView.notifyCurrentTimeChanged()

    }

    private fun innerSetChannels(channels: List<IChannelsGuideChannel>){

        mChannelsHeaderRecyclerView.setData(channels)

        mChannelsRecyclerView.setChannels(channels)

        mNoEpgMessageView.setVisibility(hasNoAnyEpg(channels))

    }

    private fun innerSetTime(time: Calendar, epgDayRange: IntArray){
        // The time zone is copied before the instant, so mCurrentTime shows the same wall-clock
        // fields as time.
        mCurrentTime.timeZone =  time.timeZone
        mCurrentTime.time = time.time

        startTimeTick(time)

        // epgDayRange needs at least two entries: the days before today, then the days after
        // today.
        val epgMinDay = epgDayRange[0]
        val epgMaxDay = epgDayRange[1]

        mStartTime.timeZone = time.timeZone
        mStartTime.setToSameDayMidnight(mCurrentTime)
        // With epgDayRange [1, 2] the window starts at midnight yesterday and, below, ends at
        // midnight three days from today, covering four whole days; the +1 makes the last day
        // inclusive.
        mStartTime.add(Calendar.DAY_OF_YEAR, -epgMinDay)

        mEndTime.timeZone = time.timeZone
        mEndTime.setToSameDayMidnight(mCurrentTime)
        mEndTime.add(Calendar.DAY_OF_YEAR, epgMaxDay + 1)
    }

    /**
     * True for an empty list and when every channel's items are null or empty; the first channel
     * with any item ends the search.
     */
    private fun hasNoAnyEpg(channels: List<IChannelsGuideChannel>): Boolean{

        for (channel in channels){

            if (channel.items != null && channel.items!!.isNotEmpty()){

                return false;
            }
        }

        return true;
    }

    fun scrollToCurrentTime(){

        // The grid scrolls to the minutes of the same block the time line chose, so both land on
        // one position.
        mTimeLineView.scrollToRecentTimeBlock()

        mChannelsRecyclerView.scrollChildrenToTime(mTimeLineView.getRecentTimeBlockMinutes())

    }

    fun scrollToTime(time: Calendar){

        // Minute offset between time and the window start, from differMinutes; both views get the
        // same value so they stay aligned.
        val diffMinutes = time.differMinutes(mStartTime)

        mTimeLineView.scrollToMinutes(diffMinutes)

        mChannelsRecyclerView.scrollChildrenToTime(diffMinutes)

    }

    fun addChannelsGuideViewCallback(callback: ChannelsGuideViewCallback) {
        // Duplicates are not checked, so a callback added twice receives each event twice.
        mCallbacks.add(callback)
    }

    fun removeChannelsGuideViewCallback(callback: ChannelsGuideViewCallback) {
        mCallbacks.remove(callback)
    }

    fun destroy() {

        // Cancels the repeating minute tick, whose task captures this view and otherwise keeps
        // updating it every minute.
        stopTimeTick()

        mCallbacks.clear()

    }

    private fun createCornerView(): View {

        return View(context).apply {

            // Sized to the header width plus divider by the time-line height, so it fills the
            // top-left gap where the time line and the header column meet.
            layoutParams = LayoutParams(mConfiguration.getCornerWidth(), mConfiguration.getCornerHeight())

            setBackgroundResource(R.color.channels_guide_time_line_background)

        }
    }

    private fun createTimeLineView(): TimeLineView {

        return TimeLineView(context, this).apply {

            setBackgroundResource(R.color.channels_guide_time_line_background)

            // Full width, but shifted right past the header column and divider.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, mConfiguration.getTimeLineHeight()).apply {

                leftMargin = mConfiguration.getTimeLineMarginLeft()
            }

        }

    }

    private fun createHeaderRecyclerView(): ChannelsHeaderRecyclerView {
        return ChannelsHeaderRecyclerView(context, this).apply {

            // Fixed header width at full height, pushed down below the time line and divider.
            layoutParams = LayoutParams(mConfiguration.getChannelHeaderWidth(), LayoutParams.MATCH_PARENT).also {

                it.topMargin = mConfiguration.getHeaderRecyclerViewMarginTop()
            }

        }
    }

    private fun createChannelsRecyclerView(): ChannelsRecyclerView {

        return ChannelsRecyclerView(context, this).apply {

            // Offset past the header column and the time line on both axes, filling the grid area.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {

                it.leftMargin = mConfiguration.getChannelsRecyclerViewMarginLeft()
                it.topMargin = mConfiguration.getChannelsRecyclerViewMarginTop()
            }

        }

    }

    private fun createNoEpgMessageView(): TextView{

        return TextView (context).apply {

            // Same box as the grid, so the centred message covers only the programme area; it
            // stays hidden until innerSetChannels finds no programmes.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {

                it.leftMargin = mConfiguration.getChannelsRecyclerViewMarginLeft()
                it.topMargin = mConfiguration.getChannelsRecyclerViewMarginTop()
            }

            text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")

            visibility = View.GONE

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

            gravity = Gravity.CENTER

            setTextColor(mConfiguration.getErrorMessageColor())
        }
    }

    /**
     * These getters return the live instances, not copies, so a caller that changes one changes
     * this view's state.
     */
    override val viewConfiguration: ChannelsGuideViewConfiguration get() = mConfiguration

    override val currentTime: Calendar get() = mCurrentTime

    override val startTime: Calendar get() = mStartTime

    override val endTime: Calendar get() = mEndTime

    override val timeLineView: TimeLineView get() = mTimeLineView

    override val channelsHeaderRecyclerView: ChannelsHeaderRecyclerView get() = mChannelsHeaderRecyclerView

    override val channelsRecyclerView: ChannelsRecyclerView get() = mChannelsRecyclerView

    override fun onItemClick(channel: IChannelsGuideChannel, epg: IChannelsGuideEpg?) {
        // make sure there is no consumer change the mCallbacks
        for (callback in ArrayList(mCallbacks)) {
            callback.onItemClick(channel, epg)
        }

    }

    /**
     * Every non-null event goes to the gesture detector and true is always returned, so children
     * never get touches through normal dispatch and the detector decides what a touch does.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        ev?.apply {

            mGestureDetector.onTouchEvent(this)

        }

        return true
    }

    /**
     * Also claims every event at the intercept stage.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true

    /**
     * onDisplayingDayChanged has an empty default, so implementers need only onItemClick.
     */
    interface ChannelsGuideViewCallback {

        fun onItemClick(channel: IChannelsGuideChannel, epg: IChannelsGuideEpg?)

        fun onDisplayingDayChanged(displayingDay: Calendar) {}
    }
}
