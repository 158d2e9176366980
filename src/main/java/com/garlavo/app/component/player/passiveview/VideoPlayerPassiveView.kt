/*
 * Defines the callbacks a video player view answers while loading content, and the Int codes they
 * return. Each callback has a default body, so an implementer overrides only the steps it needs.
 * By default, a loaded channel detail returns REQUEST_PPT, a loaded program or game detail returns
 * REQUEST_PERSONAL, and every error, failure, personalization, PPT or ChromeCast callback returns
 * BLACKOUT. The request builders come from the inherited VideoPlayerRequestPassiveView.
 */
package com.garlavo.app.component.player.passiveview

import android.os.Bundle
import com.android.volley.VolleyError
import com.garlavo.app.component.player.VideoPlayerNextStep
import com.garlavo.media.core.MediaRequest
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.personalize.request.NLSPListContentRequest
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.services.response.NLSPublishPointResponse

interface VideoPlayerPassiveView : VideoPlayerRequestPassiveView {

    companion object {

        /**
         * Request codes are positive (1 to 3), so they never overlap the access codes (-3 to 0) or
         * the response codes (-100 to -103).
         */
        const val REQUEST_DETAIL = 1

        const val REQUEST_PERSONAL = 2

        const val REQUEST_PPT = 3

        const val RESPONSE_SUCCESS = -100

        const val RESPONSE_CONNECT_ERROR = -101

        const val RESPONSE_DETAIL_ERROR = -102

        const val RESPONSE_PUBLISH_POINT_ERROR = -103


        /**
         * Access codes run from -3 up to ACCESS at 0, so a value at or below zero can come from a
         * request step or from this group.
         */
        const val NOACCESS = -3

        const val NOAUTHENTICATED = -2

        const val BLACKOUT = -1

        const val ACCESS = 0

    }

    fun onError(whichRequest: Int, error: VolleyError?) = BLACKOUT

    fun onNoConnectionError(whichRequest: Int, errorMsg: String) = BLACKOUT

    /**
     * A channel detail goes straight to REQUEST_PPT (3), while program and game details go to
     * REQUEST_PERSONAL (2) first.
     */
    @VideoPlayerNextStep
    fun onDetailLoaded(detail: NLSChannel, extra: Bundle) = REQUEST_PPT

    @VideoPlayerNextStep
    fun onDetailLoaded(detail: NLSProgram, extra: Bundle) = REQUEST_PERSONAL

    @VideoPlayerNextStep
    fun onDetailLoaded(detail: NLSGame, extra: Bundle) = REQUEST_PERSONAL

    @VideoPlayerNextStep
    fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle) = BLACKOUT

    @VideoPlayerNextStep
    fun onDetailFailed(detail: NLSProgram, code: Int, extra: Bundle) = BLACKOUT

    @VideoPlayerNextStep
    fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle) = BLACKOUT

    @VideoPlayerNextStep
    fun onPersonalizationLoaded(response: NLSPUserPersonalization, extra: Bundle)= BLACKOUT

    /**
     * The publish point response is nullable, so an override must handle null.
     */
    @VideoPlayerNextStep
    fun onPPTLoaded(response: NLSPublishPointResponse?, mediaRequest: MediaRequest, extra: Bundle ) = BLACKOUT

    @VideoPlayerNextStep
    fun onChromeCastInterceptor(extra: Bundle) = BLACKOUT

}
