/*
 * Fetches the current live EPG for channels and hands a non-empty result to the passive view,
 * turning an empty or missing list into an error. Each load cancels pending requests first, and
 * every outcome calls startRefresh(false) before reporting. The refresh callback reloads after
 * running the base behaviour. Its interval is read from the nl.feed.epg configuration, with 300
 * passed as the parse default.
 */
package com.garlavo.app.core.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.ChannelLiveEpgRequest
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.app.core.ui.passiveview.ChannelLiveEpgPassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.toolkit.util.ParseUtil

open class ChannelCurrentLiveEpgPresenter(passiveView: ChannelLiveEpgPassiveView) : BasePresenter<ChannelLiveEpgPassiveView>(passiveView) {
    override fun getIntervalSecs(): Int {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "currentLiveIntervalSecs"), 300)
    }

    fun loadChannelLiveEpg() {
        cancelAllRequest()
        val listener = object : BaseRequestListener<ChannelLiveEpgResponse>() {
            override fun onResponse(response: ChannelLiveEpgResponse?) {
                startRefresh(false)
                // A null response, or a null or empty list, is reported through notifyError with
                // no VolleyError.
                if (response != null && response.list != null && !response.list.isEmpty()) {
                    mView.onChannelLiveEpgLoaded(response)
                } else {
                    notifyError(null)
                }
            }

            override fun onError(error: VolleyError?) {
                startRefresh(false)
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                startRefresh(false)
                notifyNoConnectionError(defaultMessage)
            }
        }
        addRequestQueue(ChannelLiveEpgRequest(listener, listener))
    }

    override fun refreshCallback() {
        super.refreshCallback()
        loadChannelLiveEpg()
    }
}
