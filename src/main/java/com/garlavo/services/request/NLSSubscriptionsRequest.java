/*
 * Builds the "/account/subscriptions" request, reports that it is not sent by POST, and parses the
 * reply into NLSSubscriptionsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request current subscription for user.
 */
public class NLSSubscriptionsRequest extends NLSAbsRequest<NLSSubscriptionsResponse> {

    /**
     * Defaults to true, and true is never sent: getDefaultParams adds "associations"="false" only
     * after setAssociations(false), otherwise the map is empty.
     */
    private boolean associations = true;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!associations) {
            params.put("associations", "false");
        }
        return params;
    }

    /**
     * Returns false whatever the fields hold, so the request always reports that it is not to be
     * sent by POST.
     */
    @Override
    public boolean isUsePost() {
        return false;
    }

    public boolean isAssociations() {
        return associations;
    }

    public void setAssociations(boolean associations) {
        this.associations = associations;
    }

    @Override
    public NLSSubscriptionsResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSSubscriptionsResponse.class);
    }

    @Override
    public String getCode() {
        return "70046";
    }

    @Override
    public String getMethodName() {
        return "/account/subscriptions";
    }
}
