/*
 * Judges an upsell reply by its returned code and maps that code to a message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSUpsellResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("upsell", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Only "subscribedsuccess" succeeds, which is one of the two codes a purchase accepts.
        return TextUtils.equals(getCode(), "subscribedsuccess");
    }

}
