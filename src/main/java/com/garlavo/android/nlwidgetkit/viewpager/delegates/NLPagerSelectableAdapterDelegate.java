/*
 * Keeps pager items in a SparseArray keyed by position, so callers can find an item by position or
 * a position by item. After destroy() the array is null, and put, remove and
 * getPagerItemByPosition check for that.
 */
package com.garlavo.android.nlwidgetkit.viewpager.delegates;

import android.util.SparseArray;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

public class NLPagerSelectableAdapterDelegate implements INLPagerSelectableAdapter {

    private SparseArray<INLPagerItem> mStoredItems = new SparseArray<>();

    public void put(int position, INLPagerItem item) {
        // Null items are ignored, so a stored position never maps to null; putting at a position
        // that is already stored replaces the earlier item.
        if (mStoredItems == null || item == null) return;

        mStoredItems.put(position, item);
    }

    public void remove(int position) {
        if (mStoredItems == null) return;

        mStoredItems.remove(position);
    }

    @Override
    public INLPagerItem getPagerItemByPosition(int position) {
        if (mStoredItems == null || position < 0) return null;

        return mStoredItems.get(position);
    }

    @Override
    public SparseArray<INLPagerItem> getStoredPagerItems() {
        return mStoredItems;
    }

    @Override
    public int getPositionByPagerItem(INLPagerItem item) {
        // Compares by reference, not equals(). An absent item returns 0, the same value a stored
        // item at position 0 gives.
        for (int n = 0; n < mStoredItems.size(); n++) {
            if (mStoredItems.valueAt(n) == item) {
                return mStoredItems.keyAt(n);
            }
        }
        return 0;
    }

    @Override
    public void destroy() {
        if (mStoredItems != null) {
            mStoredItems.clear();
            mStoredItems = null;
        }
    }
}
