/*
 * Holds one process-wide pre-window-theme listener and forwards activities to it. onPreWindowTheme
 * does nothing until setActivityOnPreWindowThemeListener has been called. getStyle reads a single
 * string attribute from a style resource.
 */
package com.garlavo.app.component.common

import android.app.Activity

import com.garlavo.app.component.common.base.BaseComponentActivity

object EndeavorThemeFactory {

    private var mOnPreWindowThemeListener: BaseComponentActivity.OnPreWindowThemeListener? = null

    fun getStyle(activity: Activity, style: Int, attr: Int): String {
        val typedArray = activity.theme.obtainStyledAttributes(style, intArrayOf(attr))
        // A missing attribute yields "" rather than null. The array is recycled before returning.
        val result = typedArray.getString(0) ?: ""
        typedArray.recycle()
        return result
    }

    fun setActivityOnPreWindowThemeListener(listener: BaseComponentActivity.OnPreWindowThemeListener) {
        mOnPreWindowThemeListener = listener
    }

    fun onPreWindowTheme(activity: BaseComponentActivity) {
        mOnPreWindowThemeListener?.onPreWindowTheme(activity)
    }
}
