/*
 * Sealed, Serializable player item: a seoName plus an optional raw bean.
 */
package com.garlavo.espnplayer.android.ui.player

import java.io.Serializable

sealed class VideoItem : Serializable {
    abstract val seoName: String
    abstract val rawItem: Serializable?
}
