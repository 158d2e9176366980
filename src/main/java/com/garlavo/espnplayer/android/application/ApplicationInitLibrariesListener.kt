/*
 * Single-method contract; EspnplayerApplication implements it to run its one-time library setup.
 */
package com.garlavo.espnplayer.android.application

interface ApplicationInitLibrariesListener {
    fun initLibraries()
}
