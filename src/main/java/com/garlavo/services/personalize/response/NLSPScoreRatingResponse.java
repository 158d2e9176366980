/*
 * Personalize response holding score strings as a list given at construction, where the content
 * score response uses a map instead.
 */
package com.garlavo.services.personalize.response;

import java.util.List;

public class NLSPScoreRatingResponse extends NLSPersonalizeResponse {

    private List<String> scores;

    public NLSPScoreRatingResponse(List<String> scores) {
        // Keeps the caller's list reference, null included.
        this.scores = scores;
    }

    public List<String> getScores() {
        return scores;
    }

    @Override
    public String toString() {
        return "NLSPScoreRatingResponse{" +
                "scores=" + scores +
                '}';
    }
}
