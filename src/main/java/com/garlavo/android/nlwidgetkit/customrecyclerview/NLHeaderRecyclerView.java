package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to add headers and footers to RecyclerView similar to ListView
 */
public class NLHeaderRecyclerView extends NLRecyclerView {
    private List<FixedHolder> mHeaders;
    private List<FixedHolder> mFooters;
    /**
     * The unwrapped adapter, kept so headers and footers can be added or removed later and the
     * wrapper rebuilt around it.
     */
    private RecyclerView.Adapter mBaseAdapter;

    public NLHeaderRecyclerView(Context context) {
        super(context);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mBaseAdapter = adapter;
        // With no headers and no footers the adapter is set as is, without a HeaderAdapter
        // wrapper.
        if (mHeaders == null || mHeaders.isEmpty()) {
            if (mFooters == null || mFooters.isEmpty()) {
                super.setAdapter(adapter);
                return;
            }
        }
        adapter = new HeaderAdapter(adapter, mHeaders, mFooters);
        super.setAdapter(adapter);
    }

    /**
     * @param layout The layout for this header
     * @return Inflate @param layout and add it as a header.
     */
    public View addHeader(@LayoutRes int layout) {
        return addHeader(LayoutInflater.from(getContext()), layout);
    }

    /**
     * @param inflater The inflater used to inflate the layout
     * @param layout   The layout for this header
     * @return Inflate @param layout and add it as a header.
     */
    public View addHeader(LayoutInflater inflater, @LayoutRes int layout) {
        return addHeader(inflater.inflate(layout, this, false));
    }

    /**
     * @param view The view to add as a header
     * @return Add @param view as a header to this list
     */
    public View addHeader(View view) {
        if (mHeaders == null) {
            mHeaders = new ArrayList<>(2);
        }
        mHeaders.add(new FixedHolder(view));
        // Rewraps the adapter so the new header shows; before any adapter is set the header is
        // just stored for the next setAdapter.
        if (getAdapter() != null) {
            setAdapter(mBaseAdapter);
        }
        return view;
    }

