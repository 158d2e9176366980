/*
 * Data class for a Solr EPG reply: the start and numFound values, its response header and the
 * channel EPG list.
 */
package com.garlavo.app.core.response

import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.services.NLSResponse

data class NLSolrEpgResponse(
    val start: Int,
    val numFound: Int,
    val solrResponseHeader: SolrResponseHeader,
    val epgs: List<NLCChannelEpg>
) : NLSResponse()
