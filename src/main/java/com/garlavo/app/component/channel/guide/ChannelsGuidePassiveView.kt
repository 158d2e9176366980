/*
 * Turns presenter failures into localized text for the channel guide screen. Throwable overloads
 * pick a message and forward it to the string overloads. Volley errors are read through
 * NLVolleyUtil, and anything else becomes a generic no-content string. Implementers supply only
 * the string-taking callbacks.
 */
package com.garlavo.app.component.channel.guide

import com.android.volley.VolleyError
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideChannel
import com.garlavo.app.component.channel.guide.bean.ChannelsGuideEpg
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.ui.passiveview.BasePassiveView
import com.garlavo.app.core.util.NLVolleyUtil
import com.garlavo.engine.application.manager.ConfigurationManager

interface ChannelsGuidePassiveView : BasePassiveView {

    fun onLoadSuccess(channels: List<ChannelsGuideChannel>)

    fun onError(errorMessage: String)

    override fun onError(error: Throwable?) {
        onError(getErrorMessage(error))
    }

    fun onLoadMoreSuccess(epgDate: EpgDate, epgMap: Map<String, List<ChannelsGuideEpg>>)

    /**
     * Empty by default, so implementers may ignore load-more failures.
     */
    fun onLoadedMoreError(epgDate: EpgDate, errorMessage: String) {
    }

    fun onLoadedMoreError(epgDate: EpgDate, error: Throwable) {
        onLoadedMoreError(epgDate, getErrorMessage(error))
    }

    /**
     * A lost connection is reported like a failed initial load, using the network-error string.
     */
    override fun onNoConnectionError(errorMsg: String) {
        onError(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"))
    }

    private fun getErrorMessage(error: Throwable?): String {
        return if (error is VolleyError) {
            NLVolleyUtil.getErrorMsg(error)
        } else {
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent")
        }
    }
}
