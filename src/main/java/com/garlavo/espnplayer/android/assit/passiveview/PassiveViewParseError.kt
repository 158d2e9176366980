/*
 * Marker exception that onError also turns into the no-data message.
 */
package com.garlavo.espnplayer.android.assit.passiveview

class PassiveViewParseError : Exception()
