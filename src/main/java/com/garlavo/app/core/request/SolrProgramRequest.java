/*
 * Builds a request for the program search feed. The configured nl.feed.solr.program URL gets the
 * criteria's request parameters appended, and the parent request class parses the reply into a
 * SolrResult.SolrProgramResult.
 */
package com.garlavo.app.core.request;

import com.android.volley.Response;
import com.garlavo.app.core.bean.SolrCriteria;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

@Deprecated
public class SolrProgramRequest extends NLParsableObjRequest<SolrResult.SolrProgramResult> {
    //////////////////////////////Constructors/////////////////////////////////////////////

    public SolrProgramRequest(SolrCriteria criteria,
                               Response.Listener<SolrResult.SolrProgramResult> listener,
                               Response.ErrorListener errorListener) {
        // The URL string is built once here, so changing the criteria after construction does not
        // alter this request.
        super(getFeedUrl(criteria), SolrResult.SolrProgramResult.class, listener, errorListener);
    }

    /////////////////////////////Private Methods/////////////////////////////////////////

    private static String getFeedUrl(SolrCriteria criteria) {
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.program");
        return BaseNLServiceRequest.appendParams(url, criteria.getRequestParams());

    }

}
