/*
 * Builds the "/sendactivation" request for one username, given at construction and never changed,
 * and parses the reply into NLSSendActivationEmailResponse through NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSendActivationEmailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Send activation email to user.
 */
public class NLSSendActivationEmailRequest extends NLSAbsRequest<NLSSendActivationEmailResponse> {

    private String username;

    public NLSSendActivationEmailRequest(String username) {
        this.username = username;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The username is put in without an empty check, so the key is present even when the value
        // passed to the constructor was null or empty.
        params.put("username", username);
        return params;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "NLSSendActivationEmailRequest{" +
                "username='" + username + '\'' +
                '}';
    }

    @Override
    public NLSSendActivationEmailResponse parseResponse(String response) throws ParserException {
        // Hands the raw response string and the target class to NLSParseUtil.parseData; any
        // ParserException it throws passes to the caller.
        return NLSParseUtil.parseData(response, NLSSendActivationEmailResponse.class);
    }

    @Override
    public String getCode() {
        return "70042";
    }

    @Override
    public String getMethodName() {
        return "/sendactivation";
    }
}
