/*
 * Ready-made adapter for items that carry both a diff tag and section data, binding each row and
 * each section header through a data binding variable named data. All rows use one layout; section
 * headers use a second layout, or an empty View when that layout is 0. Section type and name come
 * straight from the item at the position, with 0 and null for a position outside the list.
 */
package com.garlavo.android.diffrecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.diffrecycler.diff.DiffSection;
import com.garlavo.android.diffrecycler.diff.DiffTag;
import com.garlavo.android.diffrecycler.holder.DiffViewHolder;
import com.garlavo.android.diffrecycler.listener.OnItemClickListener;
import com.garlavo.android.diffrecycler.listener.OnSectionClickListener;

/**
 * 数据源绑定 + 分段
 * -----------------------------------------------
 * DiffRecyclerAdapter --- SectionAdapter
 *
 * @param <T>
 */
public class DataSectionAdapter<T extends DiffTag & DiffSection> extends DiffRecyclerAdapter<T> implements SectionAdapter {

    // section view layout
    private int mSectionViewLayout;
    //view holder layout
    private int mViewHolderLayout;
    /*section click event*/
    private OnSectionClickListener<T> mSectionClickListener;

    public DataSectionAdapter(LayoutInflater layoutInflater, int viewHolderLayout) {
        // Section layout 0 makes every section header an empty View.
        this(layoutInflater, 0, viewHolderLayout);
    }

    public DataSectionAdapter(LayoutInflater layoutInflater, int sectionViewLayout, int viewHolderLayout) {
        this(layoutInflater, sectionViewLayout, viewHolderLayout, null, null);
    }

    public DataSectionAdapter(LayoutInflater layoutInflater, int sectionViewLayout, int viewHolderLayout, OnSectionClickListener<T> onSectionClickListener, OnItemClickListener<T> onItemClickListener) {
        super(layoutInflater, onItemClickListener);
        this.mSectionViewLayout = sectionViewLayout;
        this.mViewHolderLayout = viewHolderLayout;
        this.mSectionClickListener = onSectionClickListener;
    }

    @Override
    protected int getViewHolderLayout(int viewType) {
        // viewType is ignored, so every row inflates the same layout.
        return mViewHolderLayout;
    }

    @Override
    public void onBindViewHolder(DiffViewHolder<T> holder, T item, int position) {
        // The item is set as the binding variable data and bound at once, so the row shows it
        // before this call returns.
        holder.getViewDataBindingInterface().setVariable("data", item).executePendingBindings();
    }

    @Override
    public int getSectionType(int position) {
        T item = getItem(position);
        return item != null ? item.getSectionType() : 0;
    }

    @Override
    public String getSectionName(int position) {
        T item = getItem(position);
        return item != null ? item.getSectionName() : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        DiffLogger.info(this, String.format("onCreateSectionViewHolder(sectionType = %s)", viewType));
        View view = mSectionViewLayout != 0 ? mLayoutInflater.inflate(mSectionViewLayout, parent, false) : new View(parent.getContext());
        // The section click listener goes to the header's holder; it is null when the shorter
        // constructors are used.
        return new DiffViewHolder<>(view, mSectionClickListener);
    }

    @Override
    public void onBindSectionViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DiffLogger.log(this, String.format("onBindHolder(holder = @%s , position = %s)", Integer.toHexString(viewHolder.hashCode()), position));
        // Only DiffViewHolder headers are bound; the header gets the item at its position as data,
        // which is null for a position outside the list.
        if (viewHolder instanceof DiffViewHolder) {
            ((DiffViewHolder) viewHolder).getViewDataBindingInterface().setVariable("data", getItem(position)).executePendingBindings();
        }
    }
}
