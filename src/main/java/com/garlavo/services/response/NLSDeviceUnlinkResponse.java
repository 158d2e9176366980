/*
 * Judges a device-unlink reply by its code, using the same "updatesuccess" code as the update
 * replies.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSDeviceUnlinkResponse extends NLSAbsCodeResponse {

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("deviceunlink", getCode());
    }

    @Override
    public boolean isSuccess() {
        // A null code yields false rather than throwing.
        return TextUtils.equals("updatesuccess", getCode());
    }

}
