/*
 * Maps padded pager positions to real item indices and counts.
 */
package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

public interface INLBasePagerCyclicAdapterWrapper {

    int getFixedPosition(int position);

    int getActualItemCount();
}
