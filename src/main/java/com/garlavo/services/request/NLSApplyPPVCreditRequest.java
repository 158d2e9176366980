/*
 * Account-update request that sends an applycredit value and an ID, each only when non-empty, and
 * parses the JSON reply into its own response type.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSApplyPPVCreditResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSApplyPPVCreditRequest extends NLSAbsRequest<NLSApplyPPVCreditResponse> {

    private String applyCredit;
    private String id;

    public NLSApplyPPVCreditRequest(String applyCredit, String id) {
        // Goes through the setters, so construction and later changes share one path.
        setApplycredit(applyCredit);
        setId(id);
    }

    public void setApplycredit(String applyCredit) {
        this.applyCredit = applyCredit;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getMethodName() {
        // Same method path as the billing update request; the two differ only in the parameters
        // they send.
        return "/accountupdate";
    }

    @Override
    public String getCode() {
        return "70002";
    }

    @Override
    public NLSApplyPPVCreditResponse parseResponse(String json) throws ParserException {
        return NLSParseUtil.parseData(json, NLSApplyPPVCreditResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // A fresh map on each call; empty or null values are left out, so with both unset the
        // result is an empty map, not null.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(applyCredit)) {
            params.put("applycredit", applyCredit);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSApplyPPVCreditRequest{" +
                "applycredit='" + applyCredit + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
