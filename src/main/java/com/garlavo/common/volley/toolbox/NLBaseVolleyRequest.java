/*
 * Base for the library's Volley requests. The constructor picks a retry policy, and getCacheKey
 * derives a key from the URL, the params or a forced key, stripping any t= timestamp. The final
 * parseNetworkResponse rejects oversized bodies and reports slow ones before handing the response
 * to the subclass's onParseNetworkResponse. Successful results go to a listener that can be
 * swapped under a lock, and errors go to both trackers held by NLVolley. The last network or error
 * response is kept so that the status code and headers can be read after delivery. The cache-mode,
 * expiry, interceptor and forced-key settings are only stored here.
 */
package com.garlavo.common.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.common.volley.NLExceptionTracker;
import com.garlavo.common.volley.NLNetworkTracker;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.NLVolleyRequestPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class is the subclass of the {@link Request}.
 */
public abstract class NLBaseVolleyRequest<T> extends Request<T> implements NLVolleyRequestPlugin {

    private static final String CHARSET_NAME_UTF8 = "UTF-8";

    private static final String UTF8_BOM = "\uFEFF";

    /**
     * Guards mListener only, so setListener and deliverResponse can run on different threads.
     */
    private final byte[] lock = new byte[0];

    private Response.Listener<T> mListener;

    private NetworkResponse mNetworkResponse;

    /**
     * null means no mode was set for this request.
     */
    private Integer mRequestCacheMode;

    private long mRequestCacheExpireTime = NLVolley.ONE_YEAR_MILLIS;

    private NLCacheInterceptor mCacheInterceptor;

    private String mForceCacheKey;

    /**
     * This matches "t=" right after '?' or '&', followed by any digits, including none.
     */
    private final Pattern mTimestampPattern = Pattern.compile("(?<=[?&])t=[0-9]*");

