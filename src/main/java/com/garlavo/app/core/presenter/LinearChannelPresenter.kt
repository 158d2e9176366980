/*
 * Fetches the list of linear channels once per loadChannels call and passes it to the passive
 * view, with no periodic refresh. The request goes through the base presenter's addRequestQueue,
 * and each call creates a new listener.
 */
package com.garlavo.app.core.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.ui.passiveview.LinearChannelPassiveView
import com.garlavo.services.request.NLSLinearChannelsRequest
import com.garlavo.services.response.NLSLinearChannelsResponse

open class LinearChannelPresenter(passiveView: LinearChannelPassiveView) : BasePresenter<LinearChannelPassiveView>(passiveView) {

    fun loadChannels() {
        val request = NLSLinearChannelsRequest()
        val listener = object : BaseRequestListener<NLSLinearChannelsResponse>() {
            override fun onResponse(response: NLSLinearChannelsResponse?) {
                // A null response, a null channel list and an empty list are all handled the same
                // way: notifyError(null) instead of onChannelsLoaded.
                if (null != response && null != response.channels && response.channels!!.size > 0) {
                    mView?.onChannelsLoaded(response.channels!!)
                } else {
                    notifyError(null)
                }
            }

            override fun onError(error: VolleyError?) {
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                notifyNoConnectionError(defaultMessage)
            }
        }
        addRequestQueue(BaseNLServiceRequest(request, listener, listener))
    }
}
