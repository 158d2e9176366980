/*
 * Declares what a sectioned adapter supplies for each row position: the section type and name,
 * plus creating and binding the holder for a section header.
 */
package com.garlavo.android.diffrecycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections; a row whose section name differs from the row before
 * gets a section header.
 */
interface SectionAdapter {

    int getSectionType(int position);

    String getSectionName(int position);

    RecyclerView.ViewHolder onCreateSectionViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    void onBindSectionViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
