package com.garlavo.android.nlwidgetkit.layout.focus

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.garlavo.android.nlwidgetkit.R

/**
 * The View focus change agent. Used for the hybrid focus and touch mode application.
 *
 * Extension Attributes:
 *  - nextFocusLeft2
 *  - nextFocusLeft3
 *  - nextFocusLeft4
 *  - nextFocusRight2
 *  - nextFocusRight3
 *  - nextFocusRight4
 *  - nextFocusUp2
 *  - nextFocusUp3
 *  - nextFocusUp4
 *  - nextFocusDown2
 *  - nextFocusDown3
 *  - nextFocusDown4
 *
 * The above Extension Attributes specifies up to 4 different next focus view ids. The next available
 * focus view can be found by the right order when a focus search is triggered.
 */
open class FocusViewDelegate(view: View, attrs: AttributeSet? = null) : IFocusDelegate {

    private val mView: View = view
    private val mNextFocusFinder: NextFocusFinder = NextFocusFinder(mView, attrs)
    private var mLastFocusedView: View? = null

    override val lastFocusedView: View?
        get() = mLastFocusedView

    fun getView() = mView

    /**
     * Order matters: inner moves win first, then the focused view's own next-focus id, then this
     * view's fallback id list, then the platform result.
     */
    override fun focusSearch(focused: View?, direction: Int, foundView: View?): View? {

        // if focused is null, we can't handle it here, just leave it.
        if (focused == null) {
            // A null focused view makes this return null, not foundView.
            return focused
        }

        // return origin focus view if focused view is inner change.
        if (isInnerFocusChange(foundView)) {
            // Moving between children of this view is left to the platform result.
            return foundView
        }

        // if some next focused ViewId had been setup for the current focused view
        if (hasUserSetNextFocusForFocusedView(focused, direction)) {
            // The next view wants the Android origin behaviour, so let it go.
            if (isFocusToNonView(focused, direction)) {
                // The focus_non_view marker keeps focus on the current view instead of moving.
                return focused
            }

            // try find the available next focus view for the setup next focus ViewId.
            val nextView = findNextFocusViewForFocusedView(focused, direction)
            // Falls back to the platform result when the configured id cannot be resolved to a
            // focusable view.
            return nextView ?: foundView
        }

        // The next focus for current parent view wants the Android origin behaviour.
        if (isFocusToNonView(mView, direction)) {
            return focused
        }

        // try find the available focus view for the setup next focus ViewId of current view.
        val availableView = findAvailableFocusView(direction)
        return availableView ?: foundView
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Remembered so that returning into this view can restore the last focused child via
        // handleFocusableView.
        mLastFocusedView = focused
    }

    /**
     * local view has been changed to a inner focus-able child.
     *
     * see [FocusFinder.findNextFocus] and [FocusFinder.findNextFocusInRelativeDirection]
     *
     * innerView<br>
     * -innerChild
     */
    protected fun isInnerFocusChange(view: View?): Boolean {
        // no found the nextView.
        if (view == null) {
            return false
        }
        val parentView = view.parent
        // Recurses up the parents, so a view nested at any depth under mView counts as inner.
        return parentView == mView || parentView is ViewGroup && isInnerFocusChange(parentView)
    }

    /**
     * Do the focused view want the Android origin focus behaviour?
     */
    protected fun isFocusToNonView(focused: View, direction: Int): Boolean {
        return when (direction) {
            // focus_non_view is a marker id set in nextFocus attributes, not a real view.
            View.FOCUS_LEFT -> R.id.focus_non_view == focused.nextFocusLeftId
            View.FOCUS_UP -> R.id.focus_non_view == focused.nextFocusUpId
            View.FOCUS_RIGHT -> R.id.focus_non_view == focused.nextFocusRightId
            View.FOCUS_DOWN -> R.id.focus_non_view == focused.nextFocusDownId
            else -> false
        }
    }

    /**
     * Other directions such as FOCUS_FORWARD always report false, so they fall through.
     */
    protected fun hasUserSetNextFocusForFocusedView(focused: View, direction: Int): Boolean {
        return when (direction) {
            View.FOCUS_LEFT -> View.NO_ID != focused.nextFocusLeftId
            View.FOCUS_UP -> View.NO_ID != focused.nextFocusUpId
            View.FOCUS_RIGHT -> View.NO_ID != focused.nextFocusRightId
            View.FOCUS_DOWN -> View.NO_ID != focused.nextFocusDownId
            else -> false
        }
    }

    private fun findAvailableFocusView(funcusFinderKey: Int): View? {
        val nextFocusIds = mNextFocusFinder.getNextFocusIds(funcusFinderKey)
            ?: return null
        // Ids are tried in order 1 to 4; the first that resolves to a visible, enabled, focusable
        // target wins.
        for (nextFocusId in nextFocusIds) {
            // null, NO_ID, non_view
            if (0 == nextFocusId || View.NO_ID == nextFocusId || R.id.focus_non_view == nextFocusId) {
                continue
            }

            val nextFocusView = findViewById(nextFocusId)
            // null
            if (null == nextFocusView) {
                continue
            }

            // view is invisible
            if (nextFocusView.visibility != View.VISIBLE) {
                continue
            }

            // view is disabled
            if (!nextFocusView.isEnabled) {
                continue
            }

            // see if you can find the focus view for the focusable View.
            val validFocus = handleFocusableView(nextFocusView)
            // A candidate with no focusable target moves on to the next id instead of failing.
            return validFocus ?: continue
        }
        return null
    }

