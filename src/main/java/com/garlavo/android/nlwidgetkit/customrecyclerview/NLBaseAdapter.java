/*
 * Lets a RecyclerView adapter hold back image fetches while the list scrolls and run them later in
 * one batch. fetchImage either fetches at once or stores the latest link per target in a map,
 * depending on the flag set by setScrolling, and processPendingImageTasks drains that map. attach
 * and detach, called from the RecyclerView attach callbacks, register and remove an observer. Each
 * of that observer's callbacks runs onDataSetChanged, which empties the map so held links for
 * stale data are not fetched.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

import java.util.Map;

/**
 * Adapter to shuttle contents to holders
 * 1. Provide 'isScrolling' capability via 'setScrolling' setter;
 * 2. Image fetches requested with 'fetchImage' while scrolling are held and run by 'processPendingImageTasks';
 */
public abstract class NLBaseAdapter<C extends NLBaseViewHolder>
        extends RecyclerView.Adapter<NLBaseViewHolder>
        implements INLAdapter {

    private RecyclerView.AdapterDataObserver mDataChangeObserver;
    /**
     * Keyed by target, so a second held fetch replaces the first: fetchImage(A, "x") then
     * fetchImage(A, "y") while scrolling leaves only A mapped to "y".
     */
    private ArrayMap<NLImageViewAware, String> mImageTaskMap;
    private final RecyclerView.AdapterDataObserver mDataChangeObserverStub =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    NLBaseAdapter.this.onDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    NLBaseAdapter.this.onDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    NLBaseAdapter.this.onDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    NLBaseAdapter.this.onDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    NLBaseAdapter.this.onDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    NLBaseAdapter.this.onDataSetChanged();
                }
            };
    /**
     * Starts false, so fetches run immediately until setScrolling(true) is called.
     */
    private boolean mIsScrolling;

    public NLBaseAdapter() {
        mImageTaskMap = new ArrayMap<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attach();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detach();
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    @Override
    public void fetchImage(@NonNull NLImageViewAware target, String link) {
        /*
         * 1. Call hasNewTaskPending when fetch image
         * 2. While scrolling, hold the task; otherwise drop any pending one and fetch now
         */
        target.hasNewTaskPending();
        if (mIsScrolling) {
            mImageTaskMap.put(target, link);
        } else {
            // Removing the entry first means an earlier held link for this target cannot overwrite
            // this immediate fetch when pending tasks are processed later.
            mImageTaskMap.remove(target);
            innerFetchImage(target, link);
        }
    }

    protected void innerFetchImage(@NonNull NLImageViewAware target, String link) {
        target.fetchImage(link);
    }

    /**
     * Does not check the scrolling flag; call setScrolling(false) before this, or fetches
     * requested afterwards are still held.
     */
    @Override
    public void processPendingImageTasks() {
        if (mImageTaskMap != null && !mImageTaskMap.isEmpty()) {
            for (Map.Entry<NLImageViewAware, String> entry : mImageTaskMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                entry.getKey().fetchImage(entry.getValue());
            }
            // Emptied after the loop so a later call does not fetch the same links again.
            mImageTaskMap.clear();
        }
    }

    @Override
    public void attach() {
        if (mDataChangeObserver == null) {
            mDataChangeObserver = mDataChangeObserverStub;
        }
        // RecyclerView throws IllegalStateException when the same observer is registered twice, so
        // two attach calls need a detach between them.
        registerAdapterDataObserver(mDataChangeObserver);
    }

    @Override
    public void detach() {
        if (mDataChangeObserver != null) {
            unregisterAdapterDataObserver(mDataChangeObserver);
            mDataChangeObserver = null;
        }
        // Held fetches are dropped on detach, so nothing queued while attached runs afterwards.
        mImageTaskMap.clear();
    }

    /**
     * Subclasses that override this keep the clearing only if they call super.
     */
    protected void onDataSetChanged() {
        mImageTaskMap.clear();
    }

}
