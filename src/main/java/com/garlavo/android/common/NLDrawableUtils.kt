/*
 * Holds common drawable state sets and tints a drawable with a ColorStateList.
 */
package com.garlavo.android.common

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object NLDrawableUtils {

    val EMPTY_STATE_SET = IntArray(0)
    /**
     * A negated attribute matches states where it is absent, here "not enabled".
     */
    val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
    val PRESSED_STATE_SET = intArrayOf(android.R.attr.state_pressed)

    fun tintDrawable(drawable: Drawable, colorStateList: ColorStateList): Drawable {
        // mutate keeps the tint off other drawables that share this state; callers must use the
        // returned wrapper.
        val wrapDrawable = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTintList(wrapDrawable, colorStateList)
        return wrapDrawable
    }

}
