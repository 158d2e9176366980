/*
 * Level-gated wrapper over android.util.Log with one fixed tag, where each call prints only while
 * logLevel lies in that call's own range.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.util.Log

internal object Logger {

    const val LEVEL_CLOSE = 0L
    private const val LEVEL_OPEN = 1L
    const val LEVEL_DEBUG = 2L
    const val LEVEL_INFO = 3L
    const val LEVEL_WARNING = 4L
    const val LEVEL_ERROR = 5L

    /**
     * The default of 4 lets only warn and error print; 2, set in debug mode, lets all four print,
     * and 0 silences everything.
     */
    var logLevel: Long = LEVEL_WARNING
    private const val tag = "NLWebView"

    fun log(msg: String) {
        if (LEVEL_OPEN <= logLevel && logLevel < LEVEL_INFO) {
            Log.d(tag, msg)
        }
    }

    fun info(msg: String) {
        if (LEVEL_OPEN <= logLevel && logLevel < LEVEL_WARNING) {
            Log.i(tag, msg)
        }
    }

    fun warn(msg: String) {
        if (LEVEL_OPEN <= logLevel && logLevel < LEVEL_ERROR) {
            Log.w(tag, msg)
        }
    }

    fun error(msg: String) {
        if (LEVEL_OPEN <= logLevel && logLevel < LEVEL_ERROR + 1) {
            Log.e(tag, msg)
        }
    }
}
