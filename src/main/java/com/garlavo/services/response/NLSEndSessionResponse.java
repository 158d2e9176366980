/*
 * Judges an end-session reply by its code, treating "logout" as success.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSEndSessionResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals("logout", getCode());
    }

    @Override
    public String getResultMsg() {
        // The message is looked up under "endsession" for failure codes as well.
        return NLSUtil.getResultMsg("endsession", getCode());
    }

}
