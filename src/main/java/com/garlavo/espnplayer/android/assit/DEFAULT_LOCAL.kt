/*
 * Holds two string constants for choosing default or local behavior.
 */
package com.garlavo.espnplayer.android.assit

object DEFAULT_LOCAL {
    const val USE_DEFAULT = "default"
    const val USE_LOCAL = "USE_LOCAL"
}
