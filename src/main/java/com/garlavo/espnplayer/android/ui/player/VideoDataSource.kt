package com.garlavo.espnplayer.android.ui.player

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.presenter.EspnStreamRequest
import com.garlavo.espnplayer.android.request.EspnPublishPointRequest
import com.garlavo.espnplayer.android.response.EspnPublishPointResponse
import com.garlavo.services.NLSRequest
import com.garlavo.services.NLSResponse
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.personalize.request.NLSPListContentRequest
import com.garlavo.services.request.NLSChannelDetailSeoRequest
import com.garlavo.services.request.NLSGameDetailRequest
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.services.request.NLSVideoDetailRequest
import com.garlavo.services.response.NLSPublishPointResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class VideoDataSource {

    // Class name plus this instance's hash code, used as the tag of this source's volley requests.
    private val requestTag = VideoDataSource::class.java.name + "@" + Integer.toHexString(hashCode())

    /**
     * Load data of a program.
     * @param seoName the seo name of program.
     * @return a success carrying the [NLSProgram], or an error.
     */
    suspend fun loadProgramDetail(seoName: String): VideoDataResult<NLSProgram?> =
        loadData(request = NLSVideoDetailRequest(seoName)).mapWhenSuccess { it?.detail }

    /**
     * Load data of a channel.
     * @param seoName the seo name of channel.
     * @return a success carrying the [NLSChannel], or an error.
     */
    suspend fun loadChannelDetail(seoName: String): VideoDataResult<NLSChannel?> =
        loadData(request = NLSChannelDetailSeoRequest(seoName)).mapWhenSuccess { it?.detail }

    /**
     * Load data of a game.
     * @param seoName the seo name of game.
     * @return a success carrying the [NLSGame], or an error.
     */
    suspend fun loadGameDetail(seoName: String): VideoDataResult<NLSGame?> =
        loadData(request = NLSGameDetailRequest(seoName)).mapWhenSuccess { it?.detail }

    /**
     * Request stream url.
     * @param request the publish point request
     * @param isProgram whether the request is for a program
     * @return the response of the publish point. If success, it carries stream url.
     */
    suspend fun loadPpt(request: NLSPublishPointRequest, isProgram: Boolean): VideoDataResult<NLSPublishPointResponse> =
        if (isProgram) {
            loadData(request)
        } else {
            // Non-program content takes two steps: an ESPN publish point request that yields a
            // path and token, then a stream request built from them.
            val pptResult = loadData(EspnPublishPointRequest(request))

            val pptResponse = pptResult.successData<EspnPublishPointResponse>()
            // Without an ESPN token there is nothing to exchange for a stream url, so the first
            // publish point result is returned as is, whether it was a success or an error.
            if (pptResponse == null || pptResponse.espnToken.isNullOrEmpty()) {
                pptResult
            } else {
                requestEspnStreamUrl(pptResponse)
            }
        }

    /**
     * Resumes exactly once, from the error listener or the response listener, with the result of
     * the stream request.
     */
    private suspend fun requestEspnStreamUrl(response: EspnPublishPointResponse): VideoDataResult<NLSPublishPointResponse> =
        suspendCancellableCoroutine { it ->
            val streamRequest = EspnStreamRequest(
                getEspnStreamUrl(response.path, response.espnToken),
                response,
                object : VolleyListener<NLSPublishPointResponse> {
                    override fun onErrorResponse(error: VolleyError?) {
                        // A null error is replaced with an empty VolleyError, so the error result
                        // always holds an error object.
                        it.resume(VideoDataResult.error(error ?: VolleyError()))
                    }

                    override fun onResponse(response: NLSPublishPointResponse?) {
                        // A null response body is turned into an error, so a success always
                        // carries a non-null response.
                        if (response == null) it.resume(VideoDataResult.error(VolleyError()))
                        else it.resume(VideoDataResult.success(response))
                    }
                },
            )
            // Cancelling the coroutine also cancels the queued volley request, so a stale stream
            // response is never delivered after the caller has gone away.
            it.invokeOnCancellation { streamRequest.cancel() }
            addRequestQueue(streamRequest)
        }

    private fun getEspnStreamUrl(playableUrl: String, token: String): String {
        val queries = "token=$token&apikey=" + ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "espnApiKey")
        // The token and api key are appended with "&" when the url already has a query string,
        // otherwise with "?". For example, "a/b?x=1" becomes "a/b?x=1&token=...".
        val joinChar = if (playableUrl.contains('?')) "&" else "?"
        return StringBuilder(playableUrl).append(joinChar).append(queries).toString()
    }


    suspend fun loadPersonalContents(streamType: String, id: String): VideoDataResult<NLSPUserPersonalization?> =
        loadData(request = NLSPListContentRequest(streamType, arrayOf(id))).mapWhenSuccess {
            // Only the first personalization entry is used; an empty or missing list gives a
            // success carrying null.
            it?.contents?.getOrNull(0)
        }

    suspend fun updateWatchPosition(streamType: String, id: String, positionMillis: Long) {
        // A position of zero or below is recorded as "0"; any positive value is sent in whole
        // seconds, so 95500 ms becomes "95".
        val progress = positionMillis <= 0
        val milliSec = if (progress) "0" else "${positionMillis / 1000L}"
        PersonalManager.getDefault()?.addWatchHistory(id, progress, milliSec, streamType)
    }

    // region Load data for [request] with NLS BaseNLServiceRequest
    private suspend fun <T : NLSResponse> loadData(request: NLSRequest<T>): VideoDataResult<T> =
        suspendCancellableCoroutine { continuation ->
            val nlsRequest = BaseNLServiceRequest(
                request,
                Response.Listener { response: T? ->
                    if (response == null) {
                        // As in the stream request, a null response counts as an error rather than
                        // a success with no data.
                        continuation.resume(VideoDataResult.error(VolleyError()))
                    } else {
                        continuation.resume(VideoDataResult.success(response))
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    continuation.resume(
                        VideoDataResult.error(
                            error ?: VolleyError()
                        )
                    )
                }
            )
            continuation.invokeOnCancellation { nlsRequest.cancel() }
            addRequestQueue(nlsRequest)
        }

    private fun addRequestQueue(request: Request<*>): Request<*> {
        // Every request from this source gets the same tag, so the queue can find all of them by
        // this instance's tag.
        request.tag = requestTag

        return NLVolley.getRequestQueue().add(request)
    }
    // endregion
}
