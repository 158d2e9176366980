/*
 * Polls the scoreboard on a configurable interval and passes each result to its passive view,
 * which ScoreboardManager supplies. load starts the cycle with startRefresh(true). Each tick runs
 * refreshCallback, which puts a new NLSScoreboardRequest bound to the shared listener on the
 * queue.
 */
package com.garlavo.app.core.presenter

import androidx.lifecycle.Lifecycle
import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.NLSScoreboardRequest
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.ScoreboardPassive
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.toolkit.util.ParseUtil

class ScoreboardPresenter(lifecycle: Lifecycle? = null, passiveView: ScoreboardPassive? = null) :
    BasePresenter<ScoreboardPassive>(lifecycle, passiveView) {

    companion object {
        /**
         * One minute, passed to ParseUtil.parseInt as the default for the scoreboard interval
         * setting.
         */
        private const val DEFAULT_INTERVAL_SEC = 60
    }

    override fun getIntervalSecs(): Int {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "scoreboard"),
            DEFAULT_INTERVAL_SEC)
    }

    override fun refreshCallback() {
        val request = NLSScoreboardRequest(mListener)
        NLVolley.getRequestQueue().add(request)
    }

    fun load() {
        startRefresh(true)
    }

    private val mListener = object : BaseRequestListener<NLSScoreboardResponse>() {
        // Each outcome calls startRefresh(false) before notifying, so the refresh restarts the
        // same way on failure as on success. A null response is reported as a ParseError.
        override fun onResponse(response: NLSScoreboardResponse?) {
            startRefresh(false)
            if (response == null) {
                notifyError(ParseError())
            } else {
                mView?.onScoreboardLoaded(response)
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
}
