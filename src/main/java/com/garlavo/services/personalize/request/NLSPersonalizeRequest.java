/*
 * Common base for personalize-service requests: it reports PERSONALIZE_SERVICE as the service type
 * and a non-POST method, and it can add an optional token. getRequestParams puts the token first
 * and then the subclass's getDefaultParams into the parent's store, then returns the parent's
 * collected parameters. The default parseResponse passes the raw data and getResponseClass to
 * NLSParseUtil.parseData.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public abstract class NLSPersonalizeRequest<T extends NLSPersonalizeResponse> extends NLSRequest<T> {

    /**
     * Optional; the caller sets it through setToken before the parameters are read.
     */
    private String token;

    @Override
    public Map<String, String> getRequestParams() {
        // Added only when non-empty, and put before the subclass defaults.
        if (!TextUtils.isEmpty(token))
            putParam("token", token);
        putParams(getDefaultParams());
        // Both puts must happen before the parent's parameters are read, or they would be missing
        // from the returned map.
        return super.getRequestParams();
    }

    /**
     * The subclasses shown build a fresh map on each call and include only non-empty values.
     */
    public abstract Map<String, String> getDefaultParams();

    protected String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int getServiceType() {
        return PERSONALIZE_SERVICE;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String toString() {
        return "NLSPersonalizeRequest{" +
                "token='" + token + '\'' +
                '}';
    }

    @Override
    public T parseResponse(String data) throws ParserException {
        // Subclasses whose getResponseClass returns null must override this method.
        return NLSParseUtil.parseData(data, getResponseClass());
    }

    /**
     * Supplies the target type for the default parseResponse.
     */
    public abstract Class<T> getResponseClass();
}
