/*
 * Immutable carrier for one compare's outcome. The constructor only stores what it is given,
 * keeping the same list and result references without copying them, and every field is final, so a
 * result cannot change after it is built.
 */
package com.garlavo.android.diffrecycler.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Outcome of one background compare: the data version it was started for, both lists, their
 * converted forms and the DiffUtil result.
 */
public class DiffTaskResult<T extends DiffTag> {

    public final int version;
    /**
     * Each list pairs with its comparable form: oldList with oldComparableList, and newList with
     * newComparableList.
     */
    public final List<T> oldList;
    public final List<DiffComparable> oldComparableList;
    public final List<T> newList;
    public final List<DiffComparable> newComparableList;
    public final DiffUtil.DiffResult diffResult;

    public DiffTaskResult(int version, List<T> oldList, List<DiffComparable> oldComparableList,
                          List<T> newList, List<DiffComparable> newComparableList,
                          DiffUtil.DiffResult diffResult) {
        this.version = version;
        this.oldList = oldList;
        this.oldComparableList = oldComparableList;
        this.newList = newList;
        this.newComparableList = newComparableList;
        this.diffResult = diffResult;
    }
}
