/*
 * Declares callbacks for an EPG request covering a list of channels on one date: the loaded data,
 * a non-null Volley error, or success for the target date.
 */
package com.garlavo.app.core.ui.passiveview

import com.android.volley.VolleyError
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.services.bean.NLSChannel

interface ChannelsAllInOneEpgPassiveView {
    fun onChannelsAllInOneEpgLoaded(
        channels: List<NLSChannel>,
        epgDate: EpgDate,
        response: ChannelLiveEpgResponse
    )

    fun onErrorResponse(epgDate: EpgDate, volleyError: VolleyError)

    fun onSuccess(targetEpgDate: EpgDate)
}
