/*
 * FrameLayout that implements Checkable by handing its checked state to CheckableLayoutDelegate.
 * The delegate sees every child as it is added. The delegate's checked state set is merged into
 * the drawable state, so state-list drawables can react to it.
 */
package com.garlavo.media.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * {@link CheckableFrameLayout} can be set as checked or not checked.
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private final CheckableLayoutDelegate mDelegate = new CheckableLayoutDelegate(this);

    /**
     * Fallback store for the period before mDelegate is assigned. Field initializers run only
     * after the superclass constructor returns, so any setChecked or isChecked call made from that
     * constructor lands here.
     */
    private boolean mIsChecked;

    public CheckableFrameLayout(Context context) {
        this(context, null);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copies any value stored during super construction into the now-ready delegate.
        mDelegate.setChecked(mIsChecked);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup addView overloads route to this one, so every child passes through
        // the delegate before it is attached.
        mDelegate.onAddingView(child);
        super.addView(child, index, params);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1); // reserve one more index for CHECKED_STATE_SET
        if (isChecked()) {
            // The checked state is added only while checked, filling the slot reserved above.
            mergeDrawableStates(drawableState, CheckableLayoutDelegate.CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mDelegate != null) {
            mDelegate.setChecked(checked);
        } else {
            mIsChecked = checked;
        }
    }

    @Override
    public boolean isChecked() {
        return mDelegate == null ? mIsChecked : mDelegate.isChecked();
    }

    @Override
    public void toggle() {
        mDelegate.toggle();
    }
}
