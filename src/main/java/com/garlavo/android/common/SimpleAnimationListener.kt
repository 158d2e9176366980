/*
 * Open, with no abstract members, so it can be created directly or as an anonymous object that
 * overrides a single callback.
 */
package com.garlavo.android.common

import android.view.animation.Animation

/**
 * Animation.AnimationListener with empty methods, so a listener overrides only the events it needs.
 */
open class SimpleAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
