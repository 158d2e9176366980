/*
 * Row holder that stacks a section header holder and an item holder inside one container view. It
 * forwards data to the item part and forwards attach and detach events to both parts.
 */
package com.garlavo.android.diffrecycler.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that starts a section: one view holding the section header and the item row.
 */
public class SectionViewHolder<T> extends DiffViewHolder<T> {

    public final RecyclerView.ViewHolder sectionViewHolder;
    public final DiffViewHolder<T> itemViewHolder;

    public SectionViewHolder(@NonNull View itemView, RecyclerView.ViewHolder sectionViewHolder,
                             DiffViewHolder<T> itemViewHolder) {
        // Built without a click listener, so the container's own binding gets no
        // "itemClickListener".
        super(itemView);
        this.sectionViewHolder = sectionViewHolder;
        this.itemViewHolder = itemViewHolder;
        // The header view is added first, so it shows above the item. A container that is not a
        // ViewGroup leaves both child views unattached, and both child views must not already have
        // a parent.
        if (itemView instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) itemView;
            group.addView(sectionViewHolder.itemView);
            group.addView(itemViewHolder.itemView);
        }
    }

    @Override
    public void setData(T t) {
        // The header holder gets no data here.
        itemViewHolder.setData(t);
    }

    @Override
    public void onAttachedToWindow() {
        if (sectionViewHolder instanceof DiffViewHolder) {
            ((DiffViewHolder<?>) sectionViewHolder).onAttachedToWindow();
        }
        itemViewHolder.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (sectionViewHolder instanceof DiffViewHolder) {
            ((DiffViewHolder<?>) sectionViewHolder).onDetachedFromWindow();
        }
        itemViewHolder.onDetachedFromWindow();
    }
}
