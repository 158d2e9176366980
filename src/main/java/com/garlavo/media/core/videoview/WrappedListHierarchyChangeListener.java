/*
 * Passes ViewGroup hierarchy callbacks on to every registered listener, so several listeners can
 * share the single listener slot a ViewGroup offers.
 */
package com.garlavo.media.core.videoview;

import android.view.View;
import android.view.ViewGroup;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WrappedListHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

    /**
     * A copy-on-write set ignores duplicate registrations and iterates over a snapshot, so
     * listeners may add or remove themselves during dispatch; they are called in registration
     * order.
     */
    private Set<ViewGroup.OnHierarchyChangeListener> mWrappedListeners = new CopyOnWriteArraySet<>();

    public void add(ViewGroup.OnHierarchyChangeListener listener) {
        mWrappedListeners.add(listener);
    }

    public void remove(ViewGroup.OnHierarchyChangeListener listener) {
        mWrappedListeners.remove(listener);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        for (ViewGroup.OnHierarchyChangeListener listener : mWrappedListeners) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        for (ViewGroup.OnHierarchyChangeListener listener : mWrappedListeners) {
            listener.onChildViewRemoved(parent, child);
        }
    }
}
