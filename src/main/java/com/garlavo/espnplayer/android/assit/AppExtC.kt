package com.garlavo.espnplayer.android.assit

/**
 *
 * Constants used for all application
 *
 */
class AppExtC {
    companion object {

        /**
         * Thirty seconds in milliseconds, used when a configured interval cannot be parsed.
         */
        const val DEFAULT_INTERVAL = 30 * 1000L

    }
}
