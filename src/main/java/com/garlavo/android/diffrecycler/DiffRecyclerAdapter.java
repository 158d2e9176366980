/*
 * setData either replaces the list at once through the base adapter or starts a DiffCompareTask on
 * a copy of the shown list and the new one, tagged with a fresh data version. The task reports
 * back through onCompareResult, which installs the new list, gives the pending listener the new
 * count and then dispatches row-level updates. The converted list from a finished compare is kept
 * and handed to the next task as its old side; onListChanged drops it when the list changes any
 * other way. Each setData cancels a running compare and forgets its listener.
 */
package com.garlavo.android.diffrecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.diffrecycler.diff.DiffComparable;
import com.garlavo.android.diffrecycler.diff.DiffTag;
import com.garlavo.android.diffrecycler.diff.DiffTaskResult;
import com.garlavo.android.diffrecycler.holder.DiffViewHolder;
import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.diffrecycler.listener.OnListChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that, when given a new list, compares it with the shown one on a background thread
 * ({@link DiffCompareTask}) and applies only the changes. A result that comes back after the data
 * changed again (another version) is dropped.
 */
public abstract class DiffRecyclerAdapter<T extends DiffTag> extends BaseRecyclerListAdapter<T, DiffViewHolder<T>>
        implements DiffCompareTask.Callback<T>, OnItemClickListener<T> {

    private final OnItemClickListener<T> mOnItemClickListener;
    private boolean mDiffCompareEnabled = true;
    private DiffCompareTask<T> mCompareTask;
    /*the converted form of the list shown, reused as the old side of the next compare*/
    private List<DiffComparable> mComparableList;
    private OnListChangedListener mPendingListener;

    public DiffRecyclerAdapter(LayoutInflater layoutInflater) {
        this(layoutInflater, null);
    }

    public DiffRecyclerAdapter(LayoutInflater layoutInflater, OnItemClickListener<T> onItemClickListener) {
        super(layoutInflater);
        mOnItemClickListener = onItemClickListener;
    }

    protected abstract int getViewHolderLayout(int viewType);

    @Override
    public DiffViewHolder<T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater.inflate(getViewHolderLayout(viewType), parent, false));
    }

    public DiffViewHolder<T> onCreateViewHolder(View inflaterView) {
        return new DiffViewHolder<>(inflaterView, mOnItemClickListener);
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * A row bound with this adapter as its click listener hands the click on to the listener given
     * at construction.
     */
    @Override
    public void onItemClick(View view, T t) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, t);
        }
    }

    public void setDiffCompareEnabled(boolean enabled) {
        mDiffCompareEnabled = enabled;
    }

    /**
     * @param compareList compare with the shown list and apply only the changes; false (or compare
     *                    switched off) replaces the list at once
     */
    @Override
    public void setData(List<T> list, boolean compareList, OnListChangedListener listener) {
        cancelCompare();
        // A compare is used only when both sides have items; a null or empty list on either side,
        // or compare switched off, goes to the base setData and drops the cached converted list.
        if (!compareList || !mDiffCompareEnabled || getDataList().isEmpty() || list == null || list.isEmpty()) {
            mComparableList = null;
            super.setData(list, compareList, listener);
            return;
        }
        // onCompareResult checks this version: a task started at version 4 is dropped if another
        // change has since moved the version to 5.
        int version = incrementVersion();
        mPendingListener = listener;
        // the old side is a copy, so later changes to the shown list do not reach the compare
        mCompareTask = new DiffCompareTask<>(version, new ArrayList<>(getDataList()), list, this, true);
        mCompareTask.setDiffComparableList(mComparableList);
        mCompareTask.execute();
    }

    @Override
    public void onCompareResult(DiffTaskResult<T> result) {
        mCompareTask = null;
        if (result.version != getDataVersion()) {
            DiffLogger.warn(this, String.format("drop compare result of version %s, current %s", result.version, getDataVersion()));
            return;
        }
        updateDataList(result.newList);
        // Conversion counts as complete only when each side has as many converted items as items.
        boolean converted = result.oldComparableList.size() == result.oldList.size()
                && result.newComparableList.size() == result.newList.size();
        mComparableList = converted ? result.newComparableList : null;
        OnListChangedListener listener = mPendingListener;
        mPendingListener = null;
        // The listener learns the new count before the row updates are dispatched.
        if (listener != null) {
            listener.onDataSetChanged(getItemCount());
        }
        if (!converted) {
            // the items could not be converted for comparing: show the new list as a whole
            notifyDataSetChanged();
        } else {
            // Only item-level changes reach the RecyclerView, so unchanged rows keep their views.
            result.diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    protected void onListChanged(List<T> oldDataList, List<T> dataList) {
        // any change makes the converted list of the shown one stale
        mComparableList = null;
        super.onListChanged(oldDataList, dataList);
    }

    /**
     * Forgetting the pending listener means a setData that has been replaced never calls its
     * listener.
     */
    private void cancelCompare() {
        if (mCompareTask != null) {
            mCompareTask.cancel(true);
            mCompareTask = null;
        }
        mPendingListener = null;
    }
}
