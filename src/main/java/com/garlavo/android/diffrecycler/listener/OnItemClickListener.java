/*
 * Callback given the clicked view and the item it shows.
 */
package com.garlavo.android.diffrecycler.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T t);
}
