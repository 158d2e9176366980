/*
 * Fetches the next live EPG for channels in the same shape as the current live presenter. Each
 * load cancels pending requests, every outcome calls startRefresh(false), and a missing or empty
 * list is reported as an error instead of reaching the view. The refresh callback reloads after
 * running the base behaviour, using the same nl.feed.epg currentLiveIntervalSecs key for its
 * interval.
 */
package com.garlavo.app.core.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.ChannelLiveNextEpgRequest
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.app.core.ui.passiveview.ChannelLiveEpgPassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.toolkit.util.ParseUtil

open class ChannelLiveNextEpgPresenter(passiveView: ChannelLiveEpgPassiveView) : BasePresenter<ChannelLiveEpgPassiveView>(passiveView) {
    override fun getIntervalSecs(): Int {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "currentLiveIntervalSecs"), 300)
    }

    fun loadChannelNextLiveEpg() {
        cancelAllRequest()
        val listener = object : BaseRequestListener<ChannelLiveEpgResponse?>() {
            override fun onResponse(response: ChannelLiveEpgResponse?) {
                startRefresh(false)
                if (response?.list.isNullOrEmpty()) {
                    notifyError(null)
                } else {
                    // This branch runs only when the response and its list are non-null and
                    // non-empty, which the !! relies on.
                    mView.onChannelLiveEpgLoaded(response!!)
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
        addRequestQueue(ChannelLiveNextEpgRequest(listener, listener))
    }

    override fun refreshCallback() {
        super.refreshCallback()
        loadChannelNextLiveEpg()
    }
}
