package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerSelectableAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

import java.util.ArrayList;

/**
 * Re-defines the abstract class FragmentStatePagerAdapter for the better support of NLViewPager.
 * It provides the details of callback methods for NLViewPager, which helps to minimize the
 * duplicate work for every NLViewPager.
 * And it also utilize NLPagerSelectableAdapterDelegate, which maintains the values of pager items, the
 * reference of the current selected pager item, and so on.
 *
 */
public abstract class NLFragmentPagerAdapter extends FragmentStatePagerAdapter implements INLPagerSelectableAdapter {

    /**
     * Maps positions to created items so the pager can send select and unselect callbacks to them.
     */
    protected NLPagerSelectableAdapterDelegate mSelectableDelegate;

    protected ArrayList<String> mPagerTitleList;

    /**
     * The title list sets the page count, so it must hold exactly one entry per page and must not
     * be null.
     */
    public NLFragmentPagerAdapter(@NonNull FragmentManager fm, ArrayList<String> titleList) {
        super(fm);
        mPagerTitleList = titleList;
        mSelectableDelegate = new NLPagerSelectableAdapterDelegate();
    }

    @Override
    public Fragment getItem(int position) {
        // Each created fragment is recorded by position so the pager can find it later. The item
        // must be a Fragment, or the cast fails.
        INLPagerItem pagerItem = instantiatePagerFragmentItem(position);
        mSelectableDelegate.put(position, pagerItem);
        return (Fragment) pagerItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // The record is only dropped for pager items, so an entry lives from getItem until the
        // state adapter destroys that page.
        if (!(object instanceof INLPagerItem)) {
            return;
        }
        mSelectableDelegate.remove(position);
    }

    public abstract INLPagerItem instantiatePagerFragmentItem(int position);

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if the position is outside the title list.
        return mPagerTitleList.get(position);
    }

    @Override
    public int getCount() {
        return mPagerTitleList.size();
    }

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
