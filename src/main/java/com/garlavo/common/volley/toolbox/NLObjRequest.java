/*
 * Parses a response body as text. toString decodes it by its charset and strips a UTF-8 BOM,
 * parseData turns the string into T, and the result carries a cache entry built from the response
 * headers. A ParseError from parseData becomes an error response.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class NLObjRequest<T> extends NLBaseVolleyRequest<T> {

    /**
     * The two-argument form sends a GET.
     */
    public NLObjRequest(String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public NLObjRequest(int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method,url,listener,errorListener);
    }

    @Override
    protected Response<T> onParseNetworkResponse(NetworkResponse response) {
        String parsed = toString(response);
        try {
            return Response.success(parseData(parsed), 
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseError e) {
            return Response.error(e);
        }
    }

    protected abstract T parseData(String data) throws ParseError;
    
}
