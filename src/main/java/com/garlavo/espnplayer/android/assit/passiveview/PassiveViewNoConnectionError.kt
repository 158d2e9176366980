/*
 * Marker exception that onError turns into the no-connection message.
 */
package com.garlavo.espnplayer.android.assit.passiveview

class PassiveViewNoConnectionError : Exception()
