/*
 * Runs view animations: a fade in or out that ends by setting the view's visibility to match, and
 * an endless linear spin about the view's centre.
 */
package com.garlavo.android.common

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object NLAnimationUtil {

    /**
     * As [from] Alpha to [to] Alpha.
     * End with [toVisible] visiblity.
     */
    fun startAlphaAnimation(view: View, duration: Long, toVisible: Boolean) {
        val from = if (toVisible) 0.0f else 1.0f
        val to = if (toVisible) 1.0f else 0.0f
        val animation = AlphaAnimation(from, to)
        animation.duration = duration
        // fillAfter keeps the final alpha in place until the end listener has set the visibility,
        // so a fading-out view does not jump back to full opacity.
        animation.fillAfter = true
        animation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                view.setVisible(toVisible)
                // Clearing the animation drops the held alpha once the visibility setting has
                // taken over.
                view.clearAnimation()
            }
        })
        view.startAnimation(animation)
    }

    fun startRotateAnimation(view: View, duration: Long=2000) {
        // Both pivots are half of the view's own size, so the view turns in place; the infinite
        // repeat means it spins until the animation is cleared.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.setDuration(duration)
        animation.setInterpolator(LinearInterpolator())
        animation.setRepeatMode(Animation.RESTART)
        animation.setRepeatCount(Animation.INFINITE)
        view.startAnimation(animation)
    }
}
