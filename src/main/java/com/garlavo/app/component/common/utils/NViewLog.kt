/*
 * Wraps android.util.Log behind one switch held in the companion, which starts off, so v, d and e
 * print nothing until setLogEnabled(true) is called; every line shares one tag built from TAG and
 * VERSOPN, with the caller's tag moved into the message.
 */
package com.garlavo.app.component.common.utils

import android.util.Log

class NViewLog {

    companion object {

        private const val TAG = "NView"

        private const val VERSOPN = "1.2.11"

        private var sLogEnabled = false

        @JvmStatic
        fun setLogEnabled(logEnabled: Boolean) {
            sLogEnabled = logEnabled
        }

        @JvmStatic
        val isLogEnabled: Boolean
            get() = sLogEnabled

        @JvmStatic
        fun v(tag: String, message: CharSequence) {
            if (isLogEnabled) {
                // The message is trimmed after toString, so a whitespace-only message logs as the
                // tag followed by " - " and nothing else.
                Log.v("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }

        @JvmStatic
        fun d(tag: String, message: CharSequence) {
            if (isLogEnabled) {
                Log.d("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }

        @JvmStatic
        fun e(tag: String, message: CharSequence) {
            if (isLogEnabled) {
                Log.e("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }
    }
}