    /**
     * @param headerView The view added previously as a header
     * @return Whether @param headerView was found and removed from the list of headers
     */
    public boolean removeHeader(View headerView) {
        if (mHeaders != null) {
            for (int i = 0, count = mHeaders.size(); i < count; i++) {
                // Matched by identity, so only the exact view instance that was added is removed;
                // only the first match goes.
                if (mHeaders.get(i).itemView == headerView) {
                    mHeaders.remove(i);
                    setAdapter(mBaseAdapter);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param layout The layout for this footer
     * @return Inflate @param layout and add it as a footer.
     */
    public View addFooter(@LayoutRes int layout) {
        return addFooter(LayoutInflater.from(getContext()), layout);
    }

    /**
     * @param inflater The inflater used to inflate the layout
     * @param layout   The layout for this footer
     * @return Inflate @param layout and add it as a footer.
     */
    public View addFooter(LayoutInflater inflater, @LayoutRes int layout) {
        return addFooter(inflater.inflate(layout, this, false));
    }

    /**
     * @param view The view to add as a footer
     * @return Add @param view as a footer to this list
     */
    public View addFooter(View view) {
        if (mFooters == null) {
            mFooters = new ArrayList<>(2);
        }
        mFooters.add(new FixedHolder(view));
        if (getAdapter() != null) {
            setAdapter(mBaseAdapter);
        }
        return view;
    }

    /**
     * @param footerView The view added previously as a footer
     * @return Whether @param footerView was found and removed from the list of footers
     */
    public boolean removeFooter(View footerView) {
        if (mFooters != null) {
            for (int i = 0, count = mFooters.size(); i < count; i++) {
                if (mFooters.get(i).itemView == footerView) {
                    mFooters.remove(i);
                    setAdapter(mBaseAdapter);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds a fixed header or footer view; the same instance is returned every time its view type
     * is created.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        public FixedHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderAdapter extends RecyclerView.Adapter {
        private static final List<FixedHolder> EMPTY = Collections.emptyList();
        // Header and footer view types start at Integer.MIN_VALUE, below the wrapped adapter's types.
        private static final int VIEW_TYPE_HEADERS_START = Integer.MIN_VALUE;

        private final RecyclerView.Adapter mAdapter;
        private final List<FixedHolder> mHeaders;
        private final List<FixedHolder> mFooters;
        private final int mFootersViewTypeStart;
        private final int mAdapterViewTypeStart;
        private final int mAdapterViewTypeOffset;

        /**
         * Passes the wrapped adapter's changes on to this adapter's observers, shifted past the
         * headers.
         */
        private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        };

        /**
         * The header and footer lists are shared with the view, not copied; they are fixed for
         * this instance because the type ranges are computed once here.
         */
        public HeaderAdapter(@Nullable RecyclerView.Adapter adapter,
                             @Nullable List<FixedHolder> layouts,
                             @Nullable List<FixedHolder> footers) {
            mAdapter = adapter;
            mHeaders = layouts == null ? EMPTY : layouts;
            mFooters = footers == null ? EMPTY : footers;
            int headersCount = getHeadersCount();
            int footersCount = getFootersCount();
            mFootersViewTypeStart = VIEW_TYPE_HEADERS_START + headersCount;
            mAdapterViewTypeStart = mFootersViewTypeStart + footersCount;
            mAdapterViewTypeOffset = headersCount + footersCount;
        }

        @Nullable
        public RecyclerView.Adapter getSourceAdapter() {
            return mAdapter;
        }

        public int getHeadersCount() {
            return mHeaders.size();
        }

        public int getFootersCount() {
            return mFooters.size();
        }

        @Override
        public int getItemCount() {
            if (mAdapter != null) {
                return getHeadersCount() + getFootersCount() + mAdapter.getItemCount();
            } else {
                return getHeadersCount() + getFootersCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = getHeadersCount();
            if (position < headerCount) {
                return VIEW_TYPE_HEADERS_START + position;
            } else {
                position -= headerCount;
            }
            int adapterCount = 0;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
                if (position < adapterCount) {
                    // Wrapped types are shifted by the header plus footer count so they stay apart
                    // from the fixed types; onCreateViewHolder subtracts the same offset.
                    return mAdapterViewTypeOffset + mAdapter.getItemViewType(position);
                }
            }

            position -= adapterCount;
            return mFootersViewTypeStart + position;
        }

        @Override
        public long getItemId(int position) {
            if (mAdapter != null) {
                int headersCount = getHeadersCount();
                if (position >= headersCount) {
                    position -= headersCount;
                    if (position < mAdapter.getItemCount()) {
                        return mAdapter.getItemId(position);
                    }
                }
            }
            // Headers and footers have no stable id.
            return RecyclerView.NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type ranges in order: headers, then footers, then shifted wrapped types.
            if (viewType < mFootersViewTypeStart) {
                holder = mHeaders.get(viewType - VIEW_TYPE_HEADERS_START);
            } else if (viewType < mAdapterViewTypeStart) {
                holder = mFooters.get(viewType - mFootersViewTypeStart);
            } else {
                viewType -= mAdapterViewTypeOffset;
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fixed views need no binding, so only positions inside the wrapped range are passed
            // on, shifted past the headers.
            if (mAdapter != null) {
                int headerCount = getHeadersCount();
                if (position >= headerCount) {
                    position -= headerCount;
                    if (position < mAdapter.getItemCount()) {
                        mAdapter.onBindViewHolder(holder, position);
                    }
                }
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            if (mAdapter != null) {
                mAdapter.setHasStableIds(hasStableIds);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (mAdapter != null) {
                mAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (mAdapter != null) {
                mAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Fixed holders never reach the wrapped adapter, which only knows its own holders.
            if (mAdapter != null && !(holder instanceof FixedHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (mAdapter != null && !(holder instanceof FixedHolder)) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (mAdapter != null && !(holder instanceof FixedHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // While this adapter has observers, the wrapped adapter has mObserver, so changes it
            // raises reach the RecyclerView at the shifted positions.
            if (mAdapter != null && !hasObservers()) {
                mAdapter.registerAdapterDataObserver(mObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (mAdapter != null && !hasObservers()) {
                mAdapter.unregisterAdapterDataObserver(mObserver);
            }
        }

    }

}
