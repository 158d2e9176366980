/*
 * Broadcast receiver that forwards connectivity, Wi-Fi state and Wi-Fi network-state broadcasts to
 * NLNetWorkManager.notifyNetworkChange and ignores all other actions.
 */
package com.garlavo.app.core.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils

class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // TextUtils.equals accepts a null action, which then matches none of the three.
        if (TextUtils.equals(intent.action, ConnectivityManager.CONNECTIVITY_ACTION) ||
                TextUtils.equals(intent.action, WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                TextUtils.equals(intent.action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NLNetWorkManager.notifyNetworkChange()
        }
    }
}
