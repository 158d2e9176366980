/*
 * Volley request that hands the response body to the listener as a String, using the base class's
 * toString conversion, with GET as the default method.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class NLStringRequest extends NLBaseVolleyRequest<String> {

    public NLStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public NLStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> onParseNetworkResponse(NetworkResponse response) {
        // parseCacheHeaders builds the cache entry from the response headers, so this string can
        // later be served from Volley's cache.
        return Response.success(toString(response), HttpHeaderParser.parseCacheHeaders(response));
    }

}
