package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

/**
 * Used to provide the feature of cyclic scrolling for the common inherited PagerAdapter,
 * not for NLFragmentPagerAdapter.
 */
public class NLPagerCyclicAdapterWrapper extends NLPagerAdapter implements INLBasePagerCyclicAdapterWrapper {

    /**
     * Positions are mapped to real indices before being passed on, so the wrapped adapter only
     * uses real positions; the created items are stored in the wrapper under pager positions.
     */
    private NLPagerAdapter mWrappedAdapter;
    private NLPagerCyclicAdapterDelegate mCyclicDelegate;

    public NLPagerCyclicAdapterWrapper(NLPagerAdapter wrappedAdapter, int actualItemCount) {
        super();

        // The real count is given separately and is not read from the wrapped adapter, so the two
        // must agree.
        mCyclicDelegate = new NLPagerCyclicAdapterDelegate(actualItemCount);
        mWrappedAdapter = wrappedAdapter;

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

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Head and tail copies map to real items, so one real item can be asked for at two pager
        // positions; each copy is stored here under its own pager position.
        return super.instantiateItem(container, position);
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
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Passes the unmapped pager position through; the wrapped NLPagerAdapter ignores it
        // because its destroyItem is empty.
        mWrappedAdapter.destroyItem(container, position, object);
    }

    @Override
    public INLPagerItem instantiatePagerItem(@NonNull ViewGroup container, int position) {
        return mWrappedAdapter.instantiatePagerItem(container, mCyclicDelegate.getFixedPosition(position));
    }

    @Override
    public INLPagerItem getPagerItemByPosition(int position) {
        // Lookups use the wrapper's own store, which is keyed by pager position.
        return super.getPagerItemByPosition(position);
    }
}
