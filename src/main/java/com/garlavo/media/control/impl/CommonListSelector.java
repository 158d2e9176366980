/*
 * Base for selectors that list their choices in a ListView popup and show the selected choice's
 * texts on the selector itself. Subclasses supply getCount, getItemTitle and getItemDescription.
 * refresh calls updateCount, which caches the count, clamps the selection and rebinds the selected
 * item, and then tells the adapter to redraw. The adapter builds rows from itemsLayoutId, or a
 * DefaultItemView when none is set, and fills them through title and description ids. Those ids
 * come from attributes or from setIds and setItemsIds. Rows the adapter created are tracked weakly
 * in currentRows, so only rows made for the current layout are reused.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.media.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CommonListSelector extends CommonBaseSelector {

    private int count;
    private int selection;
    private int titleId;
    private int descriptionId;
    private int itemsLayoutId;
    private int itemsTitleId;
    private int itemsDescriptionId;
    private int itemsMaxVisible;
    private boolean rebuilding;
    /**
     * Weak keys let rows that the ListView drops be garbage collected without being removed here.
     */
    private final Set<View> currentRows =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private ItemAdapter adapter;
    private ItemClickListener itemClickListener;
    protected LayoutInflater inflater;

    public CommonListSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CommonListSelector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // -1 means no selection and, for the ids, no view to bind.
        this.selection = -1;
        this.titleId = -1;
        this.descriptionId = -1;
        this.itemsLayoutId = -1;
        this.itemsTitleId = -1;
        this.itemsDescriptionId = -1;
        this.itemsMaxVisible = -1;
        this.inflater = LayoutInflater.from(context);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null)
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.M_CommonListSelector, 0, 0);
        titleId = typedArray.getResourceId(R.styleable.M_CommonListSelector_m_titleId, titleId);
        descriptionId = typedArray.getResourceId(R.styleable.M_CommonListSelector_m_descriptionId,
                descriptionId);
        itemsLayoutId = typedArray.getResourceId(R.styleable.M_CommonListSelector_m_itemsLayout,
                itemsLayoutId);
        itemsTitleId = typedArray.getResourceId(R.styleable.M_CommonListSelector_m_itemsTitleId,
                itemsTitleId);
        itemsDescriptionId = typedArray.getResourceId(
                R.styleable.M_CommonListSelector_m_itemsDescriptionId, itemsDescriptionId);
        itemsMaxVisible = typedArray.getResourceId(
                R.styleable.M_CommonListSelector_m_itemsMaximumVisibleCount, itemsMaxVisible);
        typedArray.recycle();

        // Item rows fall back to the selector's own title and description ids when no
        // item-specific ids are given.
        if (itemsTitleId == -1)
            itemsTitleId = titleId;
        if (itemsDescriptionId == -1)
            itemsDescriptionId = descriptionId;
    }

    @Override
    protected View createPopupContent() {
        // Must stay a ListView, because setPopupView throws for any other content.
        return new ListView(getContext());
    }

    @Override
    protected void setPopupView(View popupView) {
        super.setPopupView(popupView);

        if (popupView instanceof ListView) {
            ListView listView = (ListView) popupView;
            // The adapter and click listener are created lazily and shared, so each new popup view
            // reuses the same instances.
            listView.setAdapter(getAdapter());
            listView.setOnItemClickListener(getOnItemClickListener());
        } else {
            throw new IllegalStateException("Content must extents list view.");
        }
    }

    public void setItemsLayout(int itemsLayoutId) {
        this.itemsLayoutId = itemsLayoutId;
        // Rows made for the old layout are forgotten, so getView inflates fresh rows instead of
        // reusing them.
        currentRows.clear();
        // rebuilding makes getView build a new row even for a recycled row it knows, for the
        // length of this redraw.
        rebuilding = true;
        try {
            getAdapter().notifyDataSetChanged();
        } finally {
            rebuilding = false;
        }
    }

    public void setIds(int titleId, int descriptionId) {
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        // Rebinds at once so the selector shows the current item through the new ids.
        bindSelectedItem();
    }

    public void setItemsIds(int titleId, int descriptionId) {
        this.itemsTitleId = titleId;
        this.itemsDescriptionId = descriptionId;
        // Asks the list to redraw its rows so they are bound through the new ids.
        getAdapter().notifyDataSetInvalidated();
    }

    public void setItemsMaximumVisibleCount(int count) {
        itemsMaxVisible = count;
    }

    public void setSelection(int selection) {
        // Stores the raw value, which is only clamped to the count at the next updateCount.
        this.selection = selection;
    }

    public int getSelection() {
        return selection;
    }

    public void refresh() {
        updateCount();
        getAdapter().notifyDataSetChanged();
    }

    protected void updateCount() {
        // A negative count from a subclass becomes 0.
        count = Math.max(getCount(), 0);
        // For example, count 3 with selection 5 gives 2, and count 0 gives -1, meaning nothing is
        // selected. Only the upper end is clamped.
        selection = Math.min(selection, count - 1);
        bindSelectedItem();
    }

    protected abstract int getCount();

    protected abstract CharSequence getItemTitle(int position);

    protected abstract CharSequence getItemDescription(int position);

    protected void onListItemClick(int position) {
        // The base behavior closes the popup, and subclasses call super and then act on the
        // position.
        dismissPopup();
    }

    protected View getPopupLayoutParams(ViewGroup viewGroup) {
        // Inflates with the parent for layout params but does not attach, because the ListView
        // adds rows itself. An id of 0 or -1 uses the plain text row instead.
        if (itemsLayoutId > 0)
            return inflater.inflate(itemsLayoutId, viewGroup, false);
        else
            return new DefaultItemView(getContext());
    }

    protected void bindItem(int position) {
        bindTexts(this, titleId, descriptionId, position);
    }

    protected void bindView(View view, int position) {
        // Default rows have no child ids, so their texts are set directly and no check state is
        // shown.
        if (view instanceof DefaultItemView) {
            CharSequence title = getItemTitle(position);
            CharSequence description = getItemDescription(position);
            ((DefaultItemView) view).setTexts(title, description);
        } else {
            if (view instanceof Checkable)
                ((Checkable) view).setChecked(position == getSelection());
            bindTexts(view, itemsTitleId, itemsDescriptionId, position);
        }
    }

    private void bindSelectedItem() {
        int selection = getSelection();
        // Skips binding when nothing is selected or when the count has shrunk below the selection.
        if (selection >= 0 && selection < count)
            bindItem(selection);
    }

    private void bindTexts(View view, int titleId, int descriptionId, int position) {
        // Ids of -1 are skipped, and a found view that is not a TextView is left unchanged.
        if (titleId != -1) {
            View titleView = view.findViewById(titleId);
            if (titleView instanceof TextView)
                ((TextView) titleView).setText(getItemTitle(position));
        }
        if (descriptionId != -1) {
            View descriptionView = view.findViewById(descriptionId);
            if (descriptionView instanceof TextView)
                ((TextView) descriptionView).setText(getItemDescription(position));
        }
    }

    protected ItemAdapter getAdapter() {
        if (adapter == null)
            adapter = new ItemAdapter();
        return adapter;
    }

    protected ItemClickListener getOnItemClickListener() {
        if (itemClickListener == null)
            itemClickListener = new ItemClickListener();
        return itemClickListener;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {
            onListItemClick(position);
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses the count cached by updateCount, so new data appears only after refresh.
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused only if this adapter built it since the last layout change.
            // Otherwise a new row is built and tracked.
            if (view == null || rebuilding || !currentRows.contains(view)) {
                view = getPopupLayoutParams(viewGroup);
                currentRows.add(view);
            }
            bindView(view, position);
            return view;
        }
    }

    private static class DefaultItemView extends AppCompatTextView {

        DefaultItemView(Context context) {
            super(context);
        }

        void setTexts(CharSequence title, CharSequence description) {
            // The title and description are joined by one space. A null title shows the
            // description alone, which may itself be null.
            if (title != null) {
                setText(title);
                if (description != null) {
                    append(" ");
                    append(description);
                }
            } else {
                setText(description);
            }
        }
    }
}