    protected fun findNextFocusViewForFocusedView(view: View, direction: Int): View? {
        if (View.FOCUS_LEFT == direction) {
            // if user has set nextFocusLeftId, find the view for this id.
            if (View.NO_ID != view.nextFocusLeftId) {
                return handleFocusableView(findViewById(view.nextFocusLeftId))
            }
        } else if (View.FOCUS_RIGHT == direction) {
            // if user has set nextFocusRightId, find the view for this id.
            if (View.NO_ID != view.nextFocusRightId) {
                return handleFocusableView(findViewById(view.nextFocusRightId))
            }
        } else if (View.FOCUS_UP == direction) {
            // if user has set nextFocusUpId, find the view for this id.
            if (View.NO_ID != view.nextFocusUpId) {
                return handleFocusableView(findViewById(view.nextFocusUpId))
            }
        } else if (View.FOCUS_DOWN == direction) {
            // if user has set nextFocusDownId, find the view for this id.
            if (View.NO_ID != view.nextFocusDownId) {
                return handleFocusableView(findViewById(view.nextFocusDownId))
            }
        }
        return null
    }

    protected fun handleFocusableView(nextFocusView: View?): View? {
        nextFocusView ?: return null

        if (nextFocusView is IFocusView) {
            // if the view has recorded the last focus view, try return the one.
            val lastFocusedView = nextFocusView.lastFocusedView
            // Restoring the remembered child takes priority over the first focusable child.
            if (lastFocusedView != null && isFocusable(lastFocusedView)) {
                return lastFocusedView
            }

            // try find focus-able child view if the view is a ViewGroup. see [findFocusableChild].
            if (nextFocusView is ViewGroup) {
                val focusableChild = findFocusableChild(nextFocusView)
                if (focusableChild != null) {
                    return focusableChild
                }
            }
        }

        // A plain view, or an IFocusView with no usable child, is returned only if itself
        // focusable.
        return if (isFocusable(nextFocusView)) nextFocusView else null
    }

    private fun findFocusableChild(viewGroup: ViewGroup?): View? {
        viewGroup ?: return null
        if (viewGroup.childCount <= 0) {
            return null
        }
        // Depth-first in child order: the first focusable view in that walk is returned, even if
        // nested.
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            // try find the 1st focusable child view.
            if (isFocusable(childView)) {
                return childView
            } else if (childView is ViewGroup) {
                // try find the deepest focusable child view.
                val focusableChild = findFocusableChild(childView)
                if (focusableChild != null) {
                    return focusableChild
                }
            }
        }
        return null
    }

    /**
     * Does not check isEnabled; only visibility and focusability for the current touch mode.
     */
    protected fun isFocusable(view: View?): Boolean =
        // focusable when not in touch mode, or focusable in touch mode when in touch mode.
        view != null && view.visibility == View.VISIBLE &&
            (if (!view.isInTouchMode) view.isFocusable else view.isFocusableInTouchMode)

    private fun findViewById(id: Int, view: View? = mView): View? {
        view ?: return null
        // Searches mView's subtree, then each ancestor's subtree in turn, so the nearest match
        // wins.
        var findView = view.findViewById<View>(id)
        if (findView != null) {
            return findView
        }
        val parent: ViewParent? = view.parent
        if (parent is ViewGroup) {
            findView = findViewById(id, parent)
        }
        return findView
    }

    /**
     * Index 0 is the standard nextFocus*Id; indices 1 to 3 come from the nextFocus*2..4
     * attributes.
     */
    class NextFocusFinder(view: View?, attributeSet: AttributeSet?) {
        private val nexusFocusIds = HashMap<Int, IntArray>()

        init {
            // With no attributes the map stays empty and getNextFocusIds returns null for every
            // direction.
            if (view != null && attributeSet != null) {
                val ta = view.context?.obtainStyledAttributes(attributeSet, R.styleable.IFocusView, 0, 0)
                val leftIds = IntArray(4).apply {
                    this[0] = view.nextFocusLeftId
                    if (ta != null) {
                        this[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft2, View.NO_ID)
                        this[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft3, View.NO_ID)
                        this[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft4, View.NO_ID)
                    }
                }
                nexusFocusIds[View.FOCUS_LEFT] = leftIds

                val rightIds = IntArray(4).apply {
                    this[0] = view.nextFocusRightId
                    if (ta != null) {
                        this[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight2, View.NO_ID)
                        this[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight3, View.NO_ID)
                        this[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight4, View.NO_ID)
                    }
                }
                nexusFocusIds[View.FOCUS_RIGHT] = rightIds

                val upIds = IntArray(4).apply {
                    this[0] = view.nextFocusUpId
                    if (ta != null) {
                        this[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp2, View.NO_ID)
                        this[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp3, View.NO_ID)
                        this[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp4, View.NO_ID)
                    }
                }
                nexusFocusIds[View.FOCUS_UP] = upIds

                val downIds = IntArray(4).apply {
                    this[0] = view.nextFocusDownId
                    if (ta != null) {
                        this[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown2, View.NO_ID)
                        this[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown3, View.NO_ID)
                        this[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown4, View.NO_ID)
                    }
                }
                nexusFocusIds[View.FOCUS_DOWN] = downIds

                // The typed array is recycled after all four directions are read.
                ta?.recycle()
            }
        }

        fun getNextFocusIds(key: Int): IntArray? = nexusFocusIds[key]
    }
}
