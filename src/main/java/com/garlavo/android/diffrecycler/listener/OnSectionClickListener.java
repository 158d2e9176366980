package com.garlavo.android.diffrecycler.listener;

/**
 * Click on a section header; it is handed to the header's holder like an item click listener.
 */
public interface OnSectionClickListener<T> extends OnItemClickListener<T> {
}
