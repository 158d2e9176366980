package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.bean.NLSPRecommendation;
import com.garlavo.services.personalize.response.NLSPAnalyzeRecommendedResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The <code>NLSPAnalyzeRecommendedRequest</code> class use for implements requesting of the
 * personalization service requests to request for the analyze information in the recommendation pop
 * up window. The response is parsed by {@link #parseResponse(String)} into a
 * {@link NLSPAnalyzeRecommendedResponse}.
 *
 */
public class NLSPAnalyzeRecommendedRequest extends NLSPGetUserRecordRequest<NLSPAnalyzeRecommendedResponse> {
    /**
     * Sent as "id" only when non-empty.
     */
    private String recommendationId; // recommendation ID

    public NLSPAnalyzeRecommendedRequest(String type) {
        super();
        setType(type);
    }

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/recommended/analyze".
     *
     * @return parameter map.
     * @see NLSPAnalyzeRecommendedRequest#recommendationId
     * @see NLSPGetUserRecordRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Builds on the parent map, so type, ps and pn are included under the same rules.
        Map<String, String> params = super.getDefaultParams();
        if (!TextUtils.isEmpty(recommendationId)) {
            params.put("id", recommendationId);
        }
        return params;
    }

    public void setId(String id) {
        this.recommendationId = id;
    }

    @Override
    public String toString() {
        return "NLSPAnalyzeRecommendedRequest{" +
                "id='" + recommendationId + '\'' +
                '}';
    }

    @Override
    public NLSPAnalyzeRecommendedResponse parseResponse(String response) throws ParserException {
        try {
            JSONArray array = new JSONArray(response);

            List<NLSPRecommendation> list = new ArrayList<>();
            NLSPRecommendation recommendation;
            for (int i = 0; i < array.length(); i++) {
                recommendation = NLSParseUtil.parseData(array.optString(i), NLSPRecommendation.class);
                if (recommendation != null) {
                    list.add(recommendation);
                }
            }
            return new NLSPAnalyzeRecommendedResponse(list);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public String getCode() {
        return "70050";
    }

    @Override
    public String getMethodName() {
        return "/recommended/analyze";
    }

    /**
     * Returns null because this class parses the response itself in parseResponse.
     */
    @Override
    public Class<NLSPAnalyzeRecommendedResponse> getResponseClass() {
        return null;
    }
}
