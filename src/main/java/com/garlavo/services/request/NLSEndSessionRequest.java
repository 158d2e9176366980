/*
 * Builds the logout request to the service path. It extends the app request base rather than the
 * plain one and maps the reply onto the response class with the shared parse utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSEndSessionRequest extends NLSAbsAppRequest<NLSEndSessionResponse> {

    @Override
    public String getCode() {
        return "70016";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null rather than an empty map; this request sends no parameters of its own.
        return null;
    }

    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    @Override
    public NLSEndSessionResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSEndSessionResponse.class);
    }
}
