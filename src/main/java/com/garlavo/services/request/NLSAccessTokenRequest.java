/*
 * Access-token request on the app base: it sends no parameters of its own, posts to the secure
 * access-token method and parses the JSON reply into an access-token response.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSAccessTokenRequest extends NLSAbsAppRequest<NLSAccessTokenResponse> {

    @Override
    public String getMethodName() {
        return "/secure/accesstoken";
    }

    @Override
    public String getCode() {
        return "70001";
    }

    @Override
    public NLSAccessTokenResponse parseResponse(String json) throws ParserException {
        return NLSParseUtil.parseData(json, NLSAccessTokenResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Null tells the base to add no defaults, leaving only the app base's format parameter.
        return null;
    }
}
