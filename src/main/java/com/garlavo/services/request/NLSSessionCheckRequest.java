/*
 * Builds the "/sessionpoll" request, optionally carrying a uid, and parses the reply into
 * NLSSessionCheckResponse through NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Polls the state of the user's session.
 */
public class NLSSessionCheckRequest extends NLSAbsRequest<NLSSessionCheckResponse> {

    /**
     * Stays null until setUid is called; getDefaultParams omits the key while it is null or empty,
     * so the map can be empty.
     */
    private String uid;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        return params;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "NLSSessionCheckRequest{" +
                "uid='" + uid + '\'' +
                '}';
    }

    @Override
    public NLSSessionCheckResponse parseResponse(String response) throws ParserException {
        // Parsing depends only on the response string; the uid that was sent is not consulted
        // here.
        return NLSParseUtil.parseData(response, NLSSessionCheckResponse.class);
    }

    @Override
    public String getCode() {
        return "70044";
    }

    @Override
    public String getMethodName() {
        return "/sessionpoll";
    }
}
