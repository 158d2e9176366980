/*
 * Loads an EPG feed from Solr and sends it to a SolrEpgPassiveView. A call with only criteria uses
 * the key "nl.feed.solr.epg". A call with a key first turns the key, criteria, optional path and
 * replacement map into a URL. The URL form does the work: it runs cancelAllRequest and then queues
 * one NLSolrEpgRequest. Success, failure and lost connection each reach the view through a
 * separate callback.
 */
package com.garlavo.app.core.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrEpgRequest
import com.garlavo.app.core.response.NLSolrEpgResponse
import com.garlavo.app.core.ui.passiveview.SolrEpgPassiveView

open class SolrEpgPresenter(passiveView: SolrEpgPassiveView) : BasePresenter<SolrEpgPassiveView>(passiveView) {
    fun loadSolrEpg(
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrEpg("nl.feed.solr.epg",
                solrCriteria,
                solrPath,
                replaceMap,
                method)
    }

    fun loadSolrEpg(
            nlid: String,
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        // solrPath defaults to an empty string and replaceMap to null, so the simplest call passes
        // only nlid and criteria to parseUrl.
        loadSolrEpg(SolrUrlHelper.parseUrl(nlid, solrCriteria, solrPath, replaceMap), method)
    }

    fun loadSolrEpg(
            solrUrl: String,
            method: Int = Request.Method.GET) {

        // The cancel call comes first so that the request queued below is added after it.
        cancelAllRequest()

        addRequestQueue(NLSolrEpgRequest(method, solrUrl, object : BaseRequestListener<NLSolrEpgResponse>() {
            override fun onResponse(response: NLSolrEpgResponse?) {
                if (response == null) {
                    // An empty reply is treated like a failure, with null in place of a
                    // VolleyError.
                    notifyError(null)
                } else {
                    // A missing view means the loaded EPG data is discarded without notice.
                    mView?.onSolrEpgLoaded(response)
                }
            }

            override fun onError(error: VolleyError?) {
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                notifyNoConnectionError(defaultMessage)
            }
        }))
    }
}
