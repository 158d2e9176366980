package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NLSPHideRecommendedRequest</code> class use for implements requesting of the
 * personalization service requests to request for hiding the recommendation.
 * the default param, see {@link #getDefaultParams()}.
 *
 */
public class NLSPHideRecommendedRequest extends NLSPersonalizeOperationRequest {

    private String type; // taxonomy type
    private String recommendationId;

    /**
     *
     * @param type taxonomy type, see the NLS_PERSONALIZE_TYPE_* constants of
     *             {@link com.garlavo.services.personalize.bean.NLSPUserRecord}.
     * @param id the recommendation ID.
     */
    public NLSPHideRecommendedRequest(String type, String id) {
        super();
        this.type = type;
        this.recommendationId = id;
    }

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/recommended/hide".
     *
     * @return parameter map.
     * @see #recommendationId
     * @see #type
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Type and id are each left out when empty.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(recommendationId)) {
            params.put("id", recommendationId);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPHideRecommendedRequest{" +
                "type='" + type + '\'' +
                ", id='" + recommendationId + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70058";
    }

    @Override
    public String getMethodName() {
        return "/recommended/hide";
    }
}
