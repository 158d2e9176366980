/*
 * Exposes a backing object, with an unchecked cast to any caller-chosen type.
 */
package com.garlavo.espnplayer.android.bean

interface UISourceObject {

    fun <T> getSourceAs(): T = source as T

    val source: Any
}
