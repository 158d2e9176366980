/*
 * Builds an unstarted 300 ms animator that moves a view's vertical translation to translationY on
 * a decelerating curve; the caller must call start().
 */
package com.garlavo.android.nlwidgetkit.behavior.animators;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * 动画对象工厂类,主要用于生成通用的垂直偏移动画对象
 *
 **/

public class TranslationAnimatorFactory {
  private static final int ANIM_DURATION = 300;
  private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

  public static ObjectAnimator obtainAnimator(View view, int translationY) {
    // With only one value given, ObjectAnimator takes the view's current translationY as the
    // start, so the move begins wherever the view sits now.
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
    animator.setDuration(ANIM_DURATION);
    animator.setInterpolator(INTERPOLATOR);
    return animator;
  }
}
