/*
 * Holds a Solr game reply as parsed: start, numFound, the response header and the list of games.
 */
package com.garlavo.app.core.response

import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.services.NLSResponse

data class NLSolrGameResponse(
    val start: Int,
    val numFound: Int,
    val solrResponseHeader: SolrResponseHeader,
    val games: List<NLCGame>
) : NLSResponse()
