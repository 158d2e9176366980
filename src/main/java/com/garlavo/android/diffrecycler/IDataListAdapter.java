/*
 * Contract for editing an adapter's list one item or range at a time, addressing items either by
 * the item itself or by position. The same contract covers lookups by position and item. Helper
 * holds the move step that implementations can share on a plain list.
 */
package com.garlavo.android.diffrecycler;

import com.garlavo.android.diffrecycler.diff.DiffTag;

import java.util.List;

/**
 * Changes to an adapter's list, one item or range at a time.
 */
interface IDataListAdapter<T extends DiffTag> {

    void appendData(T diffTag);

    void appendData(T diffTag, int position);

    void appendDataList(List<T> list);

    void appendDataList(List<T> list, int position);

    void moveItem(T diffTag, int toPosition);

    void moveItem(int fromPosition, int toPosition);

    void swap(int fromPosition, int toPosition);

    void removeItem(T diffTag);

    void removeItem(int position);

    void updateItem(T diffTag);

    void updateItem(int position, T diffTag);

    int findItemPosition(T diffTag);

    T getItem(int position);

    int getItemCount();

    final class Helper {

        private Helper() {
        }

        /**
         * Takes the item out of fromPosition and puts it at toPosition; the items between shift by
         * one.
         */
        static <T> void moveItem(List<T> list, int fromPosition, int toPosition) {
            // toPosition indexes the list after removal: moving 0 to 2 in [a, b, c] gives [b, c,
            // a], and equal positions leave the list unchanged.
            T item = list.remove(fromPosition);
            list.add(toPosition, item);
        }
    }
}
