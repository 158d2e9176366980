/*
 * Reads a purchase reply: order fields are fetched by key, and two different codes count as
 * success.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSPurchaseResponse extends NLSAbsCodeResponse {

    public String getOrderid() {
        return getString("orderid");
    }

    public String getOrdertotal() {
        return getString("ordertotal");
    }

    /**
     * Read under its own key, separate from "ordertotal".
     */
    public String getOrderTotalDisplay() {
        return getString("orderTotalDisplay");
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("purchase", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Either "registered" or "subscribedsuccess" succeeds; a null code matches neither.
        return TextUtils.equals("registered", getCode()) || TextUtils.equals("subscribedsuccess", getCode());
    }

}
