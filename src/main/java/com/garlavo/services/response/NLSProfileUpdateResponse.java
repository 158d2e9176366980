/*
 * Judges a profile-update reply by its returned code and maps that code to a message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSProfileUpdateResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("profileupdate", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Any code but "updatesuccess", including null, counts as failure.
        return TextUtils.equals(getCode(), "updatesuccess");
    }

}
