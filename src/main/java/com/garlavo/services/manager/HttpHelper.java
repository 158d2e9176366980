/*
 * Makes blocking HTTP calls through the OkHttp client shared by NLVolley and returns the body as
 * text. A call with form parameters becomes a form-encoded POST and any other call a GET. Only
 * status codes judged to carry a body return it; all others return an empty string.
 */
package com.garlavo.services.manager;

import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.util.NLSLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

class HttpHelper {

    private static final String CHARSET_UTF8 = "UTF-8";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * @param url request url
     * @return the response body, or an empty string if the status code carries no body
     */
    static String fetch(String url) throws IOException {
        return request(url, null);
    }


    /**
     * Content-Type is set even on a GET. For example, a 404 passes isSuccessCode, so its error
     * body is returned as text, while a 204 or 304 returns an empty string. execute blocks until
     * the response arrives, and network failures surface as IOException.
     */
    static String request(String url, Map<String, String> formParams) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        builder.header(HEADER_CONTENT_TYPE, contentType());

        if (formParams != null && !formParams.isEmpty()) {
            RequestBody body = buildFormBody(formParams);
            builder.post(body);
            NLSLog.url(url, formParams);
        } else {
            NLSLog.url(url);
        }
        Response okClientResponse = NLVolley.getOkHttpClient().newCall(builder.build()).execute();
        int statusCode = okClientResponse.code();
        if (statusCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        ResponseBody responseBody = okClientResponse.body();
        if (isSuccessCode(statusCode) && responseBody != null) {
            return responseBody.string();
        }
        return "";
    }

    private static RequestBody buildFormBody(Map<String, String> formParams) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static String contentType() {
        return "application/x-www-form-urlencoded; charset=" + CHARSET_UTF8;
    }

    /**
     * Only 1xx, 204 and 304 count as failures; every other code, including 4xx and 5xx, returns
     * true.
     */
    private static boolean isSuccessCode(int statusCode) {
        if (statusCode >= 100 && statusCode < 200) {
            return false;
        } else if (statusCode == 204) {
            return false;
        } else {
            return statusCode != 304;
        }
    }
}
