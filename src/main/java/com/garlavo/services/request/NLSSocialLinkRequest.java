/*
 * Builds a "/secure/authenticate" request that carries a username and password fixed at
 * construction plus a constant sociallink flag, and parses the reply into NLSSocialLinkResponse.
 * Unlike most requests here it extends NLSAbsAppRequest.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSocialLinkResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Authenticate with the service to link a social account.
 */
public class NLSSocialLinkRequest extends NLSAbsAppRequest<NLSSocialLinkResponse> {

    private String username;
    private String password;

    public NLSSocialLinkRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Credentials are added only when non-empty, but "sociallink"="true" is always put, so
        // even two null credentials yield a one-entry map.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("sociallink", "true");
        return params;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "NLSSocialLinkRequest{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    @Override
    public NLSSocialLinkResponse parseResponse(String response) throws ParserException {
        // Parses with NLSParseUtil.parseData; a ParserException from it goes to the caller
        // unchanged.
        return NLSParseUtil.parseData(response, NLSSocialLinkResponse.class);
    }

    @Override
    public String getCode() {
        return "70045";
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }
}
