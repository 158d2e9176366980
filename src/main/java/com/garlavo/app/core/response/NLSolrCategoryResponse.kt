/*
 * Data class for a Solr category reply: the start and numFound values, the response header and the
 * category list.
 */
package com.garlavo.app.core.response

import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.services.NLSResponse

data class NLSolrCategoryResponse(
    val start: Int,
    val numFound: Int,
    val solrResponseHeader: SolrResponseHeader,
    val categories: List<NLCCategory>
) : NLSResponse()
