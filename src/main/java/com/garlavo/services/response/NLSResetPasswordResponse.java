/*
 * Judges a password-reset request by its returned code and maps that code to a message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSResetPasswordResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("resetpassword", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Succeeds only when the code is "resetpasswordsent"; a null code fails.
        return TextUtils.equals(getCode(), "resetpasswordsent");
    }

}
