package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.database.DataSetObserver;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

import java.util.ArrayList;

/**
 * Used to provide the feature of cyclic scrolling for the NLFragmentPagerAdapter,
 * not for the common inherited PagerAdapter.
 */
public class NLPagerFragmentCyclicAdapterWrapper extends NLFragmentPagerAdapter implements INLBasePagerCyclicAdapterWrapper {
    /**
     * The page count comes from the wrapper's own title list, so it must match the wrapped
     * adapter's item count.
     */
    private NLFragmentPagerAdapter mWrappedAdapter;
    private NLPagerCyclicAdapterDelegate mCyclicDelegate;

    public NLPagerFragmentCyclicAdapterWrapper(@NonNull FragmentManager fm, NLFragmentPagerAdapter pagerAdapter,
                                               ArrayList<String> titleList) {
        super(fm, titleList);

        // The real count is taken from the title list, so a list of a different length misaligns
        // the mapping.
        mCyclicDelegate = new NLPagerCyclicAdapterDelegate(titleList.size());
        mWrappedAdapter = pagerAdapter;

        // Forwards data changes from the wrapped adapter so the pager refreshes the cyclic view as
        // well.
        mWrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        // The wrapped adapter makes the item for the real position; the wrapper stores it under its
        // pager position, so head and tail copies keep their own entries and destroyItem drops them.
        return super.getItem(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mWrappedAdapter.getPageTitle(mCyclicDelegate.getFixedPosition(position));
    }

    @Override
    public int getActualItemCount() {
        return mCyclicDelegate.getActualItemCount();
    }

    @Override
    public int getFixedPosition(int viewPagerPosition) {
        return mCyclicDelegate.getFixedPosition(viewPagerPosition);
    }

    @Override
    public int getCount() {
        return mCyclicDelegate.getFixedCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return mWrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public INLPagerItem getPagerItemByPosition(int position) {
        // Lookups take the pager position and read the wrapper's own store, which is where getItem
        // recorded the item.
        return super.getPagerItemByPosition(position);
    }

    @Override
    public INLPagerItem instantiatePagerFragmentItem(int position) {
        return mWrappedAdapter.instantiatePagerFragmentItem(mCyclicDelegate.getFixedPosition(position));
    }
}
