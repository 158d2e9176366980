/*
 * Receives CommonParser's JSON result for TeamSportsRequest: public sports and teams lists that
 * start as null, in a Serializable object.
 */
package com.garlavo.app.core.response

import com.garlavo.common.parser.CommonParser
import com.garlavo.services.bean.NLSSport
import com.garlavo.services.bean.NLSTeam
import java.io.Serializable

class TeamSportsResponse : Serializable, CommonParser.IJSONObject {

    @JvmField
    var sports: List<@JvmSuppressWildcards NLSSport>? = null

    @JvmField
    var teams: List<@JvmSuppressWildcards NLSTeam>? = null

}
