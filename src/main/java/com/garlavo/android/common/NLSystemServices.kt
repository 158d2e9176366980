/*
 * Each function only reads the matching extension property of the given context and returns its
 * value as is. Service lookup and null handling therefore live with those properties, and these
 * functions add no caching or checks of their own.
 */
package com.garlavo.android.common

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/*
 * Function forms of the Context system-service properties in NLExtensions.kt, for the utilities
 * that take the context as an argument. Each returns null when the service is unavailable.
 */

fun getWindowManager(context: Context): WindowManager? = context.windowManager

fun getConnectivityManager(context: Context): ConnectivityManager? = context.connectivityManager

fun getLocationManager(context: Context): LocationManager? = context.locationManager

fun getTelephonyManager(context: Context): TelephonyManager? = context.telephonyManager

fun getInputMethodManager(context: Context): InputMethodManager? = context.inputMethodManager
