/*
 * Reads device location state through the platform LocationManager: whether GPS or network
 * providers are on, a status code derived from the enabled providers, and the last known position
 * as a formatted "lat, lon" string or as a Location. It can also open the system location settings
 * screen. Each query first obtains the manager through getLocationManager and treats a null
 * manager as nothing available. Position reads check for fine or coarse location permission first
 * and catch exceptions, so callers see null or an empty string instead of a crash.
 */
package com.garlavo.android.common

import android.Manifest.permission
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object NLLocationUtil {
    /**
     * Status codes returned by getLocationServicesStatus; MIXED also covers a single enabled
     * provider whose name is none of the three known ones.
     */
    const val STATUS_MIXED = 0
    const val STATUS_PASSIVE_ONLY = 1
    const val STATUS_GPS_ONLY = 2
    const val STATUS_NETWORK_ONLY = 3
    const val STATUS_DISABLED = 4

    fun isGpsEnabled(context: Context): Boolean {
        return getLocationManager(context)?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    /**
     * True when GPS is on; otherwise the result depends on the network provider. It is false when
     * neither provider is on or no manager is available.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val gpsEnabled = isGpsEnabled(context)
        if (!gpsEnabled) {
            val lm = getLocationManager(context) ?: return false
            val networkEnabled =
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!networkEnabled) {
                return false
            }
        }
        return true
    }

    fun getLocationServicesStatus(context: Context): Int {
        val providers = getLocationProviders(context, true)
        // Example: enabled providers ["gps"] give STATUS_GPS_ONLY, and ["gps", "network"] give
        // STATUS_MIXED. A null list (no manager, or the lookup threw) or an empty list gives
        // STATUS_DISABLED.
        if (providers == null || providers.isEmpty()) {
            return STATUS_DISABLED
        } else if (providers.size == 1) {
            when (providers[0]) {
                LocationManager.GPS_PROVIDER -> {
                    return STATUS_GPS_ONLY
                }

                LocationManager.NETWORK_PROVIDER -> {
                    return STATUS_NETWORK_ONLY
                }

                LocationManager.PASSIVE_PROVIDER -> {
                    return STATUS_PASSIVE_ONLY
                }
            }
        }
        return STATUS_MIXED
    }

    /**
     * Returns null, not an empty list, when the manager is missing or getProviders throws, so
     * callers must handle both null and empty.
     */
    fun getLocationProviders(context: Context, enabledOnly: Boolean = true): List<String>? {
        try {
            val lm = getLocationManager(context)
            return lm?.getProviders(enabledOnly)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun openGpsSettingsPage(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK lets the intent start from a non-activity context such as the application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reuses the same intent with the general settings action when no activity handles the
            // location settings screen; a failure there is ignored.
            intent.action = Settings.ACTION_SETTINGS
            try {
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    fun getLocation(
        context: Context,
        formatter: DecimalFormat = DecimalFormat(
            "0.#####",
            DecimalFormatSymbols(Locale.US)
        )
    ): String? {
        // Returns null when there is no manager, best provider or cached fix, and returns "" when
        // permission is missing or the read throws. The default formatter keeps up to five
        // decimals with a dot separator whatever the device locale, so 48.8583701, 2.2944813
        // becomes "48.85837, 2.29448".
        val lm = getLocationManager(context) ?: return null
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                context,
                permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                // With empty Criteria and enabledOnly false, the chosen provider may be a disabled
                // one, whose cached fix is still returned if present.
                val provider = lm.getBestProvider(Criteria(), false) ?: return null
                val location: Location = lm.getLastKnownLocation(provider) ?: return null
                return formatter.format(location.latitude) + ", " + formatter.format(location.longitude)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            return ""
        }
        return ""
    }

    /**
     * Only the GPS and network providers are consulted, and each only if it is among the enabled
     * providers. Any exception yields null.
     */
    fun getLastKnownLocation(context: Context?): Location? {
        if (context == null) {
            return null
        }
        val lm = getLocationManager(context) ?: return null
        val providers = lm.getProviders(true)
        if (providers != null) {
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    context,
                    permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    // If GPS is enabled but has no cached fix, the null falls through to the
                    // network provider.
                    return getLastKnownGpsLocation(lm, providers) ?: getLastKnownNetworkLocation(lm, providers)
                } catch (ignored: Exception) {
                }
            }
        }
        return null
    }

    private fun getLastKnownGpsLocation(
        locationManager: LocationManager,
        providers: List<String>
    ): Location? {
        return if (providers.contains(LocationManager.GPS_PROVIDER)) locationManager.getLastKnownLocation(
            LocationManager.GPS_PROVIDER
        ) else null
    }

    private fun getLastKnownNetworkLocation(
        locationManager: LocationManager,
        providers: List<String>
    ): Location? {
        return if (providers.contains(LocationManager.NETWORK_PROVIDER)) locationManager.getLastKnownLocation(
            LocationManager.NETWORK_PROVIDER
        ) else null
    }
}
