package com.garlavo.app.core.request

import com.android.volley.Request
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.app.core.response.NLSolrTermResponse
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.util.NLSParseUtil
import org.json.JSONObject

/**
 * Request to get some particular field value
 */
class NLSolrTermRequest : NLObjRequest<NLSolrTermResponse> {

    // The field whose terms are read from the response
    var termsFl: String = "name"

    /**
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(url: String, listener: BaseRequestListener<NLSolrTermResponse>? =
            null) : this(Request.Method.GET, url, listener)


    /**
     * @param method The request method
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(method: Int, url: String, listener: BaseRequestListener<NLSolrTermResponse>? =
            null) : super(method, url, listener, listener)

    /**
     * @param nild The nild
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(nild: String, solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrTermResponse>? = null) : this(
            SolrUrlHelper.parseUrl(nild, solrCriteria), listener)

    /**
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrTermResponse>? = null) : this(
            "nl.feed.solr.terms", solrCriteria, listener)

    /**
     * Parse the data to NLSolrTermResponse
     *
     * @param data The data
     * @return NLSolrTermResponse
     */
    override fun parseData(data: String): NLSolrTermResponse? {
        // Collects the term names under terms.<termsFl>. The counts paired with them are not read.
        val values = arrayListOf<String>()
        val jsonData = JSONObject(data)
        val header: SolrResponseHeader = NLSParseUtil.parseData(jsonData.optString("responseHeader"),
                SolrResponseHeader::class.java)
        // With no "terms" object, the result has an empty list instead of failing.
        val response = jsonData.optJSONObject("terms")
        // getJSONObject throws if "terms" lacks the termsFl entry or it is not an object. An
        // array-shaped terms list therefore fails here.
        val docs = if (response != null) response.getJSONObject(termsFl) else null
        docs?.apply {
            // Only the keys are kept, in the order JSONObject iterates them, which need not match
            // the response order.
            for (key in docs.keys()){
                values.add(key.toString())
            }
        }
        return NLSolrTermResponse(header,values)
    }
}
