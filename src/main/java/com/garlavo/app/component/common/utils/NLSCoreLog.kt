/*
 * Logs to Android logcat only while logging is switched on, which it is not until
 * `setLogEnabled(true)` is called. Every message goes out under one combined tag made from the
 * fixed tag and version. The caller's tag becomes a prefix of the trimmed message text.
 */
package com.garlavo.app.component.common.utils

import android.util.Log

class NLSCoreLog {
    companion object {

        private val TAG = "V6Cove"
        private val VERSOPN = "4.0.3"

        /**
         * Shared by every log call; starts false, so nothing is written by default.
         */
        private var sLogEnabled = false

        @JvmStatic
        fun setLogEnabled(logEnabled: Boolean) {
            sLogEnabled = logEnabled
        }

        @JvmStatic
        fun isLogEnabled(): Boolean {
            return sLogEnabled
        }

        @JvmStatic
        fun v(tag: String, message: CharSequence) {
            if (isLogEnabled()) {
                // For example, `v("Player", "  start \n")` logs "Player - start" under the
                // bracketed combined tag.
                Log.v("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }

        @JvmStatic
        fun d(tag: String, message: CharSequence) {
            if (isLogEnabled()) {
                Log.d("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }

        @JvmStatic
        fun e(tag: String, message: CharSequence) {
            if (isLogEnabled()) {
                Log.e("[$TAG-$VERSOPN]", "$tag - ${message.toString().trim()}")
            }
        }
    }
}
