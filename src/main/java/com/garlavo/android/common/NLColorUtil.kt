/*
 * Reads a theme color attribute from a context, following references so the returned data is the
 * final value.
 */
package com.garlavo.android.common

import android.content.Context
import android.util.TypedValue

object NLColorUtil {
  /**
   * Resolves [R.attr.colorControlActivated] from the context's theme
   * and returns its data.
   */
  fun getColorPrimary(context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(R.attr.colorControlActivated, typedValue, true)
    return typedValue.data
  }
}
