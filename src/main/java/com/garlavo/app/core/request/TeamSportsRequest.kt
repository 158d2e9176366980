/*
 * Fetches the URL configured for an nlid and parses the returned text into a TeamSportsResponse
 * with CommonParser. One listener fills both listener arguments of the superclass constructor.
 */
package com.garlavo.app.core.request

import com.android.volley.ParseError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.response.TeamSportsResponse
import com.garlavo.common.parser.CommonParser
import com.garlavo.common.parser.exception.ParserException
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.engine.application.manager.ConfigurationManager

class TeamSportsRequest :
    NLObjRequest<TeamSportsResponse> {
    constructor(
        nlid: String,
        listener: BaseRequestListener<TeamSportsResponse>
    ) : super(
        ConfigurationManager.NLConfigurations.getUrl(nlid),
        listener,
        listener
    )

    @Throws(ParseError::class)
    override fun parseData(data: String): TeamSportsResponse {
        try {
            return CommonParser.parseJson(data, TeamSportsResponse::class.java)
        } catch (e: ParserException) {
            throw ParseError(e)
        }
    }
}
