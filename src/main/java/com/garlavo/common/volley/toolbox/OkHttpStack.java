/*
 * Runs one Volley request as a blocking OkHttp call. It copies the shared client with the
 * request's timeout, then builds an OkHttp request from the URL, the merged headers and a body
 * that depends on the method. It executes the call on the caller's thread and wraps the status,
 * headers and body stream in Volley's HttpResponse. The body stream is not closed here, because
 * Volley reads it afterwards.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HTTP stack that sends the requests through the shared OkHttpClient (so its interceptors,
 * cookie jar and socket factory apply). Each request's own timeout replaces the client's.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder shares the connection pool and dispatcher with mClient, so a copy per request
        // is cheap; one timeout value covers connect, read and write.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>();
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        if (additionalHeaders != null) {
            // Added after the request's own headers, so when both use the same name the additional
            // header wins.
            headers.putAll(additionalHeaders);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null names or values are skipped because OkHttp's header builder rejects them.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        setConnectionParametersForRequest(builder, request);

        // Blocks until the response headers arrive; a connection failure or timeout comes out as
        // an IOException to the caller.
        Response response = client.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        okhttp3.Headers okHeaders = response.headers();
        // An index loop keeps repeated header names, such as several Set-Cookie lines, as separate
        // entries.
        for (int i = 0, size = okHeaders.size(); i < size; i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }

        ResponseBody body = response.body();
        // Without a body, Volley gets only the status and headers.
        if (body == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // OkHttp reports -1 for an unknown length, and a length above Integer.MAX_VALUE is also
        // sent on as -1; for example, a 3 GB body is reported as unknown.
        long length = body.contentLength();
        return new HttpResponse(response.code(), responseHeaders,
                length > Integer.MAX_VALUE ? -1 : (int) length, body.byteStream());
    }

    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // Legacy method: a non-null body turns it into a POST, and otherwise the builder keeps
            // its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST: {
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                }
                break;
            }
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE may go without a body, so null is allowed here.
                builder.delete(createRequestBody(request));
                break;
            case Request.Method.POST:
                builder.post(createNonNullRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createNonNullRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createNonNullRequestBody(request));
                break;
            default:
                // A method number outside Volley's set stops the request with an exception before
                // anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    /**
     * POST, PUT and PATCH need a body in OkHttp, so an empty one stands in for a missing body.
     */
    private static RequestBody createNonNullRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        // If the content type cannot be parsed, MediaType.parse gives null and the body is sent
        // without a Content-Type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
