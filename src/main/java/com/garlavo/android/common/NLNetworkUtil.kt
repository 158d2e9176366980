/*
 * Provides network queries and picks an implementation by platform level: on API 23 (M) and later
 * it delegates to NLNetworkUtilApi23, and earlier to NLNetworkUtilDeprecated. init should run
 * first on API 23 and later so the availability checks can use callback-tracked networks. Without
 * init, those checks fall back to the active network's capabilities. Operator name and code reads
 * go through getTelephonyManager.
 */
package com.garlavo.android.common

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat

object NLNetworkUtil {
    const val NETWORK_TYPE_WIFI = "WiFi"
    const val NETWORK_TYPE_CELLULAR = "Carrier"
    const val NETWORK_TYPE_NONE = "None"
    const val NETWORK_TYPE_OTHER = "Other"

    var isCarrierNetworkEcoEnabled = false
    var playerLowBandwidthAlertHasShown = false

    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is registered only when ACCESS_NETWORK_STATE is granted; otherwise the
            // API 23 checks keep using the active-network fallback.
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                NLNetworkUtilApi23.init(context)
            }
        }
    }

    fun getNetworkOperatorName(context: Context): String? {
        return getTelephonyManager(context)?.networkOperatorName
    }

    fun getMCC(context: Context): String? {
        val networkOperator = getTelephonyManager(context)?.networkOperator ?: return null
        // The MCC is the first three characters of the operator code, so "123456" gives "123".
        // Codes shorter than three characters give null.
        return if (networkOperator.length >= 3) networkOperator.substring(0, 3) else null
    }

    fun getMNC(context: Context): String? {
        val networkOperator = getTelephonyManager(context)?.networkOperator ?: return null
        // The MNC is everything after the third character, so "123456" gives "456". A code of
        // exactly three characters gives null rather than "".
        return if (networkOperator.length > 3) networkOperator.substring(3) else null
    }

    fun getActiveNetworkType(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NLNetworkUtilApi23.getActiveNetworkType(context)
        } else {
            NLNetworkUtilDeprecated.getActiveNetworkType(context)
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NLNetworkUtilApi23.isNetworkAvailable(context)
        } else {
            NLNetworkUtilDeprecated.isNetworkAvailable(context)
        }
    }

    fun isWifiAvailable(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NLNetworkUtilApi23.isWifiAvailable(context)
        } else {
            NLNetworkUtilDeprecated.isWifiAvailable(context)
        }
    }

    fun isCellularAvailable(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NLNetworkUtilApi23.isCellularAvailable(context)
        } else {
            NLNetworkUtilDeprecated.isCellularAvailable(context)
        }
    }
}
