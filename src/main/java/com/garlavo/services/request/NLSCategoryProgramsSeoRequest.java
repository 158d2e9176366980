/*
 * Addresses a category by SEO name in the path, with a null id so no id parameter is sent.
 */
package com.garlavo.services.request;

public class NLSCategoryProgramsSeoRequest extends NLSCategoryProgramsRequest {

    public NLSCategoryProgramsSeoRequest(String seoName) {
        super(null);
        setSeoName(seoName);
    }

}
