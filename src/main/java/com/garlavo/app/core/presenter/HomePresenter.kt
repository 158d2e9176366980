/*
 * Loads the home content with a fixed set of request parameters and reloads it on an interval.
 * refreshCallback and loadHome share one lazily created NLSHomeRequest, and every entry of
 * requestParams is put into it on each call. Every listener outcome calls startRefresh(false)
 * before informing the view, so the refresh is restarted the same way after errors and lost
 * connections as after success.
 */
package com.garlavo.app.core.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.ui.passiveview.HomePassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.request.NLSHomeRequest
import com.garlavo.services.response.NLSHomeResponse
import com.garlavo.toolkit.util.ParseUtil

open class HomePresenter(passiveView: HomePassiveView, private val requestParams: Map<String, String>) : BasePresenter<HomePassiveView>(passiveView) {

    private var nlsHomeRequest: NLSHomeRequest? = null

    /**
     * Uses the default interval key, with 300 passed to ParseUtil.parseInt as the default.
     */
    override fun getIntervalSecs() =
        ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "default"), 300)

    override fun refreshCallback() {
        super.refreshCallback()
        loadHome()
    }

    fun loadHome() {
        if (nlsHomeRequest == null) {
            nlsHomeRequest = NLSHomeRequest()
        }
        for ((key, value) in requestParams) {
            nlsHomeRequest?.putParam(key, value)
        }
        val listener = object : BaseRequestListener<NLSHomeResponse>() {
            override fun onResponse(response: NLSHomeResponse?) {
                startRefresh(false)
                // A null response is reported through notifyError with no error object.
                if (response == null) {
                    notifyError(null)
                } else {
                    mView?.onHomeLoaded(response)
                }
            }

            override fun onError(error: VolleyError?) {
                startRefresh(false)
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String) {
                startRefresh(false)
                notifyNoConnectionError(defaultMessage)
            }
        }
        addRequestQueue(BaseNLServiceRequest(nlsHomeRequest, listener, listener))
    }
}
