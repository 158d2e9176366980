/*
 * Decides how 401 responses on an OkHttp chain are handled. If the URL qualifies and APIManager's
 * token already differs from the one the request carried, the hook returns RETRY. Otherwise it
 * starts a token refresh and returns WAIT_RETRY, and either refresh outcome wakes threads waiting
 * on this hook's monitor. getRetryRequest then resends the request with the current Bearer header.
 * The enable and disable maps and the host set are static and shared by every instance, while the
 * global flag belongs to each instance.
 */
package com.garlavo.app.core.network;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;
import com.garlavo.services.NLSCoreClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkAuthErrorHook implements NLInterceptorHook {

    /**
     * Only the values are compared with URLs, by exact equality; the keys play no part in
     * matching.
     */
    protected static final HashMap<String, String> mEnableAuthRetryList = new HashMap<>();

    /**
     * In global mode this is the only list consulted. In host mode an exact match in
     * mEnableAuthRetryList still overrides it.
     */
    protected static final HashMap<String, String> mDisableAuthRetryList = new HashMap<>();

    /**
     * Holds URL prefixes. Any URL starting with one of them qualifies unless the disable map holds
     * it.
     */
    protected static final HashSet<String> mEnbalesAuthHost = new HashSet<>();


    @Override
    public Request afterDeliverRequest(Request request, Interceptor.Chain chain) {

        return request;
    }

    @Override
    public boolean beforeDeliverRequest(Interceptor.Chain chain) {
        return false;
    }

    /**
     * Per instance, unlike the static lists; it stays false until setGloableEnbaleAuthRetry(true).
     */
    private boolean isGlobalEnabled = false;

    @Override
    public ProcessType beforeDeliverResponse(Response response, Interceptor.Chain chain) {
        String url = response.request().url().toString();
        if (needAuthRetry(url, response.code())) {
            // The request carried a different header than the current token, so it can be retried
            // with the current one without a refresh.
            if (shouldUseNewestAccessToken(response)) {
                return ProcessType.RETRY;
            } else {
                // Both outcomes only call notifyAll. The token itself is unused here, because
                // getRetryRequest reads it from APIManager later.
                APIManager.getDefault().requestAccessToken(new APIManager.OnAccessTokenListener() {
                    @Override
                    public void onNewToken(String accessToken, boolean isNew) {
                        synchronized (NetworkAuthErrorHook.this) {
                            NetworkAuthErrorHook.this.notifyAll();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        synchronized (NetworkAuthErrorHook.this) {
                            NetworkAuthErrorHook.this.notifyAll();
                        }
                    }
                });
                return ProcessType.WAIT_RETRY;
            }
        }
        return ProcessType.DELIVER;
    }

    @Override
    public Request getRetryRequest(Request request, Response response) {
        // Copies the original headers and then replaces Authorization; with no token, the header
        // is set to an empty string.
        return request.newBuilder()
                .headers(request.headers())
                .header("Authorization", getAuthHeaderStr())
                .build();
    }

    public void setGloableEnbaleAuthRetry(boolean enabled) {
        isGlobalEnabled = enabled;
    }

    protected boolean isGlobalEnableAuthRetry() {
        return isGlobalEnabled;
    }

    protected boolean needAuthRetry(String url, int responseCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (responseCode != NLSCoreClient.HTTP_STATUS_CODE_UNAUTHORIZED) {
            return false;
        }

        if (isGlobalEnableAuthRetry()) {
            return !checkUrlInMap(url, mDisableAuthRetryList);
        }
        return checkUrlInMap(url, mEnableAuthRetryList) || (checkUrlInHost(url, mEnbalesAuthHost) && !checkUrlInMap(url, mDisableAuthRetryList));
    }

    public void setRetryMapValue(HashMap<String, String> map) {
        setMapValue(map, mEnableAuthRetryList);
    }

    public void setUnRetryMapVaue(HashMap<String, String> map) {
        setMapValue(map, mDisableAuthRetryList);
    }

    /**
     * Skips null entries and empty keys or values. Entries are overwritten by key and never
     * removed, so repeated calls only add.
     */
    private void setMapValue(HashMap<String, String> fromMap, HashMap<String, String> streamMap) {
        if (fromMap == null || fromMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : fromMap.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            streamMap.put(entry.getKey(), entry.getValue());
        }
    }

    public void addRetryDomain(String url) {
        mEnbalesAuthHost.add(url);
    }

    private boolean checkUrlInMap(String url, HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String ws = entry.getValue();
            if (TextUtils.isEmpty(ws) || !TextUtils.equals(url, ws)) continue;
            return true;
        }
        return false;
    }

    private boolean checkUrlInHost(String url, HashSet<String> mEnbalesAuthHost) {
        for (String host : mEnbalesAuthHost) {
            if (url.startsWith(host)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldUseNewestAccessToken(Response response) {
        String currentAccessToken = getAuthHeaderStr();
        // With no current token, the request always takes the refresh route.
        if (TextUtils.isEmpty(currentAccessToken)) {
            return false;
        } else {
            // Both values include the "Bearer " prefix. A request sent without Authorization gives
            // null, which differs from any non-empty token, so it retries at once.
            String headerToken = response.request().headers().get("Authorization");
            return !TextUtils.equals(currentAccessToken, headerToken);
        }
    }

    private String getAuthHeaderStr() {
        // Returns an empty string rather than null when there is no token, so callers can test it
        // with TextUtils.isEmpty.
        if (TextUtils.isEmpty(APIManager.getDefault().getAccessToken())) {
            return "";
        }
        return "Bearer " + APIManager.getDefault().getAccessToken();
    }
}
