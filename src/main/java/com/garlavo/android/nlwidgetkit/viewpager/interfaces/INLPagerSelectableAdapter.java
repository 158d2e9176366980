/*
 * Adds lookup between positions and pager items, plus access to the whole stored position-to-item
 * map.
 */
package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

import android.util.SparseArray;

public interface INLPagerSelectableAdapter extends INLPagerAdapter {

    INLPagerItem getPagerItemByPosition(final int position);

    int getPositionByPagerItem(final INLPagerItem item);

    SparseArray<INLPagerItem> getStoredPagerItems();
}
