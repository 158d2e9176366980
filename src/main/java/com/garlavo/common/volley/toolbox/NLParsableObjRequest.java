/*
 * Volley request that turns the response text into an object of the caller's class through
 * CommonParser, with GET as the method unless another is given.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;

public class NLParsableObjRequest<T extends CommonParser.IParsableObject> extends NLObjRequest<T> {

    /**
     * Target type handed to CommonParser.parse, so the parsed object matches the listener's type
     * T.
     */
    private final Class<T> mClazz;

    public NLParsableObjRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    public NLParsableObjRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mClazz = clazz;
    }

    @Override
    protected T parseData(String s) throws ParseError {
        try {
            return CommonParser.parse(s, mClazz);
        } catch (ParserException e) {
            // Parser failures are wrapped with the original exception as the cause, so callers see
            // Volley's single ParseError type.
            throw new ParseError(e);
        }
    }
}
