/*
 * Fetches the scoreboard feed and parses the body into an NLSScoreboardResponse through
 * CommonParser. The request uses GET with the configured scoreboard URL, or a method and URL the
 * caller supplies.
 */
package com.garlavo.app.core.request

import com.android.volley.Response
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.common.parser.CommonParser
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.engine.application.manager.ConfigurationManager

class NLSScoreboardRequest : NLObjRequest<NLSScoreboardResponse> {

    /**
     * One listener serves as both the success and the error callback; a null listener leaves both
     * unset.
     */
    constructor(listener: BaseRequestListener<NLSScoreboardResponse>? = null) : super(Method.GET, Companion.url,
            listener as Response.Listener<NLSScoreboardResponse>?,
            listener as Response.ErrorListener?)

    constructor(method: Int, url: String, listener: BaseRequestListener<NLSScoreboardResponse>? = null) : super(method, url,
            listener as Response.Listener<NLSScoreboardResponse>?,
            listener as Response.ErrorListener?)

    override fun parseData(data: String?): NLSScoreboardResponse {
        return CommonParser.parse(data, NLSScoreboardResponse::class.java) as NLSScoreboardResponse
    }

    private companion object {
        /**
         * Read from configuration on every access, so requests built later see a changed value;
         * the result may be null.
         */
        val url: String?
            get() = ConfigurationManager.NLConfigurations.getUrl("nl.feed.scoreboard")
    }
}
