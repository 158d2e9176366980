/*
 * Reuses the device-link response but counts success only when the result code is exactly
 * "loginlinked".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSSocialLinkResponse extends NLSDeviceLinkResponse {
    public NLSSocialLinkResponse() {
        //ignored.
    }

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "loginlinked");
    }
}
