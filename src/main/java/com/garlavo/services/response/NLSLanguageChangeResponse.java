package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

/**
 * <p/>
 * this class is used for change language feature.
 */
public class NLSLanguageChangeResponse extends NLSResponse {

    /**
     * Result codes this response can carry. Only UPDATE_SUCCESS counts as success.
     */
    public static final String UPDATE_SUCCESS = "updatesuccess";
    public static final String UPDATE_FAILED = "updatefailed";

    public NLSLanguageChangeResponse() {
        //ignored.
    }

    public boolean isSuccess() {
        // TextUtils.equals accepts null, so a missing code gives false rather than throwing.
        return TextUtils.equals(UPDATE_SUCCESS, getCode());
    }

}
