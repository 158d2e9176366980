package com.garlavo.android.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

internal object NLNetworkUtilDeprecated {

    /**
     * @param context The Context object to act on.
     * @return Get active network type.
     */
    fun getActiveNetworkType(context: Context): String {
        // A null info or a failed lookup both report "None", so no connection and an error look
        // the same to callers.
        val type = getActiveNetworkInfo(context)?.type
        return when (type) {
            null -> "None"
            ConnectivityManager.TYPE_WIFI -> "WiFi"
            ConnectivityManager.TYPE_MOBILE -> "Carrier"
            else -> "Other"
        }
    }

    /**
     * Determine if the device is able to access the internet.
     *
     * @param context The Context object to act on.
     * @return If the device can access the internet, return true. Otherwise, return false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val activeNetworkInfo = getActiveNetworkInfo(context)
        // isAvailable is checked rather than isConnected, so a network that is available but not
        // yet connected still counts.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable
    }


    /**
     * Checks if the device is on WifiConfiguration.
     *
     * @param context The Context object to act on.
     */
    fun isWifiAvailable(context: Context): Boolean {
        // The early return inside let gives the result when there is an active network; the line
        // below covers the null case.
        getActiveNetworkInfo(context)?.let { return (it.isAvailable && it.type == ConnectivityManager.TYPE_WIFI) }
        return false
    }

    /**
     * Checks if the device is on Cellular.
     *
     * @param context The Context object to act on.
     */
    fun isCellularAvailable(context: Context): Boolean {
        getActiveNetworkInfo(context)?.let { return it.isAvailable && it.type == ConnectivityManager.TYPE_MOBILE }
        return false
    }

    /**
     * Every failure path ends in null: a null context, a null manager, or any exception while
     * querying.
     */
    private fun getActiveNetworkInfo(context: Context?): NetworkInfo? {
        if (context != null) {
            try {
                val networkInfo = getConnectivityManager(context)
                networkInfo?.let { return it.activeNetworkInfo }
            } catch (e: Exception) {
                // Exceptions are swallowed here so that none of the public checks ever throws.
                e.printStackTrace()
            }

        }
        return null
    }
}
