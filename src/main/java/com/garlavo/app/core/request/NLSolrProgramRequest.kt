/*
 * Parses a Solr program search into an NLSolrProgramResponse. The criteria constructors build the
 * URL with SolrUrlHelper from the "nl.feed.solr.program" name and send a GET request, passing the
 * listener as both success and error callback. parseData reads the header, paging numbers and each
 * entry of "response.docs", and hands each entry to parse2NLSProgram. That method copies JSON keys
 * by reflection into same-named NLSProgram fields, renaming keys through KEYS and reformatting
 * runtime and time strings on the way.
 */
package com.garlavo.app.core.request

import android.text.TextUtils
import com.android.volley.Request
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.util.NLSParseUtil
import org.json.JSONObject

/**
 * The solr request for programs
 */
class NLSolrProgramRequest : NLObjRequest<NLSolrProgramResponse> {

    /**
     * Maps API keys to NLSProgram field names; keys not listed here are used as field names
     * unchanged.
     */
    val KEYS = mutableMapOf(
            "pid" to "id",
            "releaseDate" to "releaseDateGMT",
            "runtime" to "runtimeHours",
            "beginDateTime" to "beginDateTimeGMT",
            "endDateTime" to "endDateTimeGMT"
    )

    /**
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(url: String, listener: BaseRequestListener<NLSolrProgramResponse>? =
            null) : this(Request.Method.GET, url, listener)


    /**
     * @param method The request method
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(method: Int, url: String, listener: BaseRequestListener<NLSolrProgramResponse>? =
            null) : super(method, url, listener, listener)

    /**
     * @param nild The nild
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(nild: String, solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrProgramResponse>? = null) : this(
            SolrUrlHelper.parseUrl(nild, solrCriteria), listener)

    /**
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrProgramResponse>? = null) : this(
            "nl.feed.solr.program", solrCriteria, listener)

    /**
     * Parse the data to NLSolrProgramResponse
     *
     * @param data The data
     * @return NLSolrProgramResponse
     */
    override fun parseData(data: String): NLSolrProgramResponse? {
        var docs = arrayListOf<NLCProgram>()
        val jsonData = JSONObject(data)
        // The header is parsed from its JSON text by NLSParseUtil rather than read field by field.
        val header: SolrResponseHeader = NLSParseUtil.parseData(jsonData.optString("responseHeader"),
                SolrResponseHeader::class.java)
        val response = jsonData.optJSONObject("response")
        val programs = if (response != null) response.getJSONArray("docs") else null
        programs?.apply {
            for (i in 0..programs.length() - 1) {
                var game = programs.getJSONObject(i)
                docs.add(parse2NLSProgram(game))
            }
        }
        // start and numFound are Solr's paging values: the offset of the first returned doc and
        // the total match count.
        val start = response.getInt("start")
        val numFound = response.getInt("numFound")
        return NLSolrProgramResponse(start,numFound, header, docs)
    }

    /**
     * Parse the json data to NLCProgram, mapping api keys to field names through KEYS
     *
     * @param data The data
     * @return NLCProgram
     */
    private fun parse2NLSProgram(data: JSONObject): NLCProgram {
        // A fresh NLSProgram is filled per doc, so fields absent from the JSON keep their default
        // values.
        var programs = NLSProgram()
        var keys = KEYS.keys.toList()
        var values = KEYS.values.toList()
        data.keys().forEach {
            var field: String?
            if (keys.contains(it)) {
                field = KEYS[it]
            } else {
                field = it
            }
            // A raw key that equals a mapped field name, such as "id", is skipped, so it can't
            // overwrite the value written from its mapped key, "pid", whatever order the keys come
            // in.
            if (values.contains(it)) {
                return@forEach
            }
            try {
                // Keys with no matching field throw NoSuchFieldException, which is swallowed
                // below, so unknown keys are dropped silently.
                var declaredField = programs.javaClass.getDeclaredField(field);
                declaredField ?: return@forEach
                declaredField.isAccessible = true;
                if (declaredField.genericType.toString() == "class java.lang.String") {
                    when {
                        // runtime in seconds is written as [h:]mm:ss
                        TextUtils.equals(field, "runtimeHours")
                                && data.optInt(it) > 0 -> {
                            // Runtime is taken as seconds: 3725 gives hour 1, minute 62 - 60 = 2,
                            // second 5, so "1:02:05"; 125 gives "02:05" with no hour part.
                            val time = data.optInt(it)
                            val hour = time / 3600;
                            val minute = time / 60 - hour * 60;
                            val second = time % 60;
                            val timeReadable = StringBuilder();
                            if (hour > 0) {
                                timeReadable.append(hour.toString());
                            }
                            val minString: String = if (minute < 10) "0$minute" else minute.toString()
                            val secString: String = if (second < 10) "0$second" else second.toString()
                            if (timeReadable.isNotEmpty()) {
                                timeReadable.append(":");
                            }
                            timeReadable.append(minString);
                            // minString was just appended, so the builder is non-empty here and
                            // ":" is always added before the seconds.
                            timeReadable.append(if (timeReadable.isNotEmpty()) ":" else "");
                            declaredField.set(programs, timeReadable.append(secString).toString());
                        }
                        TextUtils.equals(field, "releaseDateGMT")
                                || TextUtils.equals(field, "beginDateTimeGMT")
                                || TextUtils.equals(field, "endDateTimeGMT") -> {
                            declaredField.set(programs, checkTimeField(data.get(it).toString()))
                        }
                        else -> {
                            // A runtime of 0 or a non-numeric runtime fails the check above,
                            // because optInt gives 0, so it lands here and is stored as its plain
                            // text.
                            declaredField.set(programs, data.get(it).toString())
                        }
                    }
                } else {
                    // A non-String field takes the raw JSON value; a type mismatch throws, and the
                    // catch below prints it and skips only this key.
                    declaredField.set(programs, data.get(it))
                }
            } catch (e: NoSuchFieldException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var program = NLCProgram(programs)
        program.setCustomParams(data)
        return program
    }

    /**
     * Replace "Z" by ".000" in a time that ends with "Z"
     *
     * @param time The time
     * @return String
     */
    private fun checkTimeField(time: String): String {
        // Only a trailing "Z" triggers the change: "12:00:00Z" becomes "12:00:00.000".
        return if (time.endsWith("Z")) {
            time.replace("Z", ".000")
        } else {
            time
        }
    }
}
