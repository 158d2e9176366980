package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerSelectableAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * Re-defines the abstract class PagerAdapter for the better support of NLViewPager.
 * It provides the details of callback methods for NLViewPager, which helps to minimize the
 * duplicate work for every NLViewPager.
 * And it also utilize NLPagerSelectableAdapterDelegate, which maintains the values of pager items, the
 * reference of the current selected pager item, and so on.
 *
 */
public abstract class NLPagerAdapter extends PagerAdapter implements INLPagerSelectableAdapter {

    /**
     * Filled in instantiateItem; nothing is removed from it because destroyItem is empty, so
     * entries last until destroy is called.
     */
    protected NLPagerSelectableAdapterDelegate mSelectableDelegate;

    public NLPagerAdapter() {
        mSelectableDelegate = new NLPagerSelectableAdapterDelegate();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        INLPagerItem pagerItem = instantiatePagerItem(container, position);
        mSelectableDelegate.put(position, pagerItem);
        // The pager item itself is the key object, so subclasses must check isViewFromObject
        // against the view that this item adds.
        return pagerItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    public abstract INLPagerItem instantiatePagerItem(@NonNull ViewGroup container, int position);

    @Override
    public INLPagerItem getPagerItemByPosition(int position) {
        return mSelectableDelegate.getPagerItemByPosition(position);
    }

    @Override
    public SparseArray<INLPagerItem> getStoredPagerItems() {
        return mSelectableDelegate.getStoredPagerItems();
    }

    @Override
    public int getPositionByPagerItem(INLPagerItem pagerItem) {
        return mSelectableDelegate.getPositionByPagerItem(pagerItem);
    }

    @Override
    public void destroy() {
        mSelectableDelegate.destroy();
    }
}
