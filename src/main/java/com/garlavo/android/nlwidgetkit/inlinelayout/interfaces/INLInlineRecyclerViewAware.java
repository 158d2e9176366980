/*
 * Paired callbacks that hand over a row's holder as it is attached to or detached from the window.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout.interfaces;

/**
 * Told when rows that can carry inline content enter and leave the window.
 */
public interface INLInlineRecyclerViewAware {

    void onChildAttachedToWindow(INLInlineViewHolder holder);

    void onChildDetachedFromWindow(INLInlineViewHolder holder);
}
