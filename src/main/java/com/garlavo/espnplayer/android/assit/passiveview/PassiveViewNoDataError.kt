/*
 * Marker exception that onError turns into the no-data message.
 */
package com.garlavo.espnplayer.android.assit.passiveview

class PassiveViewNoDataError : Exception()
