/*
 * A popup that gives feedback during gestures. onProgressGesture shows a fraction on a progress
 * bar, and onTimeGesture shows seek times as text. Each one calls setTargetToScreen and shows the
 * popup for the owner view if it is not already showing. Child view ids are read from layout
 * attributes in initialize and looked up in onFinishInflate, and each update step skips a view
 * that was not found. A pluggable GestureStrategy decides how the optional Checkable child
 * reflects each value.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonGesturePopupLayout extends CommonPopupLayout {

    private int checkableParentId;
    private int seekBarId;
    private int scrollPositionId;
    private int currentPositionId;

    private ProgressBar seekBar;
    private TextView scrollPositionView;
    private TextView currentPositionView;
    private Checkable checkable;
    private GestureStrategy gestureStrategy;
    private VideoController.TimeFormatter formatter;

    public CommonGesturePopupLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonGesturePopupLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run after inflation because the children do not exist before then. An id of
        // -1, or one that is absent, yields null.
        seekBar = (ProgressBar) findViewById(seekBarId);
        scrollPositionView = (TextView) findViewById(scrollPositionId);
        currentPositionView = (TextView) findViewById(currentPositionId);
        // The cast requires the view with this id to implement Checkable.
        checkable = (Checkable) findViewById(checkableParentId);
    }

    public void setGestureStrategy(GestureStrategy gestureStrategy) {
        this.gestureStrategy = gestureStrategy;
    }

    public void onProgressGesture(View owner, float factor) {
        setProgress(factor);
        if (!isShowing())
            setTargetToScreen().show(owner);
    }

    public void onTimeGesture(View owner, long position, long duration, boolean forward) {
        updateTimeText(position, duration, forward);
        if (!isShowing())
            setTargetToScreen().show(owner);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        // Times are formatted with the default formatter, and this class has no setter to replace
        // it.
        this.formatter = new DefaultTimeFormatter(context);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.M_GesturePopupLayout, 0, 0);
            this.checkableParentId = typedArray.getResourceId(
                    R.styleable.M_GesturePopupLayout_m_gestureCheckableParentId, -1);
            this.seekBarId = typedArray.getResourceId(
                    R.styleable.M_GesturePopupLayout_m_gestureSeekBarId, -1);
            this.scrollPositionId = typedArray.getResourceId(
                    R.styleable.M_GesturePopupLayout_m_gestureScrollPositionId, -1);
            this.currentPositionId = typedArray.getResourceId(
                    R.styleable.M_GesturePopupLayout_m_gestureCurrentPositionId, -1);
            typedArray.recycle();
        } else {
            this.checkableParentId = -1;
            this.seekBarId = -1;
            this.scrollPositionId = -1;
            this.currentPositionId = -1;
        }
    }

    private void setProgress(float factor) {
        // Without a seek bar the factor is truncated, so 0.7 becomes 0. With a seek bar whose max
        // is 100, 0.7 becomes 70, and that value also goes to the strategy.
        int progress = (int)factor;
        if (seekBar != null) {
            progress = (int) (factor * seekBar.getMax());
            seekBar.setProgress(progress);
        }

        if (gestureStrategy != null) {
            // A strategy may receive a null checkable when no checkable id resolved, and
            // DefaultGestureStrategy then skips it.
            gestureStrategy.onProgressChanged(checkable, progress);
        }
    }

    private void updateTimeText(long position, long duration, boolean forward) {
        if (gestureStrategy != null) {
            gestureStrategy.onTimeChanged(checkable, position, duration);
        }
        if (scrollPositionView != null) {
            // A forward gesture negates the position before formatting, so 5000 becomes -5000. The
            // forward flag is also passed on to formatDuration.
            long p = forward ? -position : position;
            scrollPositionView.setText(formatter.formatDuration(p, forward));
        }
        if (currentPositionView != null) {
            // A forward gesture shows zero here instead of the duration.
            long d = forward ? 0 : duration;
            currentPositionView.setText(formatter.formatDuration(d, false));
        }
    }

    public static interface GestureStrategy {

        public void onProgressChanged(Checkable checkable, int progress);

        public void onTimeChanged(Checkable checkable, long currentPosition, long duration);
    }

    public static class DefaultGestureStrategy implements GestureStrategy {

        @Override
        public void onProgressChanged(Checkable checkable, int progress) {
            // Checked for any positive progress, so 0 leaves it unchecked.
            if (checkable != null) checkable.setChecked(progress > 0);
        }

        @Override
        public void onTimeChanged(Checkable checkable, long currentPosition, long duration) {
            // Checked once the position reaches the duration, for example 60000 of 60000.
            if (checkable != null) checkable.setChecked(currentPosition >= duration);
        }
    }
}
