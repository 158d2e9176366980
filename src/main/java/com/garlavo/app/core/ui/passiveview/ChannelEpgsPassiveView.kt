/*
 * Declares callbacks for one channel's EPG on one date: loaded data, an error that may be null,
 * and a finish signal, each keyed by channel name and date.
 */
package com.garlavo.app.core.ui.passiveview

import com.android.volley.VolleyError
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.response.ChannelEpgResponse

interface ChannelEpgsPassiveView {
    fun onChannelEpgResponseLoaded(
            nlsChannelSeoName: String,
            epgDate: EpgDate, channelEpgResponse: ChannelEpgResponse
    )

    fun onErrorResponse(nlsChannelSeoName: String, epgDate: EpgDate, volleyError: VolleyError?)

    fun onChannelEpgResponseFinish(nlsChannelSeoName: String, epgDate: EpgDate)
}
