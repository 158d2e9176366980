/*
 * Tracks network availability on API 23 and later through a ConnectivityManager callback and
 * answers network type and availability queries. init registers the callback for a request built
 * with default settings. onAvailable records networks and sets networkCallbackCalled,
 * onCapabilitiesChanged sorts them into Wi-Fi and cellular lists, and onLost removes them from all
 * three lists. Until the first onAvailable arrives, the availability checks inspect the active
 * network's capabilities instead. getActiveNetworkType always asks the active network and ignores
 * the tracked lists.
 */
package com.garlavo.android.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
internal object NLNetworkUtilApi23 {
    /**
     * Set on the first onAvailable and never reset, so from then on the lists alone decide
     * availability, even when they are empty.
     */
    private var networkCallbackCalled = false
    private val networkAvailableNetworks = mutableListOf<Network>()
    private val wifiAvailableNetworks = mutableListOf<Network>()
    private val cellularAvailableNetworks = mutableListOf<Network>()

    // Tracks the currently usable networks; the availability checks read these once a callback has arrived.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // The network enters the Wi-Fi or cellular list only later, in onCapabilitiesChanged.
        override fun onAvailable(network: Network) {
            networkCallbackCalled = true
            networkAvailableNetworks.add(network)
        }

        // The contains checks keep each network at most once per list, even though capabilities
        // are reported repeatedly for the same network. A network that later drops a transport
        // stays in that list until onLost.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            val isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

            if (isWifi && !wifiAvailableNetworks.contains(network)) {
                wifiAvailableNetworks.add(network)
            }

            if (isCellular && !cellularAvailableNetworks.contains(network)) {
                cellularAvailableNetworks.add(network)
            }
        }

        // Removing the network from a list that never held it has no effect.
        override fun onLost(network: Network) {
            networkAvailableNetworks.remove(network)
            wifiAvailableNetworks.remove(network)
            cellularAvailableNetworks.remove(network)
        }
    }

    fun init(context: Context) {
        val request = NetworkRequest.Builder().build()
        val cm = getConnectivityManager(context)
        if (cm != null) {
            cm.registerNetworkCallback(request, networkCallback)
        }
    }

    fun getActiveNetworkType(context: Context): String {
        val nc = getActiveNetworkCapabilities(context)
        // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports is
        // reported as "WiFi". Null capabilities give "None".
        return when {
            nc == null -> NLNetworkUtil.NETWORK_TYPE_NONE
            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                NLNetworkUtil.NETWORK_TYPE_WIFI
            }

            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                NLNetworkUtil.NETWORK_TYPE_CELLULAR
            }

            else -> {
                NLNetworkUtil.NETWORK_TYPE_OTHER
            }
        }
    }

    /**
     * Example: after one Wi-Fi network becomes available and is then lost, networkCallbackCalled
     * stays true and the empty list makes this return false without consulting the active network.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        if (networkCallbackCalled) {
            return networkAvailableNetworks.isNotEmpty()
        } else {
            val nc = getActiveNetworkCapabilities(context)
            return nc != null
        }
    }

    fun isWifiAvailable(context: Context): Boolean {
        if (networkCallbackCalled) {
            return wifiAvailableNetworks.isNotEmpty()
        } else {
            val nc = getActiveNetworkCapabilities(context)
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        }
    }

    fun isCellularAvailable(context: Context): Boolean {
        if (networkCallbackCalled) {
            return cellularAvailableNetworks.isNotEmpty()
        } else {
            val nc = getActiveNetworkCapabilities(context)
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getActiveNetworkCapabilities(context: Context): NetworkCapabilities? {
        val cm = getConnectivityManager(context)
        if (cm != null) {
            try {
                // When nothing is connected, activeNetwork is null and getNetworkCapabilities
                // returns null, which callers read as no network. Exceptions are printed and also
                // treated as no network.
                return cm.getNetworkCapabilities(cm.activeNetwork)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
