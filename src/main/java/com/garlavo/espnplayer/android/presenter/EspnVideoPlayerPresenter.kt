/*
 * Sends a video's publish point lookup through the ESPN presenter when the extras hold a channel
 * or game, and otherwise falls back to the base player presenter. The result reaches a private
 * passive view, which puts the PCM token into the same extras bundle and builds the media request
 * with an optional DRM licence. It then reports that request to the player view.
 */
package com.garlavo.espnplayer.android.presenter

import android.os.Bundle
import com.android.volley.VolleyError
import com.garlavo.app.component.player.MediaPcmListener
import com.garlavo.app.component.player.VideoPlayerPresenter
import com.garlavo.app.component.player.passiveview.VideoPlayerPassiveView
import com.garlavo.app.core.application.manager.DRMManager
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.espnplayer.android.assit.passiveview.PublishPointPassiveViewImp
import com.garlavo.media.core.MediaRequest
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSPublishPointResponse

class EspnVideoPlayerPresenter(view: VideoPlayerPassiveView?) : VideoPlayerPresenter(view) {


    var view: VideoPlayerPassiveView? = view

    /**
     * Lazy because property initializers run in declaration order: built eagerly here, it would
     * receive the passive view declared below while still null.
     */
    private val mPresenter: EspnStreamPresenter by lazy {
        EspnStreamPresenter(mPublishPointPassiveView)
    }
    private val mPublishPointPassiveView: PublishPointPassiveViewImp = object : PublishPointPassiveViewImp() {
        override fun onPassiveViewResponse(result: NLSPublishPointResponse) {
            mExtra.putString(MediaPcmListener.PCMTOKEN, result.pcmToken)
            // The DRM token the stream exchange copied over goes to the player as the licence header.
            val mediaRequest = MediaRequest(result.path)
            val licenseServerUrl = DRMManager.getDefault().licenseServerUrl
            // The licence is set only when both the token and the licence server url are
            // non-empty; otherwise the media request carries no licence.
            if (!result.drmToken.isNullOrEmpty() && !licenseServerUrl.isNullOrEmpty()) mediaRequest.setDrmLicense(licenseServerUrl, "bearer " + result.drmToken)
            mView?.onPPTLoaded(result, mediaRequest, mExtra)
        }

        override fun onPassiveViewError(errorMsg: String) {
            mView?.onError(3, VolleyError(errorMsg))
        }
    }

    private lateinit var mExtra: Bundle

    override fun handlerVideoPublishPoint(extra: Bundle) {
        mExtra = extra
        // Keys are tried as NLSChannel, then NLSGame, then NLSProgram; anything that is not a
        // channel or game falls through to the base handler.
        val bundleKey = when {
            extra.containsKey("NLSChannel") -> {
                "NLSChannel"
            }
            extra.containsKey("NLSGame") -> {
                "NLSGame"
            }
            else -> {
                "NLSProgram"
            }
        }
        val target = extra.getSerializable(bundleKey)
        if (target is NLCChannel) {
            // The !! throws a NullPointerException if the NLCChannel holds no NLSChannel.
            mPresenter.requestEspn(target.getNLSChannel()!!)
        } else if (target is NLSChannel) {
            mPresenter.requestEspn(target)
        } else if (target is NLSGame) {
            mPresenter.requestEspn(target)
        } else {
            super.handlerVideoPublishPoint(extra)
        }
    }


    override fun cancelAllRequest() {
        super.cancelAllRequest()
        mPresenter.cancelAllRequest()
    }

    override fun destroy() {
        super.destroy()
        mPresenter.cancelAllRequest()
        // Cleared after cancelling so that later null-safe calls on mView are skipped.
        mView = null
    }

}
