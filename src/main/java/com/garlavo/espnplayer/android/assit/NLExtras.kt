/*
 * Holds the bundle keys, each built from the shared base prefix.
 */
package com.garlavo.espnplayer.android.assit

/**
 *  Extra Keys Defined
 *
 */
class NLExtras {
    companion object {
        private const val BASE = "com.garlavo.android.extras."
        const val DATE = BASE + "date"
        const val DATE_STRING = BASE + "date_string"
    }
}
