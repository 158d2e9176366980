/*
 * Login response that judges success by the code "loginsuccess" and reads user details by key from
 * the base response through getString and getBoolean. The message for any code comes from NLSUtil
 * under the "authentication" group. The accessors are independent lookups with no shared state,
 * and the keys must match exactly: hasFreeTrail reads "hasFreeTrail" and isVIP reads "isVIP".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * @process get login information include nflHash, profile
 */

public class NLSAuthenticationResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        // TextUtils.equals accepts null, so a missing code gives false rather than an exception.
        return TextUtils.equals("loginsuccess", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("authentication", getCode());
    }

    public String getNflUserNameHash(){
        return getString("nflUsernameHash");
    }

    public String getAccessToken(){
        return getString("accessToken");
    }

    public String getUsername(){
        return getString("username");
    }

    public String getFirstName(){
        return getString("firstName");
    }

    public boolean hasFreeTrail(){
        return getBoolean("hasFreeTrail");
    }

    public boolean isTransientUser(){
        return getBoolean("transientUser");
    }

    public String getLocale(){
        return getString("locale");
    }

    public String getTrackUsername(){
        return getString("trackUsername");
    }

    public String getTrackUserId(){
        return getString("trackUserId");
    }

    public String getSKU(){
        return getString("sku");
    }

    public boolean isHasFutureSubscription(){
        return getBoolean("hasFutureSubscription");
    }

    public boolean isHasSubscription(){
        return getBoolean("hasSubscription");
    }

    public boolean isVIP(){
        return getBoolean("isVIP");
    }
}
