/*
 * Requests a Solr EPG search and turns the JSON reply into an NLSolrEpgResponse. Constructors
 * resolve a URL from a config key and criteria, or take one directly, and chain to a
 * method-and-URL form that uses GET by default. parseData reads the header, the paging numbers and
 * each entry in response.docs. parse2NLCChannelEpg renames feed keys through KEYS, fills a
 * ChannelEpg, and wraps it with the channel's SEO name and id.
 */
package com.garlavo.app.core.request

import com.android.volley.Response
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.app.core.response.NLSolrEpgResponse
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.util.NLSParseUtil
import org.json.JSONArray
import org.json.JSONObject

class NLSolrEpgRequest : NLObjRequest<NLSolrEpgResponse> {

    /**
     * Maps feed keys to the short names the when branch matches; for example, the feed key
     * "startTime" becomes "su" and is stored as the UTC start time.
     */
    val KEYS: Map<String, String> = mutableMapOf(
            "channelId" to "channelId",
            "seoName" to "channelSeoName",
            "episodeDesc" to "ed",
            "startTime" to "su",
            "startTimeLocal" to "sl",
            "episodeTitle" to "e",
            "duration" to "d",
            "channelMasterImage" to "channelImg"
    )

    constructor(nild: String, solrCriteria: SolrCriteria, listener: BaseRequestListener<NLSolrEpgResponse>? = null) :
            this(url = SolrUrlHelper.parseUrl(nild, solrCriteria), listener = listener)

    constructor(solrCriteria: SolrCriteria, listener: BaseRequestListener<NLSolrEpgResponse>? = null) :
            this("nl.feed.solr.epg", solrCriteria, listener)

    constructor(url: String, listener: BaseRequestListener<NLSolrEpgResponse>? = null) :
            this(Method.GET, url, listener)

    constructor(method: Int, url: String, listener: BaseRequestListener<NLSolrEpgResponse>? = null) :
            super(method, url, listener as Response.Listener<NLSolrEpgResponse>?, listener as Response.ErrorListener?)

    override fun parseData(data: String?): NLSolrEpgResponse? {
        val list = mutableListOf<NLCChannelEpg>()
        val jsonObject = JSONObject(data)
        val responseHeader = NLSParseUtil.parseData(jsonObject.optString("responseHeader"),
                SolrResponseHeader::class.java)
        val response: JSONObject? = jsonObject.optJSONObject("response")
        val docs: JSONArray? = if (response != null) response.optJSONArray("docs") else null
        // A missing response or docs array leaves the list empty.
        if (docs != null) {
            for (i in 0 until docs.length()) {
                val doc = docs.getJSONObject(i)
                val epg = parse2NLCChannelEpg(doc)
                list.add(epg)
            }
        }

        // As in the category request, a missing response object or paging key throws here.
        val start = response!!.getInt("start")
        val numFound = response.getInt("numFound")

        return NLSolrEpgResponse(start, numFound, responseHeader, list)
    }

    private fun parse2NLCChannelEpg(data: JSONObject): NLCChannelEpg {
        val epg = ChannelEpg()
        val keys = KEYS.keys.toList()
        val values = KEYS.values.toList()
        val it = data.keys()
        var key: String
        var item: String?
        lateinit var channelEpgSeoName: String
        var channelId: String? = null
        while (it.hasNext()) {
            key = it.next()
            item = if (keys.contains(key)) KEYS[key] else key
            // Raw keys equal to a mapped name, such as "ed", are skipped; "channelId" maps to
            // itself, so it is kept as a feed key.
            if (!keys.contains(key) && values.contains(key)) continue
            // Keys with no branch are ignored. Duration uses integer division, so 5430 seconds
            // gives 90 minutes, and getInt throws if d cannot be read as a number.
            when (item) {
                "channelImg" -> epg.setChannelImg(data[key].toString())
                "ed" -> epg.descriptionDetails = data[key].toString()
                "sl" -> epg.setStartTimeLocal(checkTimeField(data[key].toString()))
                "su" -> epg.setStartTimeUTC(checkTimeField(data[key].toString()))
                // duration is converted from seconds to minutes
                "d" -> epg.setDuration(data.getInt(key) / 60)
                "e" -> epg.description = data[key].toString()
                "channelId" -> channelId = data[key].toString()
                "channelSeoName" -> channelEpgSeoName = data[key].toString()
            }
        }
        // A missing channelId becomes an empty string.
        return NLCChannelEpg(channelEpgSeoName, epg, channelId ?: "")
    }

    /**
     * Replaces "Z" with ".000" in timestamps that end with "Z".
     */
    private fun checkTimeField(time: String): String {
        // For example, "10:00:00Z" becomes "10:00:00.000"; every Z in the string is replaced, not
        // only the last one.
        return if (time.endsWith("Z")) time.replace("Z", ".000") else time
    }
}
