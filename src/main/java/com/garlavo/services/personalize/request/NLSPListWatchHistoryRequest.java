package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;

/**
 * The <code>NLSPListWatchHistoryRequest</code> class use for implements requesting of the
 * personalization service requests to request for lists of user watch history.
 * This request will provide the {@link #getResponseClass()} type
 * {@link NLSPListWatchHistoryResponse} class as generic type.
 *
 */
public class NLSPListWatchHistoryRequest extends NLSPGetUserRecordRequest<NLSPListWatchHistoryResponse> {
    @Override
    public Class<NLSPListWatchHistoryResponse> getResponseClass() {
        return NLSPListWatchHistoryResponse.class;
    }

    @Override
    public String getCode() {
        return "70064";
    }

    @Override
    public String getMethodName() {
        return "/watchhistory/list";
    }
}
