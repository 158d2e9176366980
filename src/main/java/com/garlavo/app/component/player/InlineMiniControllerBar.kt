/*
 * Overlays a close label and a full-screen label on a FrameLayout and turns taps on them into
 * listener calls. Both labels are created and added while the instance initializes.
 * minimizeFloating shows them and floatToAnchor hides them. Hits are resolved in onTouchEvent by
 * testing the ACTION_UP point against each visible label's hit rectangle, not by click listeners
 * on the labels.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The bar over a minimized (floating) inline player: a close button and a full-screen button.
 * While minimized the controller hands every touch here; a tap on a button tells the listener.
 */
open class InlineMiniControllerBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface InlineMiniControllerListener {
        fun onMiniCloseClick()
        fun onMiniFullScreenClick()
    }

    private var mNLCommonController: NLCommonController? = null
    private var mListener: InlineMiniControllerListener? = null
    /**
     * Both labels are added as children during property initialization: close at top-start, full
     * screen at top-end.
     */
    private val mCloseButton: TextView = createButton("Close", Gravity.TOP or Gravity.START)
    private val mFullScreenButton: TextView = createButton("Full screen", Gravity.TOP or Gravity.END)

    private fun createButton(label: String, gravity: Int): TextView {
        val button = TextView(context)
        button.text = label
        // 8 dp truncated: at density 2.75 it is 22 px per side, and this padding is part of the
        // hit rectangle isHit tests.
        val padding = (8 * resources.displayMetrics.density).toInt()
        button.setPadding(padding, padding, padding, padding)
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
        return button
    }

    fun setMNLCommonController(controller: NLCommonController?) {
        mNLCommonController = controller
    }

    /**
     * With a null listener, taps reach no callback, but the bar still consumes them.
     */
    fun setMiniControllerListener(listener: InlineMiniControllerListener?) {
        mListener = listener
    }

    /** The player is back in its place: the buttons go away. */
    fun floatToAnchor() {
        mCloseButton.visibility = View.GONE
        mFullScreenButton.visibility = View.GONE
    }

    /** The player floats minimized: the buttons show. */
    fun minimizeFloating() {
        mCloseButton.visibility = View.VISIBLE
        mFullScreenButton.visibility = View.VISIBLE
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the release counts, so a tap is reported once, at the point where the finger lifts.
        if (event?.actionMasked == MotionEvent.ACTION_UP) {
            when {
                // Close is tested first, so where the two rectangles overlap a tap closes.
                isHit(mCloseButton, event) -> mListener?.onMiniCloseClick()
                isHit(mFullScreenButton, event) -> mListener?.onMiniFullScreenClick()
            }
        }
        // Returning true for every event, DOWN included, keeps the whole gesture on this bar, so
        // views behind it get none of it.
        return true
    }

    private fun isHit(view: View, event: MotionEvent): Boolean {
        // A GONE label is never hit, so after floatToAnchor taps call no listener method.
        if (view.visibility != View.VISIBLE) return false
        val rect = Rect()
        // getHitRect gives the child's bounds in this bar's coordinates, the same space as event.x
        // and event.y here.
        view.getHitRect(rect)
        return rect.contains(event.x.toInt(), event.y.toInt())
    }
}
