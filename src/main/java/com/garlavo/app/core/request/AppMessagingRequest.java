/*
 * Volley request that fetches the given URL and leaves parsing into the supplied
 * AppMessagingResponse class to NLParsableObjRequest; it adds nothing of its own.
 */
package com.garlavo.app.core.request;

import com.android.volley.Response;
import com.garlavo.app.core.response.AppMessagingResponse;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;

public class AppMessagingRequest extends NLParsableObjRequest<AppMessagingResponse> {

    public AppMessagingRequest(String url, Class<AppMessagingResponse> clazz,
                               Response.Listener<AppMessagingResponse> listener,
                               Response.ErrorListener errorListener) {
        super(url, clazz, listener, errorListener);
    }

}
