/*
 * Judges a request to send an activation email by its returned code and maps that code to a
 * message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSSendActivationEmailResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("sendactivationemail", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Only "activationsent" counts as success.
        return TextUtils.equals(getCode(), "activationsent");
    }
}
