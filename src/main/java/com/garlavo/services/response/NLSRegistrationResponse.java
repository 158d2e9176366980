package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * <p/>
 * result of a user registration; success when the code is "registered".
 */
public class NLSRegistrationResponse extends NLSAbsCodeResponse {

    public NLSRegistrationResponse() {
        //ignored.
    }

    /**
     * <p/>
     * get access token from register result.
     *
     * @return access token.
     */
    public String getAccessToken() {
        // Read by key from the raw result rather than a field. Null when the result has no
        // accessToken.
        return getString("accessToken");
    }

    @Override
    public String getResultMsg() {
        // The message is looked up by the "register" scope together with the current code.
        return NLSUtil.getResultMsg("register", getCode());
    }

    @Override
    public boolean isSuccess() {
        // Only the exact code "registered" counts as success. Any other code, or null, is failure.
        return TextUtils.equals(getCode(), "registered");
    }
}
