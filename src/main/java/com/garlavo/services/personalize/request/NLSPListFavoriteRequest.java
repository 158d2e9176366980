package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;

/**
 * The <code>NLSPListFavoriteRequest</code> class use for implements requesting of the
 * personalization service requests to request for user's list favorite.
 * This request will provide the {@link #getResponseClass()} type
 * {@link NLSPListFavoriteResponse} class as generic type.
 *
 */
public class NLSPListFavoriteRequest extends NLSPGetUserRecordRequest<NLSPListFavoriteResponse> {
    @Override
    public Class<NLSPListFavoriteResponse> getResponseClass() {
        return NLSPListFavoriteResponse.class;
    }

    @Override
    public String getCode() {
        return "70060";
    }

    @Override
    public String getMethodName() {
        return "/favorite/list";
    }
}
