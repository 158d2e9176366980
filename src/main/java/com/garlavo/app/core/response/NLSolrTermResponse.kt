/*
 * Carries a Solr terms reply: its response header and the matched name strings.
 */
package com.garlavo.app.core.response

import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.services.NLSResponse

data class NLSolrTermResponse(
    val solrResponseHeader: SolrResponseHeader,
    val names: List<String>
) : NLSResponse()
