/*
 * Status check for a device registration that sorts its code into three named states: "registered"
 * (success), "expired" and "pending". Any other code, including null, makes all three checks
 * false. Messages use the "deviceregistrationstatus" group, and name and token are read by key.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSDeviceRegistrationStatusResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "registered");
    }

    public boolean isExpired() {
        return TextUtils.equals(getCode(), "expired");
    }

    public boolean isPending() {
        return TextUtils.equals(getCode(), "pending");
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("deviceregistrationstatus", getCode());
    }

    public String getName() {
        return getString("name");
    }

    public String getToken() {
        return getString("token");
    }
}
