/*
 * Stores the Chromecast settings from the first dynamic configuration in the default shared
 * preferences, one key per value. setCastConfig writes all four together, and the getters read
 * them back, returning false or an empty string when nothing has been saved yet.
 */
package com.garlavo.app.component.player.chromecast

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object ChromeCastPreference {
    private val SHARE_PREFERENCES_CAST_SUPPORTQUEUE = "com.garlavo.android.SHARE_PREFERENCES_CAST_SUPPORTQUEUE"
    private val SHARE_PREFERENCES_CAST_CC = "com.garlavo.android.SHARE_PREFERENCES_CAST_CC"
    private val SHARE_PREFERENCES_CAST_APP_ID = "com.garlavo.android.SHARE_PREFERENCES_CAST_APP_ID"
    private val SHARE_PREFERENCES_CAST_ENABLED = "com.garlavo.android.SHARE_PREFERENCES_CAST_ENABLED"

    fun getIsCastSupportQueue(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(SHARE_PREFERENCES_CAST_SUPPORTQUEUE, false)
    }

    fun getIsEnableCastCC(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(SHARE_PREFERENCES_CAST_CC, false)
    }

    fun getCastId(context: Context): String {
        // A saved null appId also comes back as an empty string.
        return getSharedPreferences(context).getString(SHARE_PREFERENCES_CAST_APP_ID, "") ?: ""
    }

    fun getIsCastEnabled(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(SHARE_PREFERENCES_CAST_ENABLED, false)
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * All four values go through one editor, so they are committed together; apply() writes them
     * to disk in the background.
     */
    fun setCastConfig(context: Context, appId: String?, enabled: Boolean, supportQueue: Boolean, enableCC: Boolean) {
        getSharedPreferences(context)
                .edit()
                .run {
                    putString(SHARE_PREFERENCES_CAST_APP_ID, appId)
                    putBoolean(SHARE_PREFERENCES_CAST_ENABLED, enabled)
                    putBoolean(SHARE_PREFERENCES_CAST_SUPPORTQUEUE, supportQueue)
                    putBoolean(SHARE_PREFERENCES_CAST_CC, enableCC)
                }
                .apply()

    }
}
