/*
 * Maps positions in a pager padded with one extra page at each end back to real item indices, so
 * the two ends wrap around to each other.
 */
package com.garlavo.android.nlwidgetkit.viewpager.delegates;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;

public class NLPagerCyclicAdapterDelegate implements INLBasePagerCyclicAdapterWrapper {

    private int mActualItemCount;

    public NLPagerCyclicAdapterDelegate(int actualItemCount) {
        mActualItemCount = actualItemCount;
    }

    public int getFixedCount() {
        return mActualItemCount == 1 ? mActualItemCount : mActualItemCount + 2;
    }

    @Override
    public int getActualItemCount() {
        return mActualItemCount;
    }

    @Override
    public int getFixedPosition(int position) {
        if (position == 0) {
            return mActualItemCount - 1;
        }
        if (position == getFixedCount() - 1) {
            return 0;
        }
        return position - 1;
    }
}
