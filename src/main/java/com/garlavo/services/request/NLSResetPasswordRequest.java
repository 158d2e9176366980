/*
 * Asks "/sendresetpassword" under code "70039" on behalf of one username and parses the reply into
 * NLSResetPasswordResponse through NLSParseUtil. The username is fixed at construction and has no
 * setter.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSResetPasswordRequest extends NLSAbsRequest<NLSResetPasswordResponse> {

    private String username;

    public NLSResetPasswordRequest(String username) {
        this.username = username;
    }

    @Override
    public String getCode() {
        return "70039";
    }

    @Override
    public String getMethodName() {
        return "/sendresetpassword";
    }

    @Override
    public NLSResetPasswordResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSResetPasswordResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Put without an emptiness check, so a null or empty username still becomes the username
        // entry.
        params.put("username", username);
        return params;
    }

    /* getter method */

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "NLSResetPasswordRequest{" + "username='" + username + '\'' + '}';
    }
}
