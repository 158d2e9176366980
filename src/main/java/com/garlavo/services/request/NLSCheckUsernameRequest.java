/*
 * Builds a request that asks whether a given username is available. It sends the name as the
 * single username parameter and maps the reply onto the response class with the shared parse
 * utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to check if a username is available
 */

public class NLSCheckUsernameRequest extends NLSAbsRequest<NLSCheckUsernameResponse> {

    private String username;

    public NLSCheckUsernameRequest(String userName) {
        this.username = userName;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Added without a check, so a null or empty username from the constructor goes into the
        // map as it is.
        params.put("username", username);
        return params;
    }

    @Override
    public String getCode() {
        return "70010";
    }

    @Override
    public String getMethodName() {
        return "/checkusername";
    }

    @Override
    public NLSCheckUsernameResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSCheckUsernameResponse.class);
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "NLSCheckUsernameRequest{" +
                "username='" + username + '\'' +
                '}';
    }

}
