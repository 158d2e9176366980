package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * Defines a view which utilizes viewpager support for
 * various scenarios of scrolling.
 *
 */
public class NLViewPager extends ViewPager {

    //region Private Fields
    private PagerAdapter mAdapter;
    /**
     * Holds the raw pager index, which includes the head and tail copies when the adapter is
     * cyclic; it is not the dot index.
     */
    private int mCurrentSelectedPosition = 0;

    private NLPagerDotsView mNLPagerDotsView;
    //endregion

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter == null) {
                    return;
                }

                /*
                * Handles cyclic adapter which has been wrapped by the pager.
                * */
                if (mAdapter instanceof INLBasePagerCyclicAdapterWrapper) {
                    // Index 0 and count - 1 are the extra copies of the last and first real pages.
                    // Landing on either jumps without animation to the matching real page, which
                    // fires onPageSelected again with the real index.
                    if (position == 0) {
                        setCurrentItem(mAdapter.getCount() - 2, false);
                    } else if (position == mAdapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }

                /**
                 * If the position has not been changed, ignore the event.
                 * */
                if (position == mCurrentSelectedPosition) {
                    return;
                }

                /**
                 * Updates the status of the dots view.
                 */
                if (mNLPagerDotsView != null) {
                    /*
                     * mNLPagerDotsView's position updated due to pagerItem's position, but it uses dots view as the
                     * pagerItem's indicator, thus we need to fixed the position.
                     * */
                    int fixedCurrentItemPosition =
                            mAdapter instanceof INLBasePagerCyclicAdapterWrapper ?
                                    (((INLBasePagerCyclicAdapterWrapper) mAdapter).getFixedPosition(position)) :
                                    position;
                    // The dot index is the real item index, so the cyclic position must be mapped
                    // back first, or every dot would be shifted by one.
                    mNLPagerDotsView.setCurrentPage(fixedCurrentItemPosition);
                }

                /**
                 * For the un-selected item, call the method onPageUnselected,
                 * which sub-classes implementations.
                 * */
                if (mAdapter instanceof INLPagerSelectableAdapter) {
                    /*
                     * Cyclic adapter will ignore these indices : head(index:0), tail(index:count - 1).
                     * */
                    if (mAdapter instanceof INLBasePagerCyclicAdapterWrapper
                            && (position == 0 || position == mAdapter.getCount() - 1)) {
                        return;
                    } else {
                        if (mCurrentSelectedPosition >= 0 && mCurrentSelectedPosition < mAdapter.getCount()) {
                            INLPagerItem pagerItem = ((INLPagerSelectableAdapter) mAdapter)
                                    .getPagerItemByPosition(mCurrentSelectedPosition);
                            if (pagerItem != null) {
                                pagerItem.onPageUnSelected();
                            }
                        }
                    }
                }

                // Must be updated before notifyPageSelected, which looks up the item at this
                // field.
                mCurrentSelectedPosition = position;

                /**
                 * For the selected item, call the method onPageSelected,
                 * which sub-classes implementations.
                 * */
                notifyPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public NLViewPager(Context context) {
        super(context);
        init();
    }

    public NLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Notify the selected page for the first displayed page
     * when the method setAdapter() be invoked.
     * Notice that OnPageChangeListener.onPageSelected() is not called for the
     * initially displayed page. As a result, the first page may be not handled when it's
     * displayed firstly.
     */
    private void notifyFirstPageSelected() {
        if (mAdapter instanceof INLPagerSelectableAdapter) {
            // The first page does not trigger onPageSelected, so the callback is posted with a
            // delay, giving the adapter time to create and store the item. It is dropped if the
            // user has already moved off the first position.
            final int firstPosition = mCurrentSelectedPosition;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With a cyclic adapter the first position is 1, not 0.
                    if (mCurrentSelectedPosition != firstPosition) return;

                    INLPagerItem pagerItem = ((INLPagerSelectableAdapter) mAdapter)
                            .getPagerItemByPosition(mCurrentSelectedPosition);
                    if (pagerItem != null) {
                        pagerItem.onPageSelected();
                    }
                }
            }, 300);
        }
    }

    private void notifyPageSelected() {
        if (mAdapter instanceof INLPagerSelectableAdapter) {
            INLPagerItem pagerItem = ((INLPagerSelectableAdapter) mAdapter).getPagerItemByPosition(mCurrentSelectedPosition);
            if (pagerItem != null) {
                pagerItem.onPageSelected();
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = getAdapter();
        mCurrentSelectedPosition = 0;
        if (mAdapter instanceof INLBasePagerCyclicAdapterWrapper) {
            // Starts on index 1, the first real page, so there is a copy page on the left to
            // scroll back to.
            mCurrentSelectedPosition = 1;
            setCurrentItem(1);
        }
        notifyFirstPageSelected();
    }

    public INLPagerItem getCurrentSelectedPage() {
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        if (mAdapter instanceof INLPagerSelectableAdapter) {
            return ((INLPagerSelectableAdapter) mAdapter).getPagerItemByPosition(mCurrentSelectedPosition);
        }
        return null;
    }

    /**
     * The adapter must already be set: the count comes from getAdapter(), and a null adapter
     * throws here. The current dot is not synced here; it updates on the next page change.
     */
    public void bindPagerDotsView(NLPagerDotsView nlPagerDotsView) {
        if (nlPagerDotsView == null) {
            return;
        }

        //Bind the instance of NLPagerDotsView.
        mNLPagerDotsView = nlPagerDotsView;

        //Update view's detail information.
        int itemCount = getAdapter() instanceof INLBasePagerCyclicAdapterWrapper ?
                (((INLBasePagerCyclicAdapterWrapper) getAdapter()).getActualItemCount()) :
                getAdapter().getCount();
        mNLPagerDotsView.setTotalPage(itemCount);
    }
}
