/*
 * Adds endless paging to a header-capable RecyclerView. The caller's adapter is kept in
 * mBaseAdapter. When paging is enabled and an indicator view exists, that adapter is wrapped in
 * IndicatorAdapter, which appends one indicator row while mMore is true. Every scroll runs
 * startLoading, which asks the OnPagingRequestedListener for the next page once the last laid-out
 * child is within mTrigger items of the end, or when the indicator is clicked. A request sets
 * mLoading, and no further request is made until the host calls setLoading(false); the host also
 * calls setMore to show or drop the indicator row.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

public class NLPagingRecyclerView extends NLHeaderRecyclerView implements INLPagingLayout {
    private int mColumnWidth;
    private boolean mPagingEnabled;
    /**
     * Distance in items from the last laid-out child to the end of the base adapter at which a
     * page is requested; setTrigger keeps it at zero or more.
     */
    private int mTrigger;
    private View mIndicator;
    /**
     * Layout id waiting to be inflated because no layout manager was set yet; it goes back to 0 as
     * soon as a view is assigned.
     */
    private int mIndicatorLayout;

    private INLPagingLayout.OnPagingRequestedListener mOnPagingRequestedListener;
    /**
     * mMore decides whether the indicator row exists, and mLoading blocks repeat requests until
     * the host clears it.
     */
    private boolean mMore;
    private boolean mLoading;

    private Adapter mBaseAdapter;
    private LayoutManager mLayoutManager;

    /**
     * Installed through super in initialize, so callers cannot replace it; a listener passed to
     * setOnScrollListener is stored as mOnScrollListenerStub and called from here.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mOnScrollListenerStub != null) mOnScrollListenerStub.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Checks the trigger distance on every scroll event before forwarding the event.
            startLoading(false);
            if (mOnScrollListenerStub != null) mOnScrollListenerStub.onScrolled(recyclerView, dx, dy);
        }
    };
    private OnScrollListener mOnScrollListenerStub;

    public NLPagingRecyclerView(Context context) {
        super(context);
        this.initialize(context, null);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.initStyleable(context, attrs);
        // Calling super bypasses the override below, which would only store the listener as the
        // stub.
        super.setOnScrollListener(mOnScrollListener);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a;

            a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.columnWidth });
            // A missing attribute leaves -1, which onMeasure treats as no automatic span count.
            mColumnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.NLPagingRecyclerView, 0, 0);
            this.setPagingEnabled(a.getBoolean(R.styleable.NLPagingRecyclerView_pagingEnabled, mPagingEnabled));
            this.setTrigger(a.getInteger(R.styleable.NLPagingRecyclerView_pagingTrigger, mTrigger));
            // With no layout manager yet this only records the id, and setLayoutManager inflates
            // it later.
            this.setIndicator(a.getResourceId(R.styleable.NLPagingRecyclerView_pagingIndicator, 0));
            a.recycle();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mBaseAdapter = adapter;
        this.updateAdapter(true);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        mLayoutManager = layout;
        // setIndicator(int) defers inflation until a layout manager is present, so a recorded id
        // is inflated here.
        if (mIndicator == null) this.setIndicator(mIndicatorLayout);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mColumnWidth > 0 && mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager layout = (GridLayoutManager)mLayoutManager;
            // Fits as many columns of mColumnWidth as the measured width allows, never fewer than
            // one: 1080 px wide with 300 px columns gives 3 spans, and 200 px wide gives 1.
            int spanCount = Math.max(1, this.getMeasuredWidth() / mColumnWidth);
            layout.setSpanCount(spanCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListenerStub = l;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        if (mPagingEnabled != pagingEnabled) {
            mPagingEnabled = pagingEnabled;
            this.updateAdapter(false);
        }
    }

    public void setTrigger(int trigger) {
        // With 0, a scroll requests a page only when the last child is the indicator row, whose
        // position equals the base item count.
        mTrigger = Math.max(trigger, 0);
    }

    public int getTrigger() {
        return mTrigger;
    }

    public void setIndicator(int pagingIndicator) {
        // Negative ids become 0, which means there is no layout to inflate.
        mIndicatorLayout = Math.max(pagingIndicator, 0);
        if (mIndicatorLayout != 0 && this.getLayoutManager() != null) {
            this.setIndicator(LayoutInflater.from(this.getContext()).inflate(mIndicatorLayout, this, false));
        }
    }

    public void setIndicator(View pagingIndicator) {
        // A view given directly replaces any pending layout id, so setLayoutManager will not
        // inflate over it.
        mIndicatorLayout = 0;
        if (mIndicator != pagingIndicator) {
            if (mIndicator != null) mIndicator.setOnClickListener(null);
            mIndicator = pagingIndicator;

            if (mIndicator != null) {
                ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
                if (params != null) {
                    // Params from another parent type are converted so the indicator can be laid
                    // out as a RecyclerView item; a view without params gets the default ones.
                    if (!this.checkLayoutParams(params)) mIndicator.setLayoutParams(this.generateLayoutParams(params));
                } else {
                    mIndicator.setLayoutParams(this.generateDefaultLayoutParams());
                }

                mIndicator.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click skips the trigger distance check but still needs paging enabled,
                        // mMore true and no load in progress.
                        startLoading(true);
                    }
                });
            }

            // Rewraps the base adapter so that the new indicator, or its absence, takes effect.
            this.updateAdapter(false);
        }
    }

    public View getIndicator() {
        return mIndicator;
    }

    @Override
    public void setOnPagingRequestedListener(INLPagingLayout.OnPagingRequestedListener l) {
        mOnPagingRequestedListener = l;
    }

    @Override
    public void setMore(boolean more) {
        if (mMore != more) {
            mMore = more;

            Adapter adapter = this.getAdapter();
            // Only the wrapper's item count depends on mMore, so only the wrapper needs a full
            // refresh.
            if (adapter instanceof IndicatorAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean hasMore() {
        return mMore;
    }

    public void setLoading(boolean loading) {
        // The host must set this back to false after a page finishes, because startLoading sets it
        // to true and nothing else here clears it.
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Chooses between the raw base adapter and a fresh IndicatorAdapter around it. With force
     * false, a new wrapper is always a different object and gets installed, while an unchanged
     * unwrapped adapter is left alone. setAdapter passes true, so the same adapter is installed
     * again.
     */
    private void updateAdapter(boolean force) {
        Adapter adapter = mBaseAdapter;
        if (mPagingEnabled && mIndicator != null && adapter != null) {
            adapter = new IndicatorAdapter(adapter, mIndicator);
        }

        if (force || adapter != this.getAdapter()) super.setAdapter(adapter);
    }

    private void startLoading(boolean force) {
        if (mPagingEnabled && mMore && !mLoading) {
            if (!force && mBaseAdapter != null) {
                // Counts come from the base adapter, not the wrapper. With 20 items, the last
                // child at position 17 and trigger 3, 20 - 17 = 3 <= 3, so a page is requested; at
                // position 16 it is not. The indicator row sits at position 20 and gives 0, so it
                // always qualifies.
                int itemCount = mBaseAdapter.getItemCount();
                int childCount = this.getChildCount();
                // With no items or no children laid out, force stays false and nothing is
                // requested.
                if (itemCount != 0 && childCount != 0) {
                    View child = this.getChildAt(childCount - 1);
                    int index = this.getChildAdapterPosition(child);
                    force = itemCount - index <= mTrigger;
                }
            }

            if (force) {
                // Set before the callback, so a listener that finishes synchronously and calls
                // setLoading(false) leaves the view ready for the next request.
                mLoading = true;
                if (mOnPagingRequestedListener != null) {
                    mOnPagingRequestedListener.onPagingRequested();
                }
            }
        }
    }

    /**
     * Wraps the base adapter and appends the indicator as one extra row after all base items while
     * mMore is true. It forwards the INLAdapter image and scrolling calls, and the lifecycle
     * callbacks, to the base adapter.
     */
    private class IndicatorAdapter extends NLBaseAdapter implements NLRecyclerViewFastScroller.BubbleTextGetter {
        private static final int VIEW_TYPE_INDICATOR = Integer.MIN_VALUE;
        /**
         * Base view types are shifted up by one and shifted back in onCreateViewHolder, so base
         * type 0 becomes 1 and stays apart from VIEW_TYPE_INDICATOR.
         */
        private static final int VIEW_TYPE_ADAPTER_OFFSET = 1;

        private final Adapter mAdapter;
        private final IndicatorHolder mIndicatorHolder;

        public IndicatorAdapter(Adapter adapter, View indicator) {
            mAdapter = adapter;
            // The single indicator row shares one holder, so onCreateViewHolder returns this same
            // instance each time.
            mIndicatorHolder = new IndicatorHolder(indicator);
        }

        @Override
        public void attach() {
        }

        @Override
        public void detach() {
        }

        public void setScrolling(boolean scrolling) {
            if (this.mAdapter instanceof INLAdapter) {
                ((INLAdapter) this.mAdapter).setScrolling(scrolling);
            }
        }

        public void fetchImage(NLImageViewAware imageViewAware, String imageURI) {
            if (this.mAdapter instanceof INLAdapter) {
                ((INLAdapter) this.mAdapter).fetchImage(imageViewAware, imageURI);
            }
        }

        public void processPendingImageTasks() {
            if (this.mAdapter instanceof INLAdapter) {
                ((INLAdapter) this.mAdapter).processPendingImageTasks();
            }
        }

        @Override
        public int getItemCount() {
            return mMore ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getItemCount()
                    ? VIEW_TYPE_ADAPTER_OFFSET + mAdapter.getItemViewType(position)
                    : VIEW_TYPE_INDICATOR;
        }

        @Override
        public long getItemId(int position) {
            // The indicator row reports id -1.
            return position < mAdapter.getItemCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != VIEW_TYPE_INDICATOR) {
                return mAdapter.onCreateViewHolder(parent, viewType - VIEW_TYPE_ADAPTER_OFFSET);
            } else {
                return mIndicatorHolder;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder != mIndicatorHolder) {
                // Positions pass through unchanged because the indicator comes after every base
                // item.
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            if (mAdapter != null) mAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mAdapter != null) mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mAdapter != null) mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // The base adapter never created the indicator holder, so its callbacks are not
            // forwarded.
            if (mAdapter != null && holder != mIndicatorHolder) mAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (mAdapter != null && holder != mIndicatorHolder) mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (mAdapter != null && holder != mIndicatorHolder) mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Observers are also registered on a plain base adapter so that its own notify calls
            // reach the RecyclerView; an INLAdapter base adapter is not registered.
            if (mAdapter != null && !(mAdapter instanceof INLAdapter)) {
                mAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (mAdapter != null && !(mAdapter instanceof INLAdapter)) {
                mAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        public String getTextToShowInBubble(int pos) {
            if (mAdapter != null && mAdapter instanceof NLRecyclerViewFastScroller.BubbleTextGetter) {
                return ((NLRecyclerViewFastScroller.BubbleTextGetter) mAdapter).getTextToShowInBubble(pos);
            }
            // Returns null when the base adapter supplies no bubble text.
            return null;
        }
    }

    private static class IndicatorHolder extends ViewHolder {
        public IndicatorHolder(View itemView) {
            super(itemView);
        }
    }
}
