/*
 * Deprecated DAO that builds a Solr program, category or game request from a SolrCriteria and a
 * listener, then passes it to the inherited addRequestQueue. Each request kind has two overloads,
 * one of which takes an extra nild string first. destroy cancels requests through the inherited
 * cancelAllRequest.
 */
package com.garlavo.app.core.dao

import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.request.NLSolrCategoryRequest
import com.garlavo.app.core.request.NLSolrGameRequest
import com.garlavo.app.core.request.NLSolrProgramRequest
import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.response.NLSolrGameResponse
import com.garlavo.app.core.response.NLSolrProgramResponse

@Deprecated("")
class NLSolrDAO : BaseDAO() {

    /**
     * Only the program loads accept a null listener. The category and game loads require one.
     */
    fun loadProgram(nild: String, solrCriteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrProgramResponse>?) {
        addRequestQueue(NLSolrProgramRequest(nild, solrCriteria, volleyListener))
    }

    fun loadProgram(solrCriteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrProgramResponse>?) {
        addRequestQueue(NLSolrProgramRequest(solrCriteria, volleyListener))
    }

    fun loadCategory(nild: String, solrCriteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrCategoryResponse>) {
        addRequestQueue(NLSolrCategoryRequest(nild, solrCriteria, volleyListener))
    }

    fun loadCategory(criteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrCategoryResponse>) {
        addRequestQueue(NLSolrCategoryRequest(criteria, volleyListener))
    }

    fun loadGame(criteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrGameResponse>) {
        addRequestQueue(NLSolrGameRequest(criteria, volleyListener))
    }

    fun loadGame(nild: String, criteria: SolrCriteria, volleyListener: BaseRequestListener<NLSolrGameResponse>) {
        addRequestQueue(NLSolrGameRequest(nild, criteria, volleyListener))
    }

    /**
     * This delegates to cancelAllRequest. Requests added later through the same instance are not
     * covered by this call.
     */
    fun destroy() {
        cancelAllRequest()
    }
}
