/*
 * Requests game data from Solr and hands it to a SolrGamePresenter's passive view. Three overloads
 * narrow down to a URL. The criteria-only form supplies "nl.feed.solr.game". The key form calls
 * SolrUrlHelper.parseUrl. The URL form queues an NLSolrGameRequest after cancelAllRequest. The
 * anonymous listener splits the outcome into a loaded response, a general error, or a
 * no-connection message.
 */
package com.garlavo.app.core.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrGameRequest
import com.garlavo.app.core.response.NLSolrGameResponse
import com.garlavo.app.core.ui.passiveview.SolrGamePassiveView

open class SolrGamePresenter(passiveView: SolrGamePassiveView) : BasePresenter<SolrGamePassiveView>(passiveView) {
    fun loadSolrGame(
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrGame("nl.feed.solr.game",
                solrCriteria,
                solrPath,
                replaceMap,
                method)
    }

    fun loadSolrGame(
            nlid: String,
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        // The caller's key is used in place of the default "nl.feed.solr.game". Every other
        // argument passes through unchanged.
        loadSolrGame(SolrUrlHelper.parseUrl(nlid, solrCriteria, solrPath, replaceMap), method)
    }

    fun loadSolrGame(solrUrl: String,
                     method: Int = Request.Method.GET) {
        // Cancellation happens before queuing on every call, including repeated calls with the
        // same URL.
        cancelAllRequest()

        addRequestQueue(NLSolrGameRequest(method, solrUrl, object : BaseRequestListener<NLSolrGameResponse>() {
            override fun onResponse(response: NLSolrGameResponse?) {
                if (response == null) {
                    // A null response reaches the view as an error carrying a null VolleyError,
                    // not as a loaded result.
                    notifyError(null)
                } else {
                    // Delivery depends on mView still being set. If it is null, the game response
                    // is dropped.
                    mView?.onSolrGameLoaded(response)
                }
            }

            override fun onError(error: VolleyError?) {
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                // The default message is forwarded as is and may be null.
                notifyNoConnectionError(defaultMessage)
            }
        }))
    }
}
