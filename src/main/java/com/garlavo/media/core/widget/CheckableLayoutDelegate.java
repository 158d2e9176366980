/*
 * Keeps a checked flag for a ViewGroup, pushing it to Checkable children on every change and to
 * each child passed to onAddingView.
 */
package com.garlavo.media.core.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * Checked state of a checkable layout: setting it refreshes the layout's drawable state and
 * passes the state on to every checkable child, including children added later.
 */
public class CheckableLayoutDelegate {

    /**
     * A state set holding only state_checked, in the form a layout's onCreateDrawableState can
     * merge.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final ViewGroup mLayout;
    private boolean mChecked;

    public CheckableLayoutDelegate(ViewGroup layout) {
        mLayout = layout;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            applyTo(mLayout.getChildAt(i));
        }
        // Makes the layout rebuild its drawable state from the new flag.
        mLayout.refreshDrawableState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Must be called for each child the layout adds; children added any other way keep their own
     * checked state.
     */
    public void onAddingView(View child) {
        applyTo(child);
    }

    private void applyTo(View child) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(mChecked);
        }
    }
}
