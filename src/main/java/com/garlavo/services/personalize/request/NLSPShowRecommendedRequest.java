/*
 * Reuses the parameter building of NLSPDeleteUserRecordRequest for one id, which it wraps in a
 * single-element array, and changes only the code and the method, "/recommended/show".
 */
package com.garlavo.services.personalize.request;

public class NLSPShowRecommendedRequest extends NLSPDeleteUserRecordRequest {

    public NLSPShowRecommendedRequest(String type, String id) {
        super(type, new String[] { id });
    }

    @Override
    public String getCode() {
        return "70073";
    }

    @Override
    public String getMethodName() {
        return "/recommended/show";
    }

}
