/*
 * Builds a "/video/" + seoName request that is not sent by POST and has no parameter map, then
 * parses the reply in two passes into NLSProgramDetailsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * Request information about video program from service.
 */
public class NLSVideoDetailRequest extends NLSAbsRequest<NLSProgramDetailsResponse> {

    private String seoName;

    public NLSVideoDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public String getMethodName() {
        return "/video/" + seoName;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null rather than an empty map; the only field, seoName, goes into the method
        // path instead.
        return null;
    }

    public String getSeoName() {
        return seoName;
    }

    @Override
    public String toString() {
        return "NLSVideoDetailRequest{" +
                "seoName='" + seoName + '\'' +
                '}';
    }

    @Override
    public NLSProgramDetailsResponse parseResponse(String response) throws ParserException {
        // The generic parse builds the response object first, then parseDetail reads the same raw
        // string again on that object, so the two steps must stay in this order.
        NLSProgramDetailsResponse detailsResponse = NLSParseUtil.parseData(response, NLSProgramDetailsResponse.class);
        detailsResponse.parseDetail(response);
        return detailsResponse;
    }

    @Override
    public String getCode() {
        return "70048";
    }
}
