/*
 * Loads one channel's detail by SEO name and delivers it to the passive view, together with an
 * access check result and the caller's bundle.
 */
package com.garlavo.app.core.presenter

import android.os.Bundle

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.ui.passiveview.ChannelDetailPassiveView
import com.garlavo.services.request.NLSChannelDetailSeoRequest
import com.garlavo.services.response.NLSChannelDetailResponse

class ChannelDetailPresenter(passiveView: ChannelDetailPassiveView) : BasePresenter<ChannelDetailPassiveView>(passiveView) {
    /**
     * The bundle is not read here. It is passed unchanged to onChannelDetailLoaded, so the view
     * gets back whatever context the caller attached.
     */
    fun loadChannelDetail(seoName: String, bundle: Bundle? = null) {
        val request = NLSChannelDetailSeoRequest(seoName)
        val listener = object : BaseRequestListener<NLSChannelDetailResponse>() {
            override fun onResponse(response: NLSChannelDetailResponse?) {
                if (response == null) {
                    notifyError(null)
                } else {
                    // The channel time zone is updated in ChannelEpgManager from the detail before
                    // the view callback runs.
                    ChannelEpgManager.getDefault().updateChannelTimeZone(response.detail)
                    mView.onChannelDetailLoaded(response, PPTPresenter.checkDetailAccess(response), bundle)
                }
            }

            override fun onError(error: VolleyError?) = notifyError(error)

            override fun onNoConnectionError(defaultMessage: String) = notifyNoConnectionError(defaultMessage)
        }
        addRequestQueue(BaseNLServiceRequest(request, listener, listener))
    }
}
