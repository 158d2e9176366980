/*
 * Callback told the new item count after the data set changes.
 */
package com.garlavo.android.diffrecycler.listener;

public interface OnListChangedListener {
    void onDataSetChanged(int size);
}
