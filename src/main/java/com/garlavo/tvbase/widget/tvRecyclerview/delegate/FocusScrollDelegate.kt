/*
 * Scrolls a view group ahead of a D-pad focus move so that the next focus target ends up near the
 * centre. On each key-down it predicts the target with FocusFinder and measures the target's
 * centre in window coordinates. It scrolls only if that centre lies outside a middle band around
 * the view's centre and the scroll would go in the key's direction. Vertical moves always jump
 * with scrollBy; horizontal moves jump when the current focus is missing or far from centre, and
 * otherwise scroll smoothly.
 */
package com.garlavo.tvbase.widget.tvRecyclerview.delegate

import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusScroll
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IScroll

class FocusScrollDelegate(private val view: ViewGroup, private val iScroll: IScroll) : IFocusScroll {

    /**
     * This runs before the host's normal key dispatch, so focus has not moved yet and the target
     * must be predicted rather than read.
     */
    override fun tryScroll(event: KeyEvent?) {
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> scrollLeft()
            KeyEvent.KEYCODE_DPAD_RIGHT -> scrollRight()
            KeyEvent.KEYCODE_DPAD_UP -> scrollUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> scrollDown()
        }
    }

    private fun scrollDown() {
        // Looks up the current focus from the root of the view's window, whatever the context.
        val findCurFocus = view.rootView.findFocus()
        // With no next focus in this direction, nothing is scrolled.
        val focus = FocusFinder.getInstance().findNextFocus(view, findCurFocus, View.FOCUS_DOWN) ?: return
        val scroll = getScrollYPair(focus)
        val curY = scroll.first
        val scrollY = scroll.second
        // Example: a view 900 px tall at window y 0 has its band from 350 to 550. A target centred
        // at 700 passes the check and gives scrollY of 700 - 450 = 250.
        if (canScrollDown() && isNeedScrollDown(curY)) {
            if (scrollY > 0) {
                isCurFocusYError(findCurFocus)
                iScroll.iScrollBy(0, scrollY)
            }
        }
    }

    private fun scrollUp() {
        val findCurFocus = view.rootView.findFocus()
        val focus = FocusFinder.getInstance().findNextFocus(view, findCurFocus, View.FOCUS_UP) ?: return
        val scroll = getScrollYPair(focus)
        val curY = scroll.first
        val scrollY = scroll.second
        if (canScrollUp() && isNeedScrollUp(curY)) {
            if (scrollY < 0) {
                isCurFocusYError(findCurFocus)
                iScroll.iScrollBy(0, scrollY)
            }
        }
    }

    private fun scrollRight() {
        val findCurFocus = view.rootView.findFocus()
        val focus = FocusFinder.getInstance().findNextFocus(view, findCurFocus, View.FOCUS_RIGHT) ?: return
        val scroll = getScrollXPair(focus)
        val curX = scroll.first
        val scrollX = scroll.second
        if (canScrollRight() && isNeedScrollRight(curX)) {
            if (scrollX > 0) {
                // A missing current focus, or one whose centre is more than lastScrollRatio of the
                // width away from the view centre, takes an instant scroll. A 1000 px wide view
                // jumps once that offset passes 200 px.
                if (isCurFocusXError(findCurFocus)) {
                    iScroll.iScrollBy(scrollX, 0)
                } else {
                    iScroll.iSmoothScrollBy(scrollX, 0)
                }
            }
        }
    }

    private fun scrollLeft() {
        val findCurFocus = view.rootView.findFocus()
        val focus = FocusFinder.getInstance().findNextFocus(view, findCurFocus, View.FOCUS_LEFT) ?: return
        val scroll = getScrollXPair(focus)
        val curX = scroll.first
        val scrollX = scroll.second
        if (canScrollLeft() && isNeedScrollLeft(curX)) {
            // Only a negative offset, meaning a target left of centre, scrolls left.
            if (scrollX < 0) {
                if (isCurFocusXError(findCurFocus)) {
                    iScroll.iScrollBy(scrollX, 0)
                } else {
                    iScroll.iSmoothScrollBy(scrollX, 0)
                }
            }
        }
    }

    /**
     * Up and left compare against the band's start, and down and right against its end, so a
     * target whose centre is inside the band never causes a scroll.
     */
    private fun isNeedScrollUp(curY: Int): Boolean {
        return curY <= getNeedScrollStartY()
    }

    private fun isNeedScrollDown(curY: Int): Boolean {
        return curY >= getNeedScrollEndY()
    }

    private fun isNeedScrollLeft(curX: Int): Boolean {
        return curX <= getNeedScrollStartX()
    }

    private fun isNeedScrollRight(curX: Int): Boolean {
        return curX >= getNeedScrollEndX()
    }

    // Scrolling starts once the focus leaves the middle band of the view (half +/- scrollRatio).
    private fun getNeedScrollStartY(): Float {
        return viewWindowLocation()[1] + (view.bottom - view.top) * (0.5f - scrollRatio)
    }

    private fun getNeedScrollEndY(): Float {
        return viewWindowLocation()[1] + (view.bottom - view.top) * (0.5f + scrollRatio)
    }

    private fun getNeedScrollStartX(): Float {
        return viewWindowLocation()[0] + (view.right - view.left) * (0.5f - scrollRatio)
    }

    private fun getNeedScrollEndX(): Float {
        return viewWindowLocation()[0] + (view.right - view.left) * (0.5f + scrollRatio)
    }

    /**
     * A fresh array is filled on every call, so the band limits follow the view if it moves within
     * the window.
     */
    private fun viewWindowLocation(): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    private fun isCurFocusXError(curFocus : View?) : Boolean {
        if (null == curFocus) {
            return true
        }
        val scroll = getScrollXPair(curFocus)
        return Math.abs(scroll.second) > view.width * lastScrollRatio
    }

    private fun isCurFocusYError(curFocus : View?) : Boolean {
        if (null == curFocus) {
            return true
        }
        val scroll = getScrollYPair(curFocus)
        return Math.abs(scroll.second) > view.height * lastScrollRatio
    }

    /**
     * Returns the target's centre Y and its signed distance from the view's centre. A positive
     * value means the target is below centre, and that distance is the scroll that would centre
     * it.
     */
    private fun getScrollYPair(nextFocus: View): Pair<Int, Int> {
        val curFocusVisibleRect = IntArray(2)
        nextFocus.getLocationInWindow(curFocusVisibleRect)
        val viewLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        // The target's centre is in window coordinates, as are the band limits.
        val curY = curFocusVisibleRect[1] + nextFocus.height / 2
        val needScrollY = curY - (viewLocation[1] + view.height / 2)
        return Pair(curY, needScrollY)
    }

    private fun getScrollXPair(nextFocus: View): Pair<Int, Int> {
        val curFocusVisibleRect = IntArray(2)
        nextFocus.getLocationInWindow(curFocusVisibleRect)
        val viewLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        val curX = curFocusVisibleRect[0] + nextFocus.width / 2
        val needScrollX = curX - (viewLocation[0] + view.width / 2)
        return Pair(curX, needScrollX)
    }

    private fun canScrollDown(): Boolean {
        return true
    }

    private fun canScrollUp(): Boolean {
        return true
    }

    private fun canScrollRight(): Boolean {
        return true
    }

    private fun canScrollLeft(): Boolean {
        return true
    }

    companion object {
        /**
         * scrollRatio sets the half-width of the middle band, which spans about 0.389 to 0.611 of
         * the view's size.
         */
        private const val scrollRatio = 0.11111111f
        private const val lastScrollRatio = 0.2f
    }
}
