/*
 * Personalize response that carries a list of recommendation beans handed in through its
 * constructor; result, success and message handling come from the personalize base response.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPRecommendation;

import java.util.List;

public class NLSPAnalyzeRecommendedResponse extends NLSPersonalizeResponse {

    private List<NLSPRecommendation> recommendation;

    /**
     * Keeps the caller's list reference, null allowed.
     */
    public NLSPAnalyzeRecommendedResponse(List<NLSPRecommendation> recommendation) {
        this.recommendation = recommendation;
    }

    public List<NLSPRecommendation> getRecommendation() {
        return recommendation;
    }

    @Override
    public String toString() {
        return "NLSPAnalyzeRecommendedResponse{" +
                "recommendation=" + recommendation +
                '}';
    }
}
