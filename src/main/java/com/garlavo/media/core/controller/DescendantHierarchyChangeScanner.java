/*
 * Reports every view entering or leaving a subtree, not only direct children. An added group
 * receives this same listener and its existing children are walked recursively, so additions
 * arrive parent-first. Removal clears listeners over the subtree and reports the deepest views
 * before the removed child itself.
 */
package com.garlavo.media.core.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

abstract public class DescendantHierarchyChangeScanner
        implements ViewGroup.OnHierarchyChangeListener {
    @Override
    final public void onChildViewAdded(View parent, View child) {
        onDescendantViewAdded(child);
        scan(child, this);
    }

    @Override
    final public void onChildViewRemoved(View parent, View child) {
        scan(child, null);
        onDescendantViewRemoved(child);
    }

    private void scan(View view, ViewGroup.OnHierarchyChangeListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Replaces any listener the group already had; passing null on removal stops watching
            // the group.
            group.setOnHierarchyChangeListener(listener);
            // An AdapterView is watched itself, but its children are neither walked nor reported.
            if (!(group instanceof AdapterView)) {
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    view = group.getChildAt(i);
                    if (listener != null) {
                        onChildViewAdded(group, view);
                    } else {
                        onChildViewRemoved(group, view);
                    }
                }
            }
        }
    }

    abstract public void onDescendantViewAdded(View view);

    abstract public void onDescendantViewRemoved(View view);

}
