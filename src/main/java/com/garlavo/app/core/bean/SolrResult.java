/*
 * Deprecated search result wrapper carrying the response header. The nested program and category
 * subclasses add the typed response and, unlike the base class, implement
 * CommonParser.IJSONObject, so only they are marked for the JSON parser.
 */
package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

@Deprecated
public class SolrResult implements Serializable {
    private static final long serialVersionUID = 630908732036068444L;
    private SolrResponseHeader responseHeader;

    public SolrResponseHeader getResponseHeader() {
        return responseHeader;
    }


    public static class SolrProgramResult extends SolrResult implements CommonParser.IJSONObject {
        private static final long serialVersionUID = -3743386089597878387L;
        private SolrResponse.SolrProgramResponse response;

        public SolrResponse.SolrProgramResponse getResponse() {
            return response;
        }
    }

    public static class SolrCategoryResult extends SolrResult implements CommonParser.IJSONObject {
        private static final long serialVersionUID = -2316052708751916891L;
        private SolrResponse.SolrCategoryResponse response;

        public SolrResponse.SolrCategoryResponse getResponse() {
            return response;
        }
    }

}
