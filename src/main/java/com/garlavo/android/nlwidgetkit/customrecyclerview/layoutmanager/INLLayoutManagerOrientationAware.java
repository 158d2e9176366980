/*
 * Two separate switches, so horizontal and vertical scrolling can be turned off independently or
 * together.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager;

/**
 * A layout manager whose scrolling can be switched off per direction.
 */
public interface INLLayoutManagerOrientationAware {

    void setCanScrollHorizontally(boolean canScrollHorizontally);

    void setCanScrollVertically(boolean canScrollVertically);
}
