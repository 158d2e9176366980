/*
 * Shows closed caption choices as a popup list built on CommonListSelector. Callers report state
 * through clear, addClosedCaption and removeClosedCaption, and each of these goes through
 * updateState. updateState stores an enabled flag and a caption id, and it refreshes the list only
 * when one of them changed. The list has names.length rows while enabled and none otherwise. Rows
 * map to caption ids through toListPosition and toNamesIndex. A click stores the row, refreshes,
 * and reports the caption index to the change listener while enabled.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonClosedCaptionSelector extends CommonListSelector implements
        VideoController.ClosedCaptionSelector {
    private CharSequence[] names;
    private boolean enabled;
    private int selection;
    private VideoController.ClosedCaptionSelector.OnClosedCaptionChangeListener changeListener;

    public CommonClosedCaptionSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CommonClosedCaptionSelector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Names start as the five built-in labels, and readAttributes may then replace them from
        // the layout.
        names = defaultNames;
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null)
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.M_CommonClosedCaptionSelector, 0, 0);
        CharSequence[] names = typedArray
                .getTextArray(R.styleable.M_CommonClosedCaptionSelector_m_closedCaptionNames);
        // A missing attribute keeps the defaults instead of leaving an empty list.
        if (names != null)
            this.names = names;
        typedArray.recycle();
    }

    @Override
    public void clear() {
        // Keeps the last selection but disables the list, so getCount drops to zero.
        updateState(false, selection);
    }

    @Override
    public void addClosedCaption(int closedCaptionId) {
        updateState(true, closedCaptionId);
    }

    @Override
    public void removeClosedCaption(int closedCaptionId) {
        // Only the selection changes here, and the enabled flag is carried over unchanged.
        updateState(enabled, closedCaptionId);
    }

    @Override
    public void setOnClosedCaptionChangeListener(
            VideoController.ClosedCaptionSelector.OnClosedCaptionChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void updateCount() {
        super.updateCount();
        // The button's drawable level follows the selected row. The -1 "no selection" value is
        // clamped to level 0.
        VideoController.setDrawableLevel(getButton(), Math.max(getSelection(), 0));
    }

    @Override
    protected int getCount() {
        // While disabled this reports zero rows, so updateCount clamps the selection to -1 and the
        // popup list is empty.
        return enabled ? names.length : 0;
    }

    @Override
    protected CharSequence getItemTitle(int position) {
        return names[toNamesIndex(position)];
    }

    @Override
    protected CharSequence getItemDescription(int position) {
        return null;
    }

    @Override
    protected void onListItemClick(int position) {
        super.onListItemClick(position);
        // The selection is stored as a list position and then mapped back to a caption index for
        // the listener.
        setSelection(position);
        refresh();
        if (enabled) {
            int cc = toNamesIndex(position);
            changeListener.onClosedCaptionChanged(cc);
        }
    }

    public void setClosedCaptionNames(CharSequence[] names) {
        if (names == null)
            throw new NullPointerException("Names cannot be null.");
        this.names = names;
        refresh();
    }

    /**
     * Identity mapping, so caption id 2 is list row 2. toNamesIndex is the inverse mapping, so an
     * override of one must stay consistent with the other.
     */
    protected int toListPosition(int closedCaptionId) {
        return closedCaptionId;
    }

    protected int toNamesIndex(int position) {
        return position;
    }

    /**
     * Both values are compared first, so repeated calls with the same state skip setSelection and
     * refresh. For example, addClosedCaption(2) called twice refreshes only once.
     */
    protected void updateState(boolean hasState, int newSelection) {
        boolean dirty = false;
        if (this.enabled != hasState) {
            this.enabled = hasState;
            dirty = true;
        }

        if (this.selection != newSelection) {
            this.selection = newSelection;
            dirty = true;
        }

        if (dirty) {
            setSelection(toListPosition(newSelection));
            refresh();
        }
    }

    private static final CharSequence[] defaultNames = new CharSequence[] {
            "OFF",
            "CC1",
            "CC2",
            "DTV CC1",
            "DTV CC2"
    };
}
