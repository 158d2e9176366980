/*
 * Judges a username-availability check by its returned code and maps that code to a message.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSCheckUsernameResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("checkusernameavailability", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Only an exact "available" code succeeds; a null code fails.
        return TextUtils.equals(getCode(), "available");
    }

}
