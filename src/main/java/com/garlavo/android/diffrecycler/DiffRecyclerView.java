/*
 * Positions in the shown list run headers first, then the inner adapter's rows, then footers. The
 * wrapper registers an observer on the inner adapter and shifts each change it reports by the
 * header count, so the inner adapter keeps notifying in its own positions. Headers and footers get
 * view types counted up from two fixed bases far below zero. Each of them is shown by a holder
 * that is never bound, so only the inner adapter's own holders reach its callbacks.
 */
package com.garlavo.android.diffrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views around its adapter's rows. {@link #getAdapter()}
 * gives the adapter that was set; the rows shown come from a wrapper that adds the headers before
 * and the footers after it.
 */
public class DiffRecyclerView extends RecyclerView {

    /**
     * List order is screen order, and the contains checks keep a view from appearing twice in one
     * list.
     */
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final WrapAdapter mWrapAdapter = new WrapAdapter();

    public DiffRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DiffRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The RecyclerView always sees the wrapper; setting null removes it and still unregisters from
     * the old inner adapter.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mWrapAdapter.setInner(adapter);
        super.setAdapter(adapter == null ? null : mWrapAdapter);
    }

    /**
     * Returns the inner adapter, so its item count excludes headers and footers.
     */
    @Nullable
    @Override
    public Adapter getAdapter() {
        return mWrapAdapter.mInner;
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    /**
     * A new header goes last among the headers: with two headers, the third is inserted at
     * position 2.
     */
    public void addHeader(View view) {
        if (view != null && !mHeaders.contains(view)) {
            mHeaders.add(view);
            mWrapAdapter.notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeader(View view) {
        int index = mHeaders.indexOf(view);
        if (index >= 0) {
            mHeaders.remove(index);
            mWrapAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * After adding, total count minus one is the new footer's position: 1 header, 5 rows and 2
     * footers give 7.
     */
    public void addFooter(View view) {
        if (view != null && !mFooters.contains(view)) {
            mFooters.add(view);
            mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
        }
    }

    /**
     * Position is headers plus rows plus the footer index: 1 header, 5 rows and footer index 1
     * give 7.
     */
    public void removeFooter(View view) {
        int index = mFooters.indexOf(view);
        if (index >= 0) {
            mFooters.remove(index);
            mWrapAdapter.notifyItemRemoved(mHeaders.size() + mWrapAdapter.innerCount() + index);
        }
    }

    /*view types of headers and footers: below every type an adapter may use*/
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Headers count up from MIN_VALUE and footers from MIN_VALUE / 2, so the two ranges stay apart
     * for up to about a billion headers, and both stay below any non-negative type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    /**
     * Marks header and footer holders; the wrapper checks for this class to keep them away from
     * the inner adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        Adapter mInner;

        // Inner positions plus the header count give wrapper positions: an inner insert at 0 with
        // 2 headers becomes an insert at 2.
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change of the inner adapter is reported as a full change of the wrapper,
                // headers and footers included.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A range move is sent as single moves, each shifted by the header count: from 1
                // to 4, count 2, with 1 header, gives 2 to 5 and 3 to 6.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + mHeaders.size() + i, toPosition + mHeaders.size() + i);
                }
            }
        };

        // Unregistering from the old inner adapter first stops its later changes from reaching the
        // wrapper.
        void setInner(Adapter inner) {
            if (mInner != null) {
                mInner.unregisterAdapterDataObserver(mObserver);
            }
            mInner = inner;
            if (inner != null) {
                inner.registerAdapterDataObserver(mObserver);
            }
        }

        int innerCount() {
            return mInner == null ? 0 : mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + innerCount() + mFooters.size();
        }

        // With 2 headers, 3 rows and 1 footer, position 1 gives MIN_VALUE + 1, position 3 gives
        // the inner type of row 1, and position 5 gives MIN_VALUE / 2.
        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                return TYPE_HEADER + position;
            }
            position -= mHeaders.size();
            if (position < innerCount()) {
                return mInner.getItemViewType(position);
            }
            return TYPE_FOOTER + position - innerCount();
        }

        // Header and footer rows report NO_ID; inner rows keep the ids their adapter gives them.
        @Override
        public long getItemId(int position) {
            int inner = position - mHeaders.size();
            return inner >= 0 && inner < innerCount() ? mInner.getItemId(inner) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The range checks undo the offsets added in getItemViewType; any other type belongs
            // to the inner adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
                return new FixedViewHolder(detach(mHeaders.get(viewType - TYPE_HEADER)));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooters.size()) {
                return new FixedViewHolder(detach(mFooters.get(viewType - TYPE_FOOTER)));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        // A view can have only one parent, so it is removed from any current parent before a new
        // holder takes it.
        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        // Header and footer views are shown as given and never bound; inner rows get their
        // position minus the header count.
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onBindViewHolder(holder, position - mHeaders.size(), payloads);
            }
        }

        // Attach and detach are passed on only when an inner adapter is set.
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mInner != null) {
                mInner.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mInner != null) {
                mInner.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        // Fixed holders report true, so RecyclerView recycles them anyway without asking the inner
        // adapter.
        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return holder instanceof FixedViewHolder || mInner.onFailedToRecycleView(holder);
        }
    }
}
