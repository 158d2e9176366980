/*
 * Sends the "/rating/set" operation with a type, an id and an integer rating. The rating is
 * clamped to the 1 to 5 range in the constructor and is always sent, while type and id are left
 * out when empty.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetRatingRequest extends NLSPersonalizeOperationRequest {

    /**
     * Both bounds are inclusive: a rating of exactly 5 or exactly 1 passes through unchanged.
     */
    public static final int NLSP_PERSONALIZE_RATING_MAX = 5;
    public static final int NLSP_PERSONALIZE_RATING_MIN = 1;
    private String type;
    private String id;
    private int rating;

    public NLSPSetRatingRequest(String type, String id, int rating) {
        this.type = type;
        this.id = id;
        // Clamp trace: 0 becomes max(0,1)=1, then min(1,5)=1; 9 becomes max(9,1)=9, then
        // min(9,5)=5; 3 stays 3. Any negative value also ends up as 1.
        rating = Math.min(Math.max(rating, NLSP_PERSONALIZE_RATING_MIN), NLSP_PERSONALIZE_RATING_MAX);
        this.rating = rating;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // Always present as decimal text, for example "4", because the constructor guarantees a
        // value in range.
        params.put("rating", String.valueOf(rating));
        return params;
    }

    @Override
    public String getCode() {
        return "70070";
    }

    @Override
    public String getMethodName() {
        return "/rating/set";
    }

    @Override
    public String toString() {
        return "NLSPSetRatingRequest{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", rating=" + rating +
                '}';
    }

}
