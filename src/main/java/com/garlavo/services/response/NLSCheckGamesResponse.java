/*
 * A session-check response that also reports whether its code equals "refresh".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSCheckGamesResponse extends NLSSessionCheckResponse {

    public boolean isRefresh() {
        return TextUtils.equals("refresh", getCode());
    }

}
