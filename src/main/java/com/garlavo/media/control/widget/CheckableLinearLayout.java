/*
 * LinearLayout that keeps a checked flag, exposes it to drawables as state_checked, and copies it
 * to each direct Checkable child. The flag reaches a child when it is added and whenever
 * setChecked changes it. toggle routes through setChecked, so nested Checkable views follow the
 * row's state without being set one by one.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All ViewGroup addView overloads end up here, so a child added after checking still receives
     * the current flag.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        syncChildChecked(child);
        super.addView(child, index, params);
    }

    private void syncChildChecked(View child) {
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }

    private static final int[] CHECKED_STATE = new int[]{
            android.R.attr.state_checked
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserve one more slot than the superclass needs, since the checked state may be merged
        // in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return at once, avoiding a needless drawable refresh and child pass.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
