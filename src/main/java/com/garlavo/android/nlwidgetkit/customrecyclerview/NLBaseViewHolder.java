/*
 * Base view holder whose fetchImage passes the request to the given adapter, so the adapter's
 * scrolling flag decides whether the fetch runs now or is held.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

/**
 * ViewHolder to organize callbacks
 */
public abstract class NLBaseViewHolder extends RecyclerView.ViewHolder {

    public NLBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void fetchImage(@NonNull INLAdapter adapter, @NonNull NLImageViewAware target,
                           String link) {
        adapter.fetchImage(target, link);
    }

}
