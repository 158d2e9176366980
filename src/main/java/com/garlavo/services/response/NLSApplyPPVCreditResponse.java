/*
 * Interprets a PPV credit response by its code: success only for "subscribedsuccess", with the
 * message looked up under "applycredit".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * @process apply PPV
 */

public class NLSApplyPPVCreditResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "subscribedsuccess");
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("applycredit", getCode());
    }
}
