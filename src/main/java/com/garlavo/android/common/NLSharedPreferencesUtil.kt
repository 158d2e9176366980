/*
 * Reads and writes typed values in SharedPreferences, choosing the store through
 * getSharePreferences: the app's default preferences when spName is null, otherwise a private file
 * with that name. Getters fall back to the caller's default when the store or the key is missing.
 * Putters write with apply(), which updates memory at once and saves to disk in the background.
 * Lists are kept as string sets, so their order and duplicates do not survive a round trip.
 */
package com.garlavo.android.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.ArrayList
import java.util.HashSet

object NLSharedPreferencesUtil {

    fun getString(
        context: Context,
        key: String,
        defaultValue: String? = null,
        spName: String? = null
    ): String? {
        // The elvis fallback only matters if the store lookup yields null; a missing key already
        // returns defaultValue.
        return getSharePreferences(context, spName)?.getString(key, defaultValue) ?: defaultValue
    }

    fun putString(context: Context, key: String, value: String?, spName: String? = null) {
        // A null value makes the editor remove the key instead of storing null.
        getSharePreferences(context, spName)?.edit()?.putString(key, value)?.apply()
    }

    fun getBoolean(
        context: Context,
        key: String,
        defaultValue: Boolean = false,
        spName: String? = null
    ): Boolean {
        return getSharePreferences(context, spName)?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(context: Context, key: String, value: Boolean, spName: String? = null) {
        getSharePreferences(context, spName)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getFloat(
        context: Context,
        key: String,
        defaultValue: Float = 0f,
        spName: String? = null
    ): Float {
        return getSharePreferences(context, spName)?.getFloat(key, defaultValue) ?: defaultValue
    }

    fun putFloat(context: Context, key: String, value: Float, spName: String? = null) {
        getSharePreferences(context, spName)?.edit()?.putFloat(key, value)?.apply()
    }

    fun getInt(context: Context, key: String, defaultValue: Int = 0, spName: String? = null): Int {
        return getSharePreferences(context, spName)?.getInt(key, defaultValue) ?: defaultValue
    }

    fun putInt(context: Context, key: String, value: Int, spName: String? = null) {
        getSharePreferences(context, spName)?.edit()?.putInt(key, value)?.apply()
    }

    fun getLong(
        context: Context,
        key: String,
        defaultValue: Long = 0L,
        spName: String? = null
    ): Long {
        return getSharePreferences(context, spName)?.getLong(key, defaultValue) ?: defaultValue
    }

    fun putLong(context: Context, key: String, value: Long, spName: String? = null) {
        getSharePreferences(context, spName)?.edit()?.putLong(key, value)?.apply()
    }

    fun getStringSet(
        context: Context,
        key: String,
        defaultValue: Set<String>? = null,
        spName: String? = null
    ): Set<String>? {
        // The set comes straight from SharedPreferences, so callers should copy it before changing
        // it.
        return getSharePreferences(context, spName)?.getStringSet(key, defaultValue) ?: defaultValue
    }

    fun getStringList(
        context: Context,
        key: String,
        defaultValue: ArrayList<String>? = null,
        spName: String? = null
    ): ArrayList<String>? {
        // Passing null as the inner default lets a missing key return the caller's list itself,
        // not a copy of it.
        val stringSet = getStringSet(context, key, null, spName) ?: return defaultValue
        // The list follows the set's iteration order, not the order the values were saved in.
        return ArrayList(stringSet)
    }

    fun putStringSet(
        context: Context,
        key: String,
        value: Set<String>? = null,
        spName: String? = null
    ) {
        getSharePreferences(context, spName)?.edit()?.putStringSet(key, value)?.apply()
    }

    /**
     * A bare null literal matches both putStringSet overloads, so callers need a typed value here.
     */
    fun putStringSet(
        context: Context,
        key: String,
        value: List<String>? = null,
        spName: String? = null
    ) {
        getSharePreferences(context, spName)
            ?.edit()
            ?.putStringSet(key, if (value != null) HashSet(value) else null)?.apply()
    }

    fun getSharePreferences(context: Context, name: String? = null): SharedPreferences? {
        // MODE_PRIVATE keeps a named file readable only by this app.
        return if (name == null) PreferenceManager.getDefaultSharedPreferences(context) else context.getSharedPreferences(
            name,
            Context.MODE_PRIVATE
        )
    }
}
