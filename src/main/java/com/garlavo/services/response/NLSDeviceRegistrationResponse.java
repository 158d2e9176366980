/*
 * Device-registration response: success when the code is "registered", with the message looked up
 * under "deviceregistration". It exposes the registration code and the interval and ttl integers,
 * both read with -1 passed to getInt as the fallback.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

public class NLSDeviceRegistrationResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "registered");
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("deviceregistration", getCode());
    }

    public String getRegCode() {
        return getString("regCode");
    }

    public int getInterval() {
        return getInt("interval", -1);
    }

    public int getTTL() {
        return getInt("ttl", -1);
    }
}
