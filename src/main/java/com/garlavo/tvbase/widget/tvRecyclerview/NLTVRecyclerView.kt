/*
 * A DiffRecyclerView tuned for TV remotes that hands its focus work to three delegates: a rule
 * delegate that can swallow D-pad keys at chosen list edges, a scroll delegate that scrolls ahead
 * of the focus move, and a save delegate that remembers the last focused child. Key events pass
 * through the rule delegate first and the scroll delegate second before normal dispatch. Every
 * findFocus call refreshes the saved child, which onRequestFocusInDescendants later restores.
 */
package com.garlavo.tvbase.widget.tvRecyclerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.espnplayer.android.R
import com.garlavo.tvbase.widget.tvRecyclerview.delegate.FocusRuleDelegate
import com.garlavo.tvbase.widget.tvRecyclerview.delegate.FocusSaveDelegate
import com.garlavo.tvbase.widget.tvRecyclerview.delegate.FocusScrollDelegate
import com.garlavo.tvbase.widget.tvRecyclerview.listener.Boundary
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusRule
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusSave
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusScroll
import com.garlavo.tvbase.widget.tvRecyclerview.listener.IScroll

open class NLTVRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DiffRecyclerView(context, attrs, defStyleAttr), IScroll {
    private var scrollDelegate: IFocusScroll? = null
    private var focusRuleDelegate: IFocusRule? = null
    private var focusSaveDelegate: IFocusSave? = null

    init {
        isChildrenDrawingOrderEnabled = true
        // With no item animator, item changes are applied without animation.
        itemAnimator = null
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        clipChildren = false
        clipToPadding = false
        // The delegates must exist before initAttrs runs, because addRules silently skips its work
        // while focusRuleDelegate is null.
        initDelegate()
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initDelegate() {
        scrollDelegate = FocusScrollDelegate(this, this)
        focusRuleDelegate = FocusRuleDelegate(this)
        focusSaveDelegate = FocusSaveDelegate(this)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.NLTVRecyclerView, defStyleAttr, 0)
        addRules(attributes.getInt(R.styleable.NLTVRecyclerView_disableFocusRules, 0))
        attributes.recycle()
    }

    /**
     * Decodes the disableFocusRules mask as 1 left, 2 right, 4 top and 8 bottom; for example, 6
     * disables RIGHT and TOP.
     */
    private fun addRules(value: Int) {
        if (0 != value and 1) {
            addRules(Boundary.LEFT)
        }
        if (0 != value and 2) {
            addRules(Boundary.RIGHT)
        }
        if (0 != value and 4) {
            addRules(Boundary.TOP)
        }
        if (0 != value and 8) {
            addRules(Boundary.BOTTOM)
        }
    }

    fun addRules(vararg boundary: Boundary) {
        if (focusRuleDelegate != null) {
            focusRuleDelegate!!.addRules(boundary)
        }
    }

    fun removeRules(vararg boundary: Boundary) {
        if (focusRuleDelegate != null) {
            focusRuleDelegate!!.removeRules(boundary)
        }
    }

    override fun iScrollBy(x: Int, y: Int) {
        scrollBy(x, y)
    }

    override fun iSmoothScrollBy(x: Int, y: Int) {
        smoothScrollBy(x, y)
    }

    /**
     * A true result from interceptKeyEvent consumes the key, so focus stays put at a disabled
     * edge. Otherwise the scroll delegate scrolls toward the next focus target before the default
     * dispatch moves focus.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (focusRuleDelegate != null && focusRuleDelegate!!.interceptKeyEvent(event)) {
            return true
        }
        if (scrollDelegate != null) {
            scrollDelegate!!.tryScroll(event)
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Each lookup records the focused descendant, or clears the record when there is none or the
     * list itself holds focus.
     */
    override fun findFocus(): View? {
        val focusChild = super.findFocus()
        if (focusSaveDelegate != null) {
            focusSaveDelegate!!.saveFocusChild(focusChild)
        }
        return focusChild
    }

    /**
     * When focus re-enters the list, the last recorded child gets it back if it is still attached;
     * otherwise the default descendant search picks one.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val focusChild = focusSaveDelegate?.getFocusChild()
        return if (focusChild != null) {
            focusChild.requestFocus()
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    private fun log(msg: String) {}
}
