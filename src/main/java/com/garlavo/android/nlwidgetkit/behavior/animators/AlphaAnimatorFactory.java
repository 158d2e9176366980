/*
 * Builds a fade animator that moves a view's alpha from fromAlpha to toAlpha over 300 ms on a
 * decelerating LinearOutSlowIn curve; the animator is returned unstarted, so the caller must call
 * start().
 */
package com.garlavo.android.nlwidgetkit.behavior.animators;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Alpha动画对象工厂类,主要用于生成通用的透明度动画对象
 *
 **/
public class AlphaAnimatorFactory {
    private static final int ANIM_DURATION = 300;
    /**
     * This single interpolator instance is shared by every animator produced here.
     */
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    public static ObjectAnimator obtainAnimator(View view, float fromAlpha, float toAlpha) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(INTERPOLATOR);
        return animator;
    }
}
