/*
 * Fetches Solr term suggestions and passes them to a SolrTermPassiveView. The criteria-only form
 * uses "nl.feed.solr.terms" as the key. Unlike the other Solr presenters, it carries an extra
 * termsFl argument, which defaults to "name", through every overload. The URL form cancels earlier
 * requests and builds an NLSolrTermRequest. It sets termsFl on that request and queues it. The
 * view then gets the response or an error notice.
 */
package com.garlavo.app.core.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrTermRequest
import com.garlavo.app.core.response.NLSolrTermResponse
import com.garlavo.app.core.ui.passiveview.SolrTermPassiveView

open class SolrTermPresenter(passiveView: SolrTermPassiveView) : BasePresenter<SolrTermPassiveView>(passiveView) {
    /**
     * termsFl comes before solrPath, so positional callers must supply termsFl before they can
     * pass a path.
     */
    fun loadSolrTerm(
            solrCriteria: SolrCriteria,
            termsFl: String = "name",
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        loadSolrTerm("nl.feed.solr.terms",
                solrCriteria,
                termsFl,
                solrPath,
                replaceMap,
                method)
    }

    fun loadSolrTerm(
            nlid: String,
            solrCriteria: SolrCriteria,
            termsFl: String = "name",
            solrPath: String = "",
            replaceMap: MutableMap<String, String>? = null,
            method: Int = Request.Method.GET) {
        // termsFl is not given to parseUrl. It is handed to the URL overload and applied to the
        // request itself.
        loadSolrTerm(SolrUrlHelper.parseUrl(nlid, solrCriteria, solrPath, replaceMap), termsFl, method)
    }

    /**
     * Because termsFl sits between solrUrl and method, a call such as loadSolrTerm(url,
     * Request.Method.GET) does not compile. The method has to be named or follow an explicit
     * termsFl.
     */
    fun loadSolrTerm(
            solrUrl: String,
            termsFl: String = "name",
            method: Int = Request.Method.GET) {

        cancelAllRequest()

        addRequestQueue(NLSolrTermRequest(method, solrUrl, object : BaseRequestListener<NLSolrTermResponse>() {
            override fun onResponse(response: NLSolrTermResponse?) {
                if (response == null) {
                    // A null body is reported as an error with no VolleyError attached.
                    notifyError(null)
                } else {
                    // If mView is null, the terms response is dropped.
                    mView?.onSolrTermLoaded(response)
                }
            }

            override fun onError(error: VolleyError?) {
                notifyError(error)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                notifyNoConnectionError(defaultMessage)
            }

        }).apply {
            // termsFl is set inside apply, after the request is constructed and before
            // addRequestQueue receives it.
            this.termsFl = termsFl
        })
    }
}
