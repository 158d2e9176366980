package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListRatingResponse;

/**
 * The <code>NLSPListRatingRequest</code> class use for implements requesting of the
 * personalization service requests to request for lists of the user ratings.
 * This request will provide the {@link #getResponseClass()} type
 * {@link NLSPListRatingResponse} class as generic type.
 *
 */
public class NLSPListRatingRequest extends NLSPGetUserRecordRequest<NLSPListRatingResponse> {
    @Override
    public Class<NLSPListRatingResponse> getResponseClass() {
        return NLSPListRatingResponse.class;
    }

    @Override
    public String getCode() {
        return "70062";
    }

    @Override
    public String getMethodName() {
        return "/rating/list";
    }
}
