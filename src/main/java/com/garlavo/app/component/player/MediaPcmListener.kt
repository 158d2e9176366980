/*
 * Defines a token-based PCM check lifecycle, with a callback for when playback is kicked out.
 */
package com.garlavo.app.component.player

interface MediaPcmListener {
    companion object {
        /**
         * The key is the interface's fully qualified class name plus a fixed suffix.
         */
        val PCMTOKEN = MediaPcmListener::class.java.name + ".PcmToken"
    }

    fun start(pcmToken: String?, mediaKickedOutListener: MediaPcmKickedOutListener)

    fun stop()

    fun pause()

    fun resume()

    fun checkMediaAvailable(): Boolean

    interface MediaPcmKickedOutListener {
        fun mediaPcmKickedOut()
    }
}
