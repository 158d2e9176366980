/*
 * Runtime-retained annotation whose companion holds three integer connection codes: Wi-Fi, phone
 * and unavailable.
 */
package com.garlavo.app.core.network

@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkType {
    companion object {

        val CONNECTED_WIFI = 1
        val CONNECTED_PHONE = 2
        val CONNECTED_UNAVAIABLE = 3
    }
}
