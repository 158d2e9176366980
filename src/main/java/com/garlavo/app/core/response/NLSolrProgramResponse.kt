/*
 * Data class for a Solr program reply: the start and numFound values, the response header and the
 * program list.
 */
package com.garlavo.app.core.response

import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.services.NLSResponse

data class NLSolrProgramResponse(
    val start: Int,
    val numFound: Int,
    val solrResponseHeader: SolrResponseHeader,
    val programs: List<NLCProgram>
) : NLSResponse()
