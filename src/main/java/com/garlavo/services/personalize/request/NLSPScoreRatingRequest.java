/*
 * Requests "/rating/score" for a set of ids, which are combined into a single "ids" parameter once
 * at construction. Unlike the operation requests, it parses the reply itself. The reply must be a
 * JSON array; each element is read as a string and the results are wrapped in an unmodifiable list
 * inside NLSPScoreRatingResponse.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPScoreRatingResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NLSPScoreRatingRequest extends NLSPersonalizeRequest<NLSPScoreRatingResponse> {

    private String ids;

    public NLSPScoreRatingRequest(String[] ids) {
        this.ids = NLSUtil.getStringSeparateByComma(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty combined string leaves out the "ids" key entirely.
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPScoreRatingRequest{" +
                "ids='" + ids + '\'' +
                '}';
    }

    @Override
    public NLSPScoreRatingResponse parseResponse(String content) throws ParserException {
        try {
            JSONArray array = new JSONArray(content);
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into their text form, so a number such as 42
                // is kept as "42".
                String id = array.optString(i);
                ids.add(id);
            }
            return new NLSPScoreRatingResponse(Collections.unmodifiableList(ids));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    /**
     * Returns null because parseResponse above builds the response directly and never uses this
     * class.
     */
    @Override
    public Class<NLSPScoreRatingResponse> getResponseClass() {
        return null;
    }

    @Override
    public String getCode() {
        return "70067";
    }

    @Override
    public String getMethodName() {
        return "/rating/score";
    }

}
