/*
 * Requests the game dates for one month, optionally narrowed by tids and sids, and hands the
 * parsed response to the passive view. Each loadGameDates call puts one request on the shared
 * Volley queue. The single listener object sends success, errors and no-connection cases back
 * through the base presenter.
 */
package com.garlavo.app.core.presenter

import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.ui.passiveview.GameDatesPassiveView
import com.garlavo.common.volley.NLVolley
import com.garlavo.services.request.NLSGameDatesRequest
import com.garlavo.services.response.NLSGameDatesResponse

class GameDatesPresenter(passiveView: GameDatesPassiveView) : BasePresenter<GameDatesPassiveView>(passiveView) {

    /**
     * Shared by every request this presenter sends. A null response is reported as a ParseError
     * instead of being passed to the view.
     */
    private val mListener = object : BaseRequestListener<NLSGameDatesResponse>() {
        override fun onResponse(response: NLSGameDatesResponse?) {
            if (response == null) {
                notifyError(ParseError())
            } else {
                mView?.onGameDatesLoaded(response)
            }
        }

        override fun onError(error: VolleyError?) {
            notifyError(error)
        }

        override fun onNoConnectionError(defaultMessage: String?) {
            notifyNoConnectionError(defaultMessage)
        }

    }

    fun loadGameDates(month: String, tids: String?, sids: String?) {
        val request = NLSGameDatesRequest(month)
        request.setTids(tids)
        request.setSids(sids)
        NLVolley.getRequestQueue().add(BaseNLServiceRequest(request, mListener, mListener))
    }
}
