/*
 * Keeps a flag in the private "WelcomeFile" preferences that says whether the landing screen shows
 * at launch; reads default to true until a value is written.
 */
package com.garlavo.espnplayer.android.utils

import android.content.Context
import androidx.core.content.edit

class SharePreferenceUtil {
    companion object {

        private const val SHOW_LANDING_ENABLE = "ShowLanding"
        private const val WELCOME_FILE_KEY = "WelcomeFile"


        fun isShowLandingLaunch(context: Context) =
            context.getSharedPreferences(WELCOME_FILE_KEY, Context.MODE_PRIVATE)
                .getBoolean(SHOW_LANDING_ENABLE, true)

        fun setShowLandingLaunch(context: Context, show: Boolean) {
            context.getSharedPreferences(WELCOME_FILE_KEY, Context.MODE_PRIVATE)
                .edit { putBoolean(SHOW_LANDING_ENABLE, show) }
        }
    }
}
