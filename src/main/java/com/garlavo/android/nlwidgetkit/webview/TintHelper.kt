/*
 * Builds icon drawables whose tint follows the view state, and reads the theme's primary color for
 * the web view controller. getTintListDrawable loads a drawable, mutates and wraps it, and then
 * tints it with a list from getColorStateList. That list uses a fixed color when disabled and the
 * given color in every other state.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class TintHelper {
    companion object {

        @JvmField
        val STATE_DISABLED = intArrayOf(-android.R.attr.state_enabled)
        @JvmField
        val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)
        @JvmField
        val STATE_NORMAL = intArrayOf()
        private val COLOR_DISABLE = Color.parseColor("#FFCCD0D3")

        fun getTintListDrawable(context: Context, @DrawableRes drawableId: Int, @ColorInt pressedColor: Int): Drawable {
            // The !! throws if the resource id resolves to no drawable.
            val drawable = ContextCompat.getDrawable(context, drawableId)!!
            // mutate() lets this tint stay off other drawables loaded from the same resource.
            val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
            DrawableCompat.setTintList(wrappedDrawable, getColorStateList(color = pressedColor))
            return wrappedDrawable
        }


        private fun getColorStateList(disableColor: Int = COLOR_DISABLE, @ColorInt color: Int): ColorStateList {
            // ColorStateList picks the first matching state set, and the empty STATE_NORMAL
            // matches anything. So a disabled button that is also pressed still gets the disabled
            // color, because STATE_DISABLED comes first.
            val states = arrayOf(STATE_DISABLED, STATE_PRESSED, STATE_NORMAL)
            val colors = intArrayOf(disableColor, color, color)
            return ColorStateList(states, colors)
        }

        // Reads the theme's colorPrimary, falling back to black.
        fun getPrimaryColor(context: Context): Int {
            val array = context.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary))
            try {
                return array.getColor(0, Color.BLACK)
            } finally {
                // Recycling in finally gives the TypedArray back even if getColor throws.
                array.recycle()
            }
        }
    }
}
