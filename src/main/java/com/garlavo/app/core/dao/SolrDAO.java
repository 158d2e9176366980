/*
 * Queues Solr program and category lookups. Each lookup is built either from a ready URL, whose
 * response is parsed straight into the matching result class, or from a SolrCriteria passed to a
 * dedicated request type. destroy cancels everything this DAO has queued.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.SolrCriteria;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.app.core.request.SolrCategoryRequest;
import com.garlavo.app.core.request.SolrProgramRequest;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;

@Deprecated
public class SolrDAO extends BaseDAO {

    @Deprecated
    public void loadProgram(String url, VolleyListener<SolrResult.SolrProgramResult> listener) {
        // The URL is used as given, and the response is parsed into SolrProgramResult through the
        // class passed here.
        addRequestQueue(new NLParsableObjRequest<SolrResult.SolrProgramResult>(url, SolrResult.SolrProgramResult.class, listener, listener));
    }

    @Deprecated
    public void loadProgram(SolrCriteria criteria, VolleyListener<SolrResult.SolrProgramResult> listener) {
        // Here the request is built from the criteria by SolrProgramRequest, not from a URL.
        addRequestQueue(new SolrProgramRequest(criteria, listener, listener));
    }

    @Deprecated
    public void loadCategory(String url, VolleyListener<SolrResult.SolrCategoryResult> listener) {
        addRequestQueue(new NLParsableObjRequest<SolrResult.SolrCategoryResult>(url, SolrResult.SolrCategoryResult.class, listener, listener));
    }

    @Deprecated
    public void loadCategory(SolrCriteria criteria, VolleyListener<SolrResult.SolrCategoryResult> listener) {
        addRequestQueue(new SolrCategoryRequest(criteria, listener, listener));
    }

    @Deprecated
    public void destroy() {
        cancelAllRequest();
    }
}
