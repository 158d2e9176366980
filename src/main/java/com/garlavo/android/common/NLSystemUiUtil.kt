/*
 * Builds and tests system UI visibility bit masks for a View, using the same values as the
 * platform's SYSTEM_UI_FLAG_* constants. For the same fullScreen choice, the hide and show
 * generators set the same layout flags and differ only in the bits that hide the bars, so
 * switching between them should not move content. isSystemUiShown reads the result back.
 */
package com.garlavo.android.common

import android.view.View

object NLSystemUiUtil {

    const val SYSTEM_UI_FLAG_VISIBLE = 0 // 状态栏，导航栏都可见
    const val SYSTEM_UI_FLAG_LOW_PROFILE = 1 // 状态栏和导航栏都是点状
    const val SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2 // 隐藏导航栏，保留状态栏
    const val SYSTEM_UI_FLAG_FULLSCREEN = 4 // 隐藏状态栏，保留导航栏
    const val SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x100
    const val SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x200
    const val SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x400
    const val SYSTEM_UI_FLAG_IMMERSIVE = 0x800
    const val SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x1000 // Kitkat 隐藏状态栏和导航栏

    /**
     * These presets are computed once, when the object is first used.
     */
    val SYSTEM_UI_SHOW = generateShowFlags(false)
    val SYSTEM_UI_HIDE = generateHideFlags(false)
    val SYSTEM_UI_SHOW_FULL_SCREEN = generateShowFlags(true)
    val SYSTEM_UI_HIDE_FULL_SCREEN = generateHideFlags(true)

    fun generateHideFlags(fullScreen: Boolean, hideNavigation: Boolean = fullScreen): Int {
        var flags = if (fullScreen) {
            // generateHideFlags(true) gives 0x1000 | 0x400 | 4 | 0x200 | 2 = 0x1606.
            SYSTEM_UI_FLAG_IMMERSIVE_STICKY or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        if (hideNavigation) {
            flags =
                flags or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        return flags
    }

    fun generateShowFlags(fullScreen: Boolean, hideNavigation: Boolean = fullScreen): Int {
        var flags = if (fullScreen) SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else SYSTEM_UI_FLAG_VISIBLE
        if (hideNavigation) {
            flags = flags or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        return flags
    }

    fun isSystemUiShown(view: View): Boolean {
        return isSystemUiShown(view.systemUiVisibility)
    }

    fun isSystemUiShown(flags: Int): Boolean {
        val hiddenFlags = SYSTEM_UI_FLAG_LOW_PROFILE or SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_FULLSCREEN
        // Infix `and` binds tighter than `==`. The UI counts as shown only if none of the
        // low-profile, hide-navigation or fullscreen bits are set, so 0x1606 gives false.
        return flags and hiddenFlags == 0
    }
}
