/*
 * Extends AppBarLayout's offset listener, so implementers get the raw offset callback as well as
 * these collapse and expand events.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout.interfaces;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Told how the header above the inline content collapses and expands.
 */
public interface INLInlineLayoutAware extends AppBarLayout.OnOffsetChangedListener {

    void onHeaderCollapsed();

    void onHeaderStartCollapsing();

    void onHeaderStartExpanding();

    void onHeaderExpanded();

    void onHeaderOffsetChanged(int offset, float scrollRatio);
}
