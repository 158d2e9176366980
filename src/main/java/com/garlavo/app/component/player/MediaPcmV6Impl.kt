/*
 * Singleton that passes a player's PCM lifecycle to PCMManager's default instance, keyed by a
 * stored token. Pause, resume, stop and checkMediaAvailable reach PCMManager only while that token
 * is non-empty. A policy conflict clears the token and fires the kicked-out callback.
 */
package com.garlavo.app.component.player

import android.text.TextUtils
import com.garlavo.app.component.player.MediaPcmListener.MediaPcmKickedOutListener
import com.garlavo.app.core.application.manager.PCMManager
import com.garlavo.app.core.application.manager.PCMManager.OnPCMChangedListener

object MediaPcmV6Impl : MediaPcmListener {

    private var mPcmToken: String? = null

    private var mMediaPcmListener: MediaPcmKickedOutListener? = null

    private val mOnPCMChangedListener: OnPCMChangedListener = object : OnPCMChangedListener {
        override fun onInvalidPID() {}

        override fun onTokenInvalid() {}

        // The token is cleared before the callback runs, so checkMediaAvailable returns true and
        // pause, resume and stop skip PCMManager until start runs again.
        override fun onPolicyConflict() {
            mPcmToken = ""
            mMediaPcmListener?.mediaPcmKickedOut()
        }

        override fun onError(throwable: Throwable?) {}
    }

    override fun start(pcmToken: String?, mediaKickedOutListener: MediaPcmKickedOutListener) {
        mMediaPcmListener = mediaKickedOutListener
        mPcmToken = pcmToken
        // An empty or null token still replaces the stored token and listener, but no check is
        // started.
        if (!TextUtils.isEmpty(pcmToken)) {
            PCMManager.getDefault().start(pcmToken, mOnPCMChangedListener)
        }
    }

    override fun stop() {
        // Only the callback is cleared here; the token stays stored.
        mMediaPcmListener = null
        if (!TextUtils.isEmpty(mPcmToken)) {
            PCMManager.getDefault().stop()
        }
    }

    override fun pause() {
        if (!TextUtils.isEmpty(mPcmToken)) {
            PCMManager.getDefault().pausePcmCheck()
        }
    }

    override fun resume() {
        if (!TextUtils.isEmpty(mPcmToken)) {
            PCMManager.getDefault().resumePcmCheck()
        }
    }

    override fun checkMediaAvailable(): Boolean {
        return if (!TextUtils.isEmpty(mPcmToken)) {
            PCMManager.getDefault().checkPcmAvailable()
        } else {
            // With no token there is nothing to check, so media counts as available.
            true
        }
    }
}
