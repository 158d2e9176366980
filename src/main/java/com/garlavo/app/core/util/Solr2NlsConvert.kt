/*
 * Builds a category-programs response from a Solr program response by converting each program with
 * getNLSProgram, keeping their order.
 */
package com.garlavo.app.core.util

import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.services.response.NLSCategoryProgramsResponse

fun convertSolr2NLSProgramResponse(solrResponse : NLSolrProgramResponse) : NLSCategoryProgramsResponse{
    // Reflective newInstance needs an accessible no-argument constructor.
    val response = NLSCategoryProgramsResponse::class.java.newInstance()
    // The programs field is filled in through reflection.
    val field = NLSCategoryProgramsResponse::class.java.getDeclaredField("programs").apply {
        isAccessible = true
    }
    field.set(response, solrResponse.programs.map { it.getNLSProgram() })
    return response
}
