/*
 * Fetches a publish point for a game or channel and, when the answer carries an ESPN token, swaps
 * it for a stream address before handing a response to the passive view. Both public overloads
 * feed one private request, whose listener either forwards the first response or starts a second
 * GET built from its path, the token and a configured API key. EspnStreamRequest parses that
 * second answer into a plain publish point response. Errors from either stage go to notifyError,
 * and first-stage errors are also tracked.
 */
package com.garlavo.espnplayer.android.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.presenter.BasePresenter
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLServiceTracker
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.application.manager.AppManager
import com.garlavo.espnplayer.android.assit.passiveview.PublishPointPassiveViewImp
import com.garlavo.espnplayer.android.request.EspnPublishPointRequest
import com.garlavo.espnplayer.android.response.EspnPublishPointResponse
import com.garlavo.services.NLSRequest
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.response.NLSPublishPointResponse

class EspnStreamPresenter(passiveView: PublishPointPassiveViewImp) : BasePresenter<PublishPointPassiveViewImp>(passiveView) {

    fun requestEspn(game: NLSGame) {
        request(game)
    }

    fun requestEspn(channel: NLSChannel) {
        request(channel)
    }

    /**
     * Holds the most recently queued first-stage request, whose url the error tracker reads; each
     * call to request replaces it.
     */
    var baseNLServiceRequest: BaseNLServiceRequest<EspnPublishPointResponse>? = null

    private fun request(o: Any) {
        val request = NLPublishPointRequestUtil.generatePPT(AppManager.default.application, o, true)
        val pptRequest = EspnPublishPointRequest(request)
        val listener = object : VolleyListener<EspnPublishPointResponse> {
            override fun onResponse(response: EspnPublishPointResponse) {
                val espnToken = response.espnToken
                // Without an ESPN token the publish point response is used as it is
                if (espnToken.isNullOrEmpty()) {
                    mView?.onViewResponse(response)
                } else {
                    // The whole response is passed on, not just its path, because the follow-up
                    // request copies its tokens and bumper into the final result.
                    requestEspnStreamUrl(response)
                }
            }


            override fun onErrorResponse(error: VolleyError?) {
                notifyError(error)
                NLServiceTracker.create(pptRequest).trackError(baseNLServiceRequest?.url, error)
            }
        }
        val serviceRequest = BaseNLServiceRequest<EspnPublishPointResponse>(pptRequest as NLSRequest<EspnPublishPointResponse>, listener, listener)
        baseNLServiceRequest = serviceRequest
        addRequestQueue(serviceRequest)
    }

    private fun requestEspnStreamUrl(response: EspnPublishPointResponse) {
        val listener = object : VolleyListener<NLSPublishPointResponse> {
            override fun onResponse(response: NLSPublishPointResponse) {
                mView?.onViewResponse(response)
            }


            override fun onErrorResponse(error: VolleyError?) {
                notifyError(error)
            }
        }
        val request = EspnStreamRequest(getEspnStreamUrl(response.path, response.espnToken), response, listener)
        addRequestQueue(request)
    }

    private fun getEspnStreamUrl(playableUrl: String, token: String): String {
        val builder = StringBuilder(playableUrl)
        // Example: path "/live?x=1" with token "abc" becomes "/live?x=1&token=abc&apikey=" plus
        // the configured key; without a "?" the token starts the query string instead.
        if (playableUrl.contains('?')) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        builder.append("token=$token")
        builder.append("&apikey=" + ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "espnApiKey"))
        return builder.toString()
    }
}
