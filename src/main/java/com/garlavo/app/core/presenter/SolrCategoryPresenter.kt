/*
 * Fetches a Solr category feed with Volley and passes the parsed result to a
 * SolrCategoryPassiveView. Each overload fills in what the next one needs. Criteria alone gets the
 * feed key "nl.feed.solr.category". The keyed form builds a URL with SolrUrlHelper.parseUrl. The
 * URL form calls cancelAllRequest and then queues a single NLSolrCategoryRequest, whose listener
 * reports to the view or to the base presenter's notify methods.
 */
package com.garlavo.app.core.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrCategoryRequest
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.ui.passiveview.SolrCategoryPassiveView

class SolrCategoryPresenter(var passiveView: SolrCategoryPassiveView) : BasePresenter<SolrCategoryPassiveView>(passiveView) {
    fun loadSolrCategory(
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrCategory("nl.feed.solr.category",
                solrCriteria,
                solrPath,
                replaceMap,
                method)
    }

    fun loadSolrCategory(
            nlid: String,
            solrCriteria: SolrCriteria,
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrCategory(SolrUrlHelper.parseUrl(nlid, solrCriteria, solrPath, replaceMap), method)
    }

    /**
     * Callers that already have a full URL can start here and skip parseUrl. The method defaults
     * to Volley's GET.
     */
    fun loadSolrCategory(
            solrUrl: String,
            method: Int = Request.Method.GET) {

        // This runs before the new request is queued, never after it.
        cancelAllRequest()

        addRequestQueue(NLSolrCategoryRequest(method, solrUrl, object : BaseRequestListener<NLSolrCategoryResponse>() {
            override fun onResponse(response: NLSolrCategoryResponse?) {
                if (response == null) {
                    // A null parsed response goes down the error path with no VolleyError, so
                    // onSolrCategoryLoaded is only ever called with a non-null response.
                    notifyError(null)
                } else {
                    // If mView is null when the reply arrives, the safe call drops the response
                    // and nothing else is notified.
                    mView?.onSolrCategoryLoaded(response)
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
