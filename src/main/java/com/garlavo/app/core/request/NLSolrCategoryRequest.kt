/*
 * Requests a Solr category search and turns the JSON reply into an NLSolrCategoryResponse. The URL
 * comes from a config key plus search criteria, an explicit URL, or a method and URL; every
 * constructor chains to the last one, with GET by default. parseData reads the header, the paging
 * numbers start and numFound, and each entry in response.docs. parse2NLSCategory copies each entry
 * by reflection into an NLSCategory and wraps it in an NLCCategory.
 */
package com.garlavo.app.core.request

import com.android.volley.Response
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.util.NLSParseUtil
import org.json.JSONArray
import org.json.JSONObject

class NLSolrCategoryRequest : NLObjRequest<NLSolrCategoryResponse> {

    /**
     * Maps feed keys to field names: a feed "catId" fills the field id, and a feed key "id" is
     * dropped so it cannot overwrite that field.
     */
    val KEYS: Map<String, String> = mutableMapOf(
            "catId" to "id"
    )

    constructor(nild: String, solrCriteria: SolrCriteria, listener: BaseRequestListener<NLSolrCategoryResponse>? = null) :
            this(url = SolrUrlHelper.parseUrl(nild, solrCriteria), listener = listener)

    constructor(solrCriteria: SolrCriteria, listener: BaseRequestListener<NLSolrCategoryResponse>? = null) :
            this("nl.feed.solr.category", solrCriteria, listener)

    constructor(url: String, listener: BaseRequestListener<NLSolrCategoryResponse>? = null) :
            this(Method.GET, url, listener)

    constructor(method: Int, url: String, listener: BaseRequestListener<NLSolrCategoryResponse>? = null) :
            super(method, url, listener as Response.Listener<NLSolrCategoryResponse>?, listener as Response.ErrorListener?)

    override fun parseData(data: String?): NLSolrCategoryResponse? {

        val list = mutableListOf<NLCCategory>()
        // Malformed JSON throws JSONException out of parseData.
        val jsonObject = JSONObject(data)
        val responseHeader = NLSParseUtil.parseData(jsonObject.optString("responseHeader"),
                SolrResponseHeader::class.java)
        val response: JSONObject? = jsonObject.optJSONObject("response")
        // A missing response or docs array yields an empty list rather than an error.
        val docs: JSONArray? = if (response != null) response.optJSONArray("docs") else null
        if (docs != null) {
            for (i in 0 until docs.length()) {
                val doc = docs.getJSONObject(i)
                val category = parse2NLSCategory(doc)
                list.add(category)
            }
        }

        // start and numFound are required: without a response object this throws, and a missing
        // key throws JSONException.
        val start = response!!.getInt("start")
        val numFound = response.getInt("numFound")

        return NLSolrCategoryResponse(start, numFound, responseHeader, list)
    }

    /**
     * Copies each JSON value into the NLSCategory field of the same name via reflection.
     * Keys listed in [KEYS] are mapped to their field name; keys equal to a mapped field name are skipped.
     */
    private fun parse2NLSCategory(data: JSONObject): NLCCategory {
        val category = NLSCategory()
        val keys = KEYS.keys.toList()
        val values = KEYS.values.toList()
        val it = data.keys()
        var key: String
        var item: String?
        while (it.hasNext()) {
            key = it.next()
            item = if (keys.contains(key)) KEYS[key] else key
            if (values.contains(key)) continue
            try {
                // getDeclaredField sees only fields declared on NLSCategory itself; a key with no
                // such field raises NoSuchFieldException, which is ignored below.
                val field = category.javaClass.getDeclaredField(item) ?: continue
                field.isAccessible = true
                // String fields get the value's text, so a number 42 is stored as "42". Other
                // fields get the raw JSON value, and a type mismatch is caught and printed.
                if (field.genericType.toString() == "class java.lang.String") {
                    field.set(category, data[key].toString())
                } else {
                    field.set(category, data[key])
                }
            } catch (ignore: NoSuchFieldException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val nlcCategory = NLCCategory(category)
        // The whole source document is handed over as well, not just the fields copied above.
        nlcCategory.setCustomParams(data)
        return nlcCategory
    }
}
