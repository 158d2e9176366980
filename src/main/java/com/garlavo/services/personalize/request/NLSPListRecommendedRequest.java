package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;

import java.util.Map;

/**
 * The <code>NLSPListRecommendedRequest</code> class use for implements requesting of the
 * personalization service requests to request for the list of user recommended.This request will
 * provide the {@link #getResponseClass()} type {@link NLSPListRecommendedResponse} class as generic
 * type.
 *
 */
public class NLSPListRecommendedRequest extends NLSPGetUserRecordRequest<NLSPListRecommendedResponse> {
    private String recommendationId; // recommendation ID


    public NLSPListRecommendedRequest(String type) {
        super();
        setType(type);
    }

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/recommended/list".
     *
     * @return parameter map.
     * @see NLSPListRecommendedRequest#recommendationId
     * @see NLSPGetUserRecordRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Adds "id" on top of the parent's type and paging parameters, only when the ID is
        // non-empty.
        Map<String, String> params = super.getDefaultParams();
        if (!TextUtils.isEmpty(recommendationId)) {
            params.put("id", recommendationId);
        }
        return params;
    }


    @Override
    public Class<NLSPListRecommendedResponse> getResponseClass() {
        return NLSPListRecommendedResponse.class;
    }

    public void setId(String id) {
        this.recommendationId = id;
    }

    @Override
    public String toString() {
        return "NLSPListRecommendedRequest{" +
                "id='" + recommendationId + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70063";
    }

    @Override
    public String getMethodName() {
        return "/recommended/list";
    }
}
