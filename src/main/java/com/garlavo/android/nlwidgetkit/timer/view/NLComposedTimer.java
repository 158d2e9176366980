/*
 * Shows the countdown in four NLTextSwitcher views, one per unit, found once inflation finishes by
 * ids that subclasses supply. Each found switcher gets the timer interval through setAnimation.
 * updateTimer sets a switcher's text only when its value changes, so units that stay the same,
 * such as the day while seconds tick, are left alone. A unit whose view is not found is skipped.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.textview.NLTextSwitcher;

public abstract class NLComposedTimer extends NLTimer {

    protected NLTextSwitcher mDay;
    protected NLTextSwitcher mHour;
    protected NLTextSwitcher mMinute;
    protected NLTextSwitcher mSecond;

    public NLComposedTimer(Context context) {
        super(context);
    }

    public NLComposedTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The null checks let a layout leave a unit out, for example having no day view.
        mDay = (NLTextSwitcher) findViewById(getDayViewId());
        if (mDay != null) {
            // mInterval was already read from the layout attributes in the constructor, which runs
            // before onFinishInflate.
            mDay.setAnimation(mInterval);
        }
        mHour = (NLTextSwitcher) findViewById(getHourViewId());
        if (mHour != null) {
            mHour.setAnimation(mInterval);
        }
        mMinute = (NLTextSwitcher) findViewById(getMinuteViewId());
        if (mMinute != null) {
            mMinute.setAnimation(mInterval);
        }
        mSecond = (NLTextSwitcher) findViewById(getSecondViewId());
        if (mSecond != null) {
            mSecond.setAnimation(mInterval);
        }
    }

    protected abstract int getDayViewId();

    protected abstract int getHourViewId();

    protected abstract int getMinuteViewId();

    protected abstract int getSecondViewId();

    @Override
    public void updateTimer(String day, String hour, String minute, String second) {
        // TextUtils.equals treats two nulls as equal and does not throw on a null value.
        if (mDay != null && !TextUtils.equals(day, mDay.getCurrentText())) {
            mDay.setText(day);
        }
        if (mHour != null && !TextUtils.equals(hour, mHour.getCurrentText())) {
            mHour.setText(hour);
        }
        if (mMinute != null && !TextUtils.equals(minute, mMinute.getCurrentText())) {
            mMinute.setText(minute);
        }
        if (mSecond != null && !TextUtils.equals(second, mSecond.getCurrentText())) {
            mSecond.setText(second);
        }
    }
}
