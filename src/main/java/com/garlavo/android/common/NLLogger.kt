/*
 * Wraps android.util.Log with a per-instance tag and three switches. The shared globalEnabled flag
 * gates every instance, enabled gates i, w and e, and v and d additionally require debugEnabled.
 * Each level has a message overload and a lambda overload. The lambda is invoked only after its
 * level passes the check, so message building is skipped when logging is off. A null throwable
 * selects the Log call without a throwable argument.
 */
package com.garlavo.android.common

import android.util.Log

class NLLogger(var tag: String) {
    companion object {
        /**
         * Shared by all instances; setting it false silences every level of every logger
         * regardless of the per-instance flags.
         */
        var globalEnabled = true
    }

    var enabled = true
    /**
     * Affects only v and d, and has no effect while enabled or globalEnabled is false.
     */
    var debugEnabled = true

    fun v(message: CharSequence, throwable: Throwable? = null) {
        if (isDebugEnabled) {
            if (throwable != null) {
                Log.v(tag, message.toString(), throwable)
            } else {
                Log.v(tag, message.toString())
            }
        }
    }

    /**
     * The lambda runs at most once per call, and only after the debug check passes.
     */
    fun v(function: () -> CharSequence, throwable: Throwable? = null) {
        if (isDebugEnabled) {
            if (throwable != null) {
                Log.v(tag, function().toString(), throwable)
            } else {
                Log.v(tag, function().toString())
            }
        }
    }

    fun d(message: CharSequence, throwable: Throwable? = null) {
        if (isDebugEnabled) {
            if (throwable != null) {
                Log.d(tag, message.toString(), throwable)
            } else {
                Log.d(tag, message.toString())
            }
        }
    }

    fun d(function: () -> CharSequence, throwable: Throwable? = null) {
        if (isDebugEnabled) {
            if (throwable != null) {
                Log.d(tag, function().toString(), throwable)
            } else {
                Log.d(tag, function().toString())
            }
        }
    }

    fun i(message: CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.i(tag, message.toString(), throwable)
            } else {
                Log.i(tag, message.toString())
            }
        }
    }

    fun i(function: () -> CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.i(tag, function().toString(), throwable)
            } else {
                Log.i(tag, function().toString())
            }
        }
    }

    fun w(message: CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.w(tag, message.toString(), throwable)
            } else {
                Log.w(tag, message.toString())
            }
        }
    }

    fun w(function: () -> CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.w(tag, function().toString(), throwable)
            } else {
                Log.w(tag, function().toString())
            }
        }
    }

    fun e(message: CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.e(tag, message.toString(), throwable)
            } else {
                Log.e(tag, message.toString())
            }
        }
    }

    fun e(function: () -> CharSequence, throwable: Throwable? = null) {
        if (isEnabled) {
            if (throwable != null) {
                Log.e(tag, function().toString(), throwable)
            } else {
                Log.e(tag, function().toString())
            }
        }
    }

    /**
     * The flags are read on each call, so a change applies to the next message without recreating
     * the logger.
     */
    private val isEnabled: Boolean get() = globalEnabled && enabled
    /**
     * Example: with globalEnabled and enabled true but debugEnabled false, i, w and e log while v
     * and d do nothing.
     */
    private val isDebugEnabled: Boolean get() = isEnabled && debugEnabled
}
