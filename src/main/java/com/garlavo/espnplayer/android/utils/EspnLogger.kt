/*
 * Wraps Android Log debug, info and warn calls behind a compile-time DEBUG flag, which is false
 * here, so none of the three methods writes anything.
 */
package com.garlavo.espnplayer.android.utils

import android.util.Log

class EspnLogger {
    companion object {
        private const val TAG = "EspnLogger"
        private const val DEBUG = false

        private fun getObjTag(obj: Any): String {
            // Gives tags such as "EspnLoggerMyView@1a2b3c": the class simple name plus the
            // hashCode in hex, appended to TAG.
            return "${obj.javaClass.simpleName}@${obj.hashCode().toString(16)}"
        }

        fun log(obj: Any, msg: String) {
            if (DEBUG) {
                Log.d("$TAG${getObjTag(obj)}", msg)
            }
        }

        fun info(obj: Any, msg: String) {
            if (DEBUG) {
                Log.i("$TAG${getObjTag(obj)}", msg)
            }
        }

        fun warn(obj: Any, msg: String) {
            if (DEBUG) {
                Log.w("$TAG${getObjTag(obj)}", msg)
            }
        }
    }
}
