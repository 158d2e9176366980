/*
 * Network-change listener whose default handler does nothing. The NetworkInfo it receives may be
 * null.
 */
package com.garlavo.app.core.network

import android.net.NetworkInfo

interface NetworkChangeListener {
    fun onNetworkChanged(network: NetworkInfo?) {

    }
}
