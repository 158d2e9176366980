/*
 * Judges a billing-update reply by its returned code and maps that code to a readable message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSBillingUpdateResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("billingupdate", getCode());
    }

    @Override
    public boolean isSuccess() {
        // A null code or any other value counts as failure.
        return TextUtils.equals(getCode(), "updatesuccess");
    }

}
