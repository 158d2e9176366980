/*
 * Device-linking response: success only when the code is "updatesuccess", with the message looked
 * up under "devicelinking" and a "token" string read by key.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSDeviceLinkResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals("updatesuccess",getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("devicelinking",getCode());
    }

    public String getToken(){
        return getString("token");
    }
}
