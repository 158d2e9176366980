/*
 * Loads Solr program data and reports it to a SolrProgramPassiveView. The first overload fixes the
 * key "nl.feed.solr.program". The second resolves a key and criteria to a URL through
 * SolrUrlHelper.parseUrl. The third sends that URL as an NLSolrProgramRequest. That last step
 * cancels earlier requests through cancelAllRequest before queuing. The listener then reports a
 * response, an error or a lost connection.
 */
package com.garlavo.app.core.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrProgramRequest
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.app.core.ui.passiveview.SolrProgramPassiveView

open class SolrProgramPresenter(passiveView: SolrProgramPassiveView) : BasePresenter<SolrProgramPassiveView>(passiveView) {
    fun loadSolrProgram(
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrProgram("nl.feed.solr.program",
                solrCriteria,
                solrPath,
                replaceMap,
                method)
    }

    fun loadSolrProgram(
            nlid: String,
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        // parseUrl receives the path and replacement map unchanged. A null replaceMap is passed
        // along as null.
        loadSolrProgram(SolrUrlHelper.parseUrl(nlid, solrCriteria, solrPath, replaceMap), method)
    }

    fun loadSolrProgram(
            solrUrl: String,
            method: Int = Request.Method.GET) {

        // The order is fixed: cancel first, then add the new request.
        cancelAllRequest()

        addRequestQueue(NLSolrProgramRequest(method, solrUrl, object : BaseRequestListener<NLSolrProgramResponse>() {
            override fun onResponse(response: NLSolrProgramResponse?) {
                if (response == null) {
                    // Both a failed request and a null parsed body end in notifyError. The view
                    // can tell them apart only by whether the error is null.
                    notifyError(null)
                } else {
                    // With no view attached, the safe call skips onSolrProgramLoaded and the
                    // response is lost.
                    mView?.onSolrProgramLoaded(response)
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
