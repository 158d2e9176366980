package com.garlavo.services.manager;

import android.text.TextUtils;
import android.util.Log;

import com.garlavo.services.NLSException;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * Sends personalization requests with the client's stored access token. When the server answers
 * with the code "expired", it asks the client for a new token and sends the same request once
 * more. Each public method only passes its request through that retry path.
 */
public class PersonalizationService {

    private NLSClient client;

    public PersonalizationService(NLSClient client) {
        this.client = client;
    }

    private <T extends NLSPersonalizeResponse> T executeWithToken(NLSPersonalizeRequest<T> request) throws NLSException {
        // Returns null without sending anything when no token is stored, so callers get null
        // rather than an exception.
        if (TextUtils.isEmpty(client.readAccessToken())) {
            Log.e("PersonalizationService", "Personalize Access Token is NULL");
            return null;
        }
        request.setToken(client.readAccessToken());
        return client.execute(request);
    }

    private <T extends NLSPersonalizeResponse> T executeWithTokenRetry(NLSPersonalizeRequest<T> request) throws NLSException {
        T response = executeWithToken(request);
        // There is only one retry: a second expired answer, or a null from a still-missing token,
        // is returned as is. The same request object is reused and receives the refreshed token
        // through setToken.
        if (response != null && TextUtils.equals(response.getCode(), "expired")) {
            client.requestAccessToken();
            response = executeWithToken(request);
        }
        return response;
    }

    public NLSPersonalizeResponse addWatchHistroy(NLSPSetWatchHistoryRequest request) throws NLSException {
        return executeWithTokenRetry(request);
    }

    public NLSPersonalizeResponse deleteWatchHistory(NLSPDeleteWatchHistoryRequest request) throws NLSException {
        return executeWithTokenRetry(request);
    }

    public NLSPListContentResponse getContentByIds(NLSPListContentRequest request) throws NLSException {
        return executeWithTokenRetry(request);
    }

    public NLSPListWatchHistoryResponse getWatchHistory(NLSPListWatchHistoryRequest request) throws NLSException {
        return executeWithTokenRetry(request);
    }
}
