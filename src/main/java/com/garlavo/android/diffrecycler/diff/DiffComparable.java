/*
 * Per-item comparison contract that DiffComparableCallback calls: identity through compareItem,
 * equal contents through compareContent, and a change payload.
 */
package com.garlavo.android.diffrecycler.diff;

import java.util.Map;

/**
 * Companion of a list item ("<item class>DiffObject") that tells whether two items are the same
 * item and whether their contents are the same.
 */
public interface DiffComparable<T> {
    Map<String, Comparable> getItems();

    Map<String, Comparable> getContents();

    boolean compareItem(T o);

    boolean compareContent(T o);

    Object getChangePayload(T o);
}
