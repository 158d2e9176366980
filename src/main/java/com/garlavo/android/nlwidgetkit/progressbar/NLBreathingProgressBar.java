/*
 * Turns the inherited indeterminate progress bar into a pulsing one: while the view is attached to
 * a window, a scale animation shrinks it to 65% on both axes and back, repeating forever. The
 * animator is built in the initCustomSettings hook that the parent constructor calls, started on
 * attach and cancelled on detach. The cancel callback restores full scale.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NLBreathingProgressBar extends NLProgressBar implements Animator.AnimatorListener {

    private ObjectAnimator mTransaction;

    public NLBreathingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLBreathingProgressBar(Context context) {
        super(context);
    }

    public NLBreathingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs inside the superclass constructor, before this class's field initializers. That is why
     * mTransaction has no initializer, which would reset it to null. Each 600 ms leg goes from 1
     * to 0.65, and REVERSE makes the next leg go back.
     */
    @Override
    protected void initCustomSettings() {
        super.initCustomSettings();

        mTransaction = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.65f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.65f));
        mTransaction.setDuration(600);
        mTransaction.setRepeatCount(ValueAnimator.INFINITE);
        mTransaction.setRepeatMode(ValueAnimator.REVERSE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A running animator is cancelled and stripped of listeners first, so the listener is not
        // added twice on re-attach.
        if (mTransaction != null) {
            if (mTransaction.isRunning()) {
                mTransaction.cancel();
                mTransaction.removeAllListeners();
            }

            mTransaction.addListener(this);
            mTransaction.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // cancel comes before removeAllListeners so that onAnimationCancel still fires and sets
        // the scale back to 1.
        if (mTransaction != null) {
            mTransaction.cancel();
            mTransaction.removeAllListeners();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // do nothing
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // do nothing
    }
}
