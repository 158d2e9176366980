/*
 * Reports whether a view lies anywhere below this group by climbing the view's parent chain until
 * some ancestor is a direct child.
 */
@file:JvmName("ExtentionKt")

package com.garlavo.tvbase.widget.util

import android.view.View
import android.view.ViewGroup

fun ViewGroup.contains(view: View?): Boolean {
    return when (view) {
        null -> false
        else -> when (this.indexOfChild(view)) {
            -1 -> {
                val parentView = view.parent
                // The climb ends with false at a null parent or at a parent that is not a View.
                when (parentView as? View) {
                    null -> false
                    else -> contains(parentView as View?)
                }
            }
            else -> true
        }
    }
}
