/*
 * Adapts two lists of DiffComparable to DiffUtil, which calls these methods by position while it
 * computes the difference. Each question is answered by the old item about the new one. The lists
 * are only read, never changed.
 */
package com.garlavo.android.diffrecycler.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * DiffUtil callback over two lists of {@link DiffComparable}; items of different classes are never
 * the same item.
 */
public class DiffComparableCallback extends DiffUtil.Callback {

    private final List<DiffComparable> mOldList;
    private final List<DiffComparable> mNewList;

    public DiffComparableCallback(List<DiffComparable> oldList, List<DiffComparable> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DiffComparable oldItem = mOldList.get(oldItemPosition);
        DiffComparable newItem = mNewList.get(newItemPosition);
        // compareItem is called only when both objects are of the same class, so it never receives
        // an item of another class.
        return oldItem.getClass() == newItem.getClass() && oldItem.compareItem(newItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks this only for pairs that areItemsTheSame accepted, so both sides are
        // already of the same class.
        return mOldList.get(oldItemPosition).compareContent(mNewList.get(newItemPosition));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this for same items whose contents differ; a null result means a change
        // with no payload.
        return mOldList.get(oldItemPosition).getChangePayload(mNewList.get(newItemPosition));
    }
}