    public NLBaseVolleyRequest(int method, String url, Response.Listener<T> listener,
        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Both hooks are virtual calls made from the constructor, so overrides run before subclass
        // fields are initialised and must not depend on them. Both policies use a 15000 ms timeout
        // with Volley's default retry count and backoff.
        if (useNLRetryPolicy() || openNLRetryPolicy()) {
            setRetryPolicy(new NLRetryPolicy(NLVolley.DEFAULT_NETWORK_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            setRetryPolicy(new DefaultRetryPolicy(NLVolley.DEFAULT_NETWORK_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        mListener = listener;
    }

    @Override
    public String getCacheKey() {
        Map<String, String> params;
        try {
            // getParams may throw AuthFailureError. Any failure is treated as having no params, so
            // the key becomes the plain URL.
            params = getParams();
        } catch (Exception ignore) {
            params = new HashMap<>(0);
        }
        String cacheKey = appendParams(getUrl(), params);

        // A non-empty forced key replaces the derived key entirely, URL and params included.
        if (!TextUtils.isEmpty(mForceCacheKey)) {
            cacheKey = mForceCacheKey;
        }

        if (!TextUtils.isEmpty(cacheKey) && cacheKey.contains("?")) {
            // Remove the 't' timestamp param from the key.
            cacheKey = mTimestampPattern.matcher(cacheKey).replaceAll("");
            return cacheKey;
        } else {
            return super.getCacheKey();
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        boolean first = true;
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(entry.getKey()).append("=").append(encodeUtf8(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encodeUtf8(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported; the platform default charset is then used.
        return URLEncoder.encode(value);
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Stored before any check, so the status code and headers are readable even when the size
        // check fails.
        mNetworkResponse = response;
        if (limitResponseData() && response != null && response.data != null) {
            // Integer division counts whole MiB. 11,534,336 bytes (11 MiB) gives 11 > 10 and
            // fails, while one byte less gives 10 and passes. The ParseError carries no response,
            // and an oversized response is not reported as slow.
            if (response.data.length / 1024 / 1024 > limitResponseDataSize()) {
                return Response.error(new ParseError());
            }
        }
        // A networkTimeMs at or above the threshold (3000 ms by default) counts as slow, and the
        // tracker receives the whole response.
        if (response != null && response.networkTimeMs >= NLVolley.getSlowRequestMillis()) {
            NLNetworkTracker tracker = NLVolley.getNetworkTracker();
            if (tracker != null) {
                tracker.trackSlowRequest(this, response);
            }
        }
        // The null checks above let a null response through to the subclass.
        return onParseNetworkResponse(response);
    }

    protected abstract Response<T> onParseNetworkResponse(NetworkResponse response);

    protected boolean limitResponseData() {
        return true;
    }

    /**
     * The limit is in whole MiB and is read only when limitResponseData returns true.
     */
    protected int limitResponseDataSize() {
        return 10;
    }

    @Deprecated
    protected boolean openNLRetryPolicy() {
        return useNLRetryPolicy();
    }

    protected boolean useNLRetryPolicy() {
        return true;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is copied under the lock and called outside it, so a slow callback does not
        // block setListener. A null listener drops the result.
        Response.Listener<T> listener;
        synchronized (lock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first. mNetworkResponse is then overwritten with the error's
        // response, which may be null; in that case the trackers get status 0.
        super.deliverError(error);
        mNetworkResponse = error.networkResponse;
        NLNetworkTracker tracker = NLVolley.getNetworkTracker();
        if (tracker != null) {
            tracker.trackException(this, mNetworkResponse != null ? mNetworkResponse.statusCode : 0,
                error);
        }
        // Also report to the deprecated exception tracker.
        NLExceptionTracker exceptionTracker = NLVolley.getExceptionTracker();
        if (exceptionTracker != null) {
            String url = getUrl();
            int statusCode = 0;
            if (mNetworkResponse != null) {
                statusCode = mNetworkResponse.statusCode;
            }
            exceptionTracker.networkingException(url, error, statusCode);
        }
    }

    /**
     * The body comes from getParams; this returns null when there are none.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        Map<String, String> params = getPostParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getPostParamsEncoding());
        }
        return null;
    }

    /**
     * Callers pass only non-empty maps, since the first entry is read before the loop. Unlike
     * appendParams, both keys and values are encoded, using the request's own encoding. An unknown
     * encoding becomes a RuntimeException.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            Object[] objects = new Object[params.size()];
            Object[] kvs = params.entrySet().toArray(objects);
            encodedParams.append(
                URLEncoder.encode(((Map.Entry<String, String>) kvs[0]).getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(
                URLEncoder.encode(((Map.Entry<String, String>) kvs[0]).getValue(), paramsEncoding));
            for (int i = 1; i < kvs.length; i++) {
                encodedParams.append('&');

                encodedParams.append(
                    URLEncoder.encode(((Map.Entry<String, String>) kvs[i]).getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(
                    URLEncoder.encode(((Map.Entry<String, String>) kvs[i]).getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public void setRequestCacheMode(Integer cacheMode) {
        mRequestCacheMode = cacheMode;
    }

    @Override
    public Integer getRequestCacheMode() {
        return mRequestCacheMode;
    }

    @Override
    public void setCacheInterceptor(NLCacheInterceptor interceptor) {
        mCacheInterceptor = interceptor;
    }

    @Override
    public NLCacheInterceptor getCacheInterceptor() {
        return mCacheInterceptor;
    }

    @Override
    public void setRequestForceCacheKey(String forceCacheKey) {
        mForceCacheKey = forceCacheKey;
    }

    @Override
    public void setRequestCacheExpireTime(long cacheExpirationTimeMillis) {
        mRequestCacheExpireTime = cacheExpirationTimeMillis;
    }

    /**
     * Setting null stops later successful results from reaching any listener; errors still go to
     * the error listener.
     */
    public void setListener(Response.Listener<T> listener) {
        synchronized (lock) {
            mListener = listener;
        }
    }

    @Override
    public long getRequestCacheExpireTime() {
        return mRequestCacheExpireTime;
    }

    public NetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    /**
     * Returns 0 until a response, or an error carrying a network response, has been recorded.
     */
    public int getStatusCode() {
        return mNetworkResponse != null ? mNetworkResponse.statusCode : 0;
    }

    public Map<String, String> getResponseHeaders() {
        return mNetworkResponse != null ? mNetworkResponse.headers : null;
    }

    public boolean isNotModified() {
        return mNetworkResponse != null && mNetworkResponse.notModified;
    }

    /**
     * resp must be non-null. The charset comes from the Content-Type header, or UTF-8 if absent. A
     * leading BOM is dropped only for UTF-8, and an unknown charset falls back to the platform
     * default without BOM removal.
     */
    public static String toString(NetworkResponse resp) {
        try {
            String charset = HttpHeaderParser.parseCharset(resp.headers, CHARSET_NAME_UTF8);
            String result = new String(resp.data, charset);
            result = removeUtf8Bom(result, charset);
            return result;
        } catch (UnsupportedEncodingException e) {
            return new String(resp.data);
        }
    }

    private static String removeUtf8Bom(String data, String charset){
        // Only one leading U+FEFF is removed; equalsIgnoreCase lets "utf-8" match as well.
        if (CHARSET_NAME_UTF8.equalsIgnoreCase(charset) && data.startsWith(UTF8_BOM)) {
            data = data.substring(1);
        }
        return data;
    }

}
