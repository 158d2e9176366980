/*
 * Lets a controller's group notify both an optional external hierarchy listener and an optional
 * descendant scanner through the single listener slot a ViewGroup offers.
 */
package com.garlavo.media.core.controller;

import android.view.View;
import android.view.ViewGroup;

class VideoControllerOnHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

    private ViewGroup.OnHierarchyChangeListener mWrappedListener;
    private DescendantHierarchyChangeScanner mDescendantHierarchyChangeScanner;

    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.mWrappedListener = listener;
    }

    public void setDescendantHierarchyChangeScanner(DescendantHierarchyChangeScanner scanner) {
        this.mDescendantHierarchyChangeScanner = scanner;
    }

    /**
     * Additions go to the external listener first, then to the scanner; either may be null and is
     * then skipped.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (mWrappedListener != null) {
            mWrappedListener.onChildViewAdded(parent, child);
        }
        if (mDescendantHierarchyChangeScanner != null) {
            mDescendantHierarchyChangeScanner.onChildViewAdded(parent, child);
        }
    }

    /**
     * Removals run in reverse order, so the scanner finishes reporting the departing subtree
     * before the external listener hears of it.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (mDescendantHierarchyChangeScanner != null) {
            mDescendantHierarchyChangeScanner.onChildViewRemoved(parent, child);
        }
        if (mWrappedListener != null) {
            mWrappedListener.onChildViewRemoved(parent, child);
        }
    }
}
