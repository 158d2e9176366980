/*
 * Shows the countdown in a single TextView that is found after inflation by an id from the
 * subclass. Subclasses still supply updateTimer and obtainTimerProvider.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class NLPlainTimer extends NLTimer {

    protected TextView mTimerTextView;

    public NLPlainTimer(Context context) {
        super(context);
    }

    public NLPlainTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLPlainTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NLPlainTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initComponent();
    }

    /**
     * Initiate UI components
     */
    private void initComponent() {
        // Stays null if the layout has no view with this id.
        mTimerTextView = (TextView) findViewById(getTimerTextViewId());
    }

    protected abstract int getTimerTextViewId();
}
