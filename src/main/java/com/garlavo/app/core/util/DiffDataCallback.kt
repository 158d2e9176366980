/*
 * Provides default diff hooks that all fall back to equals, so items without overrides count as
 * the same only when equal and never yield a change payload.
 */
package com.garlavo.app.core.util

interface DiffDataCallback {
    fun isTheSame(other: DiffDataCallback): Boolean {
        return this == other
    }

    fun isContentsTheSame(other: DiffDataCallback): Boolean {
        return this == other
    }

    fun getDifferentContent(other: DiffDataCallback): Any? {
        return null
    }
}
