/*
 * Volley error carrying geo blackout info; when that info is non-null, getMessage returns a fixed
 * blackout text instead of Volley's own message.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSFailedgeoInfo;

public class AppBlackoutError extends VolleyError {
    private NLSFailedgeoInfo mBlackoutInfo;

    public AppBlackoutError(NLSFailedgeoInfo blackoutInfo) {
        mBlackoutInfo = blackoutInfo;
    }

    @Override
    public String getMessage() {
        if(mBlackoutInfo != null){
            return "App Geo Blackout.";
        }

        return super.getMessage();
    }
}
