/*
 * Converts app bar and list callbacks into calls on an optional NLInlineLayout. App bar offsets
 * and header collapse or expand events decide whether the content floats over the header
 * placeholder, follows it, or shrinks to the mini box. Recycler child attach and detach events are
 * forwarded only when the layout is an NLInlineRecyclerViewLayout. Every method checks for a null
 * layout first, so the delegate can exist without one.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineLayoutAware;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineRecyclerViewAware;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineViewHolder;

/**
 * A delegate class to handle the responsibility of processing the inline layout behavior
 * (if a NLInlineLayout is supplied)
 */

public class NLInlineLayoutDelegate implements INLInlineLayoutAware, INLInlineRecyclerViewAware {

    private NLInlineLayout mInlineLayout;
    private View mHeaderPlaceHolder;

    public NLInlineLayoutDelegate(NLInlineLayout inlineLayout) {
        this(inlineLayout, null);
    }

    public NLInlineLayoutDelegate(NLInlineLayout inlineLayout, View headerPlaceHolder) {
        mInlineLayout = inlineLayout;
        mHeaderPlaceHolder = headerPlaceHolder;
    }

    /**
     * Call this method in onBackPressed() of your activity
     *
     * @return whether the inline content be processed by the back press
     */
    public boolean processBackPress() {
        // Back press first leaves full screen and reports the press as handled; otherwise it
        // returns false so the activity can handle it.
        if (mInlineLayout != null && mInlineLayout.isFullScreen()) {
            mInlineLayout.setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The header callbacks do nothing without a header placeholder, since it is the only
        // anchor they float the content to.
        if (mInlineLayout == null || mHeaderPlaceHolder == null) {
            return;
        }

        final int scrollRange = appBarLayout.getTotalScrollRange();
        if (mInlineLayout.isContentShown() && !mInlineLayout.isFullScreen()) {
            if (mInlineLayout.isMinimized()) {
                // An AppBarLayout offset runs from 0 to minus the total scroll range. With a range
                // of 600, an offset of −600 minimizes the floating content, −300 while minimized
                // floats it back to the placeholder, and −300 while not minimized only tracks the
                // placeholder.
                if (Math.abs(verticalOffset) < scrollRange) {
                    mInlineLayout.smoothFloatToAnchor(mHeaderPlaceHolder);
                }
            } else if (Math.abs(verticalOffset) >= scrollRange) {
                mInlineLayout.smoothMinimizeFloating();
            } else {
                mInlineLayout.updateFloating();
            }
        }
    }

    @Override
    public void onHeaderCollapsed() {
        if (mInlineLayout == null || mHeaderPlaceHolder == null) {
            return;
        }

        if (mInlineLayout.isContentShown() && !mInlineLayout.isFullScreen()) {
            mInlineLayout.smoothMinimizeFloating();
        }
    }

    @Override
    public void onHeaderStartCollapsing() {

    }

    @Override
    public void onHeaderStartExpanding() {
        if (mInlineLayout == null || mHeaderPlaceHolder == null) {
            return;
        }

        if (mInlineLayout.isContentShown() && !mInlineLayout.isFullScreen()) {
            mInlineLayout.smoothFloatToAnchor(mHeaderPlaceHolder);
        }
    }

    @Override
    public void onHeaderExpanded() {
        if (mInlineLayout == null || mHeaderPlaceHolder == null) {
            return;
        }

        if (mInlineLayout.isContentShown() && !mInlineLayout.isFullScreen()) {
            mInlineLayout.smoothFloatToAnchor(mHeaderPlaceHolder);
        }
    }

    @Override
    public void onHeaderOffsetChanged(int offset, float scrollRatio) {
        // Unlike the other callbacks, this one needs no placeholder because updateFloating follows
        // whatever anchor is already set.
        if (mInlineLayout == null) {
            return;
        }
        if (mInlineLayout.isContentShown() && !mInlineLayout.isFullScreen() && !mInlineLayout.isMinimized()) {
            mInlineLayout.updateFloating();
        }
    }

    @Override
    public void onChildAttachedToWindow(INLInlineViewHolder holder) {
        // Other NLInlineLayout subclasses have no notion of view holders, so these events are
        // ignored for them.
        if (mInlineLayout instanceof NLInlineRecyclerViewLayout) {
            ((NLInlineRecyclerViewLayout) mInlineLayout).onChildAttachedToWindow(holder);
        }
    }

    @Override
    public void onChildDetachedFromWindow(INLInlineViewHolder holder) {
        if (mInlineLayout instanceof NLInlineRecyclerViewLayout) {
            ((NLInlineRecyclerViewLayout) mInlineLayout).onChildDetachedFromWindow(holder);
        }
    }
}
