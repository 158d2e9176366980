/*
 * Builds a GET request from a stored url and an ordered header map, and runs it on OkGo's shared
 * OkHttp client. generateRequestBuilder is the single place where the url is checked, and execute
 * turns its argument errors into IOException so callers handle one exception type.
 */
package com.garlavo.android.download.base.okgo.request.base;

import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.OkGo;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A GET request of the download engine. Serializable, so it is stored with the task it belongs to.
 *
 * @param <T> the type a caller reads the reply as (kept for the call sites' typing)
 */
public class Request<T> implements Serializable {

    private static final long serialVersionUID = -7174118653689916252L;

    protected String url;
    /**
     * Insertion order is kept, so headers reach the builder in the order they were added.
     */
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Adds or replaces one header. */
    public Request<T> headers(String key, String value) {
        // A null key or value is dropped without notice, and the chain still returns this.
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    /**
     * An OkHttp request builder for this url and headers; an empty or malformed url throws
     * IllegalArgumentException.
     */
    public okhttp3.Request.Builder generateRequestBuilder() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).get();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any value already set for the name, so each name is sent once.
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public Call getRawCall() {
        // Every call builds a fresh Call, so the request can be run again; one OkHttp Call
        // executes only once.
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequestBuilder().build());
    }

    /**
     * Runs the request on the calling thread; the caller closes the response.
     */
    public Response execute() throws IOException {
        try {
            return getRawCall().execute();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return "Request{url='" + url + "', headers=" + headers + '}';
    }
}
