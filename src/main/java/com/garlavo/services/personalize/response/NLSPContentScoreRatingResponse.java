/*
 * Personalize response holding a string-to-string score map given at construction, with result and
 * success handling inherited from the base.
 */
package com.garlavo.services.personalize.response;

import java.util.Map;

public class NLSPContentScoreRatingResponse extends NLSPersonalizeResponse {

    private Map<String, String> scores;

    public NLSPContentScoreRatingResponse(Map<String, String> scores) {
        // Stores the reference, so getScores returns the caller's own map.
        this.scores = scores;
    }

    public Map<String, String> getScores() {
        return scores;
    }

    @Override
    public String toString() {
        return "NLSPContentScoreRatingResponse{" +
                "scores=" + scores +
                '}';
    }
}
