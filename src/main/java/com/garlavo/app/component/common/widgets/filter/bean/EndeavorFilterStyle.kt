/*
 * Maps a string code to a filter style enum; safeValueOf scans the constants by their value and
 * returns StyleAndroidDefault for any unmatched string.
 */
package com.garlavo.app.component.common.widgets.filter.bean

import android.text.TextUtils

enum class EndeavorFilterStyle(val value: String) {
    StyleBlueTick("blue_tick"), StyleAndroidDefault("android_default");

    companion object {
        fun safeValueOf(value: String): EndeavorFilterStyle {
            values().find { TextUtils.equals(it.value, value) }?.let {
                return it
            }

            return StyleAndroidDefault
        }
    }
}
