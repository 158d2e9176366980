/*
 * Routes touches from one gesture area to the guide's timeline, channel header list and channel
 * grid. A GestureDetector calls back into this listener. onDown chooses which views follow the
 * gesture, based on where it started, and stops all scrolling. onTouchEvent then forwards each raw
 * event, in each chosen view's local coordinates, to the timeline and/or header. Taps and
 * show-press are replayed as synthetic events on the grid or header. A scroll or cancel sends
 * ACTION_CANCEL to whichever of them got a show-press. The scroll and press flags persist from
 * onDown through the rest of the gesture.
 */
package com.garlavo.app.component.channel.guide.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class ChannelsGuideGestureDetector(private val mChannelsGuideView: IChannelsGuideView) :
    GestureDetector.SimpleOnGestureListener() {

    private val mGestureDetector: GestureDetector
    private var mCanScrollHorizontal: Boolean = false
    private var mCanScrollVertical: Boolean = false
    private var mIsEpgShowingPress = false
    private var mIsHeaderShowingPress = false

    companion object {

        /**
         * Compares the view's x/y, which are relative to its parent, with the event's x/y, so it
         * only matches when the event uses that parent's coordinates. Edges are inclusive, and a
         * null event returns false. Example: x=100 with width 50 accepts ev.x from 100 to 150.
         */
        fun inRangeOfView(view: View, ev: MotionEvent?): Boolean {
            ev ?: return false
            val xStart = view.x
            val xEnd = xStart + view.width
            val yStart = view.y
            val yEnd = yStart + view.height
            return ev.x in xStart..xEnd && ev.y in yStart..yEnd
        }

        /**
         * The returned copy must be recycled by the caller, as each caller here does after
         * dispatching.
         */
        fun obtainNewEvent(view: View, event: MotionEvent): MotionEvent {
            val newEvent = MotionEvent.obtain(event)
            resetEventLocation(view, newEvent)
            return newEvent
        }

        // Maps the event's raw screen coordinates into the given view's local coordinates.
        private fun resetEventLocation(view: View, event: MotionEvent) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Example: rawX 300 with the view at screen x 120 gives a local x of 180.
            event.setLocation(event.rawX - location[0], event.rawY - location[1])
        }
    }

    init {
        mGestureDetector = GestureDetector(null, this)
        // With long press off, a long hold does not stop onSingleTapUp from firing on release.
        mGestureDetector.setIsLongpressEnabled(false)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector runs first, so onDown has already set the flags before the same ACTION_DOWN
        // is forwarded below.
        val xResult = mGestureDetector.onTouchEvent(event)
        if (mCanScrollHorizontal) {
            with(mChannelsGuideView.timeLineView) {
                val newEvent = obtainNewEvent(this, event)
                dispatchTouchEvent(newEvent)
                newEvent.recycle()
            }
        }
        // A touch on the grid sets both flags, so one drag moves the timeline horizontally and the
        // header vertically.
        if (mCanScrollVertical) {
            with(mChannelsGuideView.channelsHeaderRecyclerView) {
                val newEvent = obtainNewEvent(this, event)
                dispatchTouchEvent(newEvent)
                newEvent.recycle()
            }
        }
        // Ending the gesture this way withdraws any pressed state sent earlier by onShowPress.
        if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
            onShowPressCancel(event)
        }
        return xResult
    }

    /**
     * Checks the grid before the header, and returns true whether or not either view was hit.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (inRangeOfView(mChannelsGuideView.channelsRecyclerView, e)) {
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsRecyclerView, e)
            simulateClick(mChannelsGuideView.channelsRecyclerView, newEvent)
            newEvent.recycle()
        } else if (inRangeOfView(mChannelsGuideView.channelsHeaderRecyclerView, e)) {
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsHeaderRecyclerView, e)
            simulateClick(mChannelsGuideView.channelsHeaderRecyclerView, newEvent)
            newEvent.recycle()
        }
        return true
    }

    // Sends a synthetic down event followed by the given up event so the view registers a click.
    private fun simulateClick(clickedView: View, upEvent: MotionEvent) {
        // The down copy shares the up event's time and position; this method recycles the down,
        // and the caller recycles the up.
        val downEvent = MotionEvent.obtain(upEvent)
        downEvent.action = MotionEvent.ACTION_DOWN
        clickedView.dispatchTouchEvent(downEvent)
        clickedView.dispatchTouchEvent(upEvent)
        downEvent.recycle()
    }

    /**
     * Forwards the down so the touched row can show its pressed state; the flag records which view
     * needs a cancel later.
     */
    override fun onShowPress(e: MotionEvent) {
        if (inRangeOfView(mChannelsGuideView.channelsRecyclerView, e)) {
            mIsEpgShowingPress = true
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsRecyclerView, e)
            mChannelsGuideView.channelsRecyclerView.dispatchTouchEvent(newEvent)
            newEvent.recycle()
        } else if (inRangeOfView(mChannelsGuideView.channelsHeaderRecyclerView, e)) {
            mIsHeaderShowingPress = true
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsHeaderRecyclerView, e)
            mChannelsGuideView.channelsHeaderRecyclerView.dispatchTouchEvent(newEvent)
            newEvent.recycle()
        }
    }

    /**
     * Each flag is cleared before dispatch, so a repeated call sends nothing.
     */
    private fun onShowPressCancel(event: MotionEvent) {
        if (mIsEpgShowingPress) {
            mIsEpgShowingPress = false
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsRecyclerView, event)
            newEvent.action = MotionEvent.ACTION_CANCEL
            mChannelsGuideView.channelsRecyclerView.dispatchTouchEvent(newEvent)
            newEvent.recycle()
        }
        if (mIsHeaderShowingPress) {
            mIsHeaderShowingPress = false
            val newEvent = obtainNewEvent(mChannelsGuideView.channelsHeaderRecyclerView, event)
            newEvent.action = MotionEvent.ACTION_CANCEL
            mChannelsGuideView.channelsHeaderRecyclerView.dispatchTouchEvent(newEvent)
            newEvent.recycle()
        }
    }


    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Runs on every scroll step, but only the first step after a show-press dispatches
        // anything; the cancel uses the down event's location.
        onShowPressCancel(e1)
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Clears press flags left from the previous gesture without sending them a cancel.
        this.mIsEpgShowingPress = false
        this.mIsHeaderShowingPress = false
        // The timeline is tested first, so it wins where views overlap. A down outside all three
        // views turns off forwarding.
        if (inRangeOfView(mChannelsGuideView.timeLineView, e)) {
            mCanScrollHorizontal = true
            mCanScrollVertical = false
        } else if (inRangeOfView(mChannelsGuideView.channelsHeaderRecyclerView, e)) {
            mCanScrollHorizontal = false
            mCanScrollVertical = true
        } else if (inRangeOfView(mChannelsGuideView.channelsRecyclerView, e)) {
            mCanScrollHorizontal = true
            mCanScrollVertical = true
        } else {
            mCanScrollVertical = false
            mCanScrollHorizontal = false
        }
        // Halts any fling still running in the three views, so a new touch stops the guide.
        stopScroll()
        return true
    }

    private fun stopScroll() {
        mChannelsGuideView.timeLineView.stopScroll()
        mChannelsGuideView.channelsHeaderRecyclerView.stopScroll()
        mChannelsGuideView.channelsRecyclerView.stopScroll()
        mChannelsGuideView.channelsRecyclerView.stopChildrenScroll()
    }
}
