/*
 * Plugs into the shared OkHttp interceptor chain through the NLInterceptorHook callbacks but acts
 * only on responses, since the request-side hooks pass everything through unchanged. A 401 leads
 * to a retry only when NLSClient is initialized, the url starts with a registered retry domain and
 * with no not-retry url, and a non-empty token came back from requestAccessToken. The retry
 * request then carries NLSClient's getAccessToken(true) value in its Authorization header.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.common.volley.toolbox.NLInterceptorHook;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * NLSClient's auth hook: a 401 from a url under a retry domain (and not one of the not-retry
 * urls, the token endpoints themselves) fetches a new access token through NLSClient and sends the
 * request once more with it.
 */
public class NetworkAuthErrorHook implements NLInterceptorHook {

    private static final int HTTP_STATUS_CODE_UNAUTHORIZED = 401;

    /**
     * Copy-on-write sets let network threads iterate while domains and urls are still being added,
     * and duplicate entries collapse into one.
     */
    private final Set<String> retryDomains = new CopyOnWriteArraySet<>();

    private final Set<String> notRetryUrls = new CopyOnWriteArraySet<>();

    public void addRetryDomain(String domain) {
        // Null or empty values are ignored, since an empty prefix would match every url through
        // startsWith.
        if (!TextUtils.isEmpty(domain)) {
            retryDomains.add(domain);
        }
    }

    public void addNotRetryUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            notRetryUrls.add(url);
        }
    }

    @Override
    public boolean beforeDeliverRequest(Interceptor.Chain chain) {
        return false;
    }

    @Override
    public Request afterDeliverRequest(Request request, Interceptor.Chain chain) {
        return request;
    }

    @Override
    public ProcessType beforeDeliverResponse(Response response, Interceptor.Chain chain) {
        if (response.code() != HTTP_STATUS_CODE_UNAUTHORIZED || !NLSClient.isInit()) {
            return ProcessType.DELIVER;
        }
        if (!needAuthRetry(response.request().url().toString())) {
            return ProcessType.DELIVER;
        }
        // Runs on the network thread, so the token is fetched synchronously before the retry.
        String token = NLSClient.getInstance().requestAccessToken();
        if (TextUtils.isEmpty(token)) {
            return ProcessType.DELIVER;
        }
        // The 401 response is closed before asking for a retry so its body and connection are
        // released; on every DELIVER path it stays open for the caller.
        response.close();
        return ProcessType.RETRY;
    }

    @Override
    public Request getRetryRequest(Request request, Response response) {
        String token = NLSClient.isInit() ? NLSClient.getInstance().getAccessToken(true) : null;
        if (TextUtils.isEmpty(token)) {
            // Without a token the original request goes out unchanged.
            return request;
        }
        return request.newBuilder().header("Authorization", token).build();
    }

    private boolean needAuthRetry(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Exclusions are checked first, so a token endpoint lying under a retry domain never
        // triggers a retry of itself.
        for (String notRetry : notRetryUrls) {
            if (url.startsWith(notRetry)) {
                return false;
            }
        }
        for (String domain : retryDomains) {
            if (url.startsWith(domain)) {
                return true;
            }
        }
        return false;
    }
}
