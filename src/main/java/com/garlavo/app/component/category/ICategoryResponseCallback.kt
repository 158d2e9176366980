/*
 * Callbacks for category loading results (an error, sub-categories and category programs), each
 * overloaded for Solr and services response types, with empty defaults so implementers override
 * only what they use.
 */
package com.garlavo.app.component.category

import com.garlavo.app.core.response.NLSolrCategoryResponse
import com.garlavo.app.core.response.NLSolrProgramResponse
import com.garlavo.services.response.NLSCategoryProgramsResponse

interface ICategoryResponseCallback {
    fun onError() {}
    fun onSubCategoryLoaded(response: NLSolrCategoryResponse) {}
    fun onSubCategoryLoaded(response: NLSCategoryProgramsResponse) {}
    fun onCategoryProgramsLoaded(response: NLSolrProgramResponse) {}
    fun onCategoryProgramsLoaded(response: NLSCategoryProgramsResponse) {}
}
