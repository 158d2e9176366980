package com.garlavo.services.personalize.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPContentScoreRatingResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>NLSPContentScoreRatingRequest</code> class use for implements requesting of the
 * personalization service requests to request user's the rating via the time range.
 * The response is parsed by {@link #parseResponse(String)} into a
 * {@link NLSPContentScoreRatingResponse}.
 *
 */
public class NLSPContentScoreRatingRequest extends NLSPersonalizeRequest<NLSPContentScoreRatingResponse> {
    private long startTime;
    private long endTime;

    /**
     *
     * @param startTime start time fulfill {@code endTime >= startTime}.
     */
    public NLSPContentScoreRatingRequest(long startTime) {
        super();
        this.startTime = startTime;
    }

    /**
     * {@inheritDoc}
     * Do not change the default parameters map unless you can fully understand the value struct
     * which will use to query the respect service: "/rating/contentscore".
     * The end time is only sent when it is not before the start time.
     *
     * @return parameter map.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", String.valueOf(startTime));
        // Skips endTime when it is before startTime, e.g. start 1000 and end 500 sends only
        // startTime=1000; equal values send both.
        if (endTime >= startTime) {
            params.put("endTime", String.valueOf(endTime));
        }
        return params;
    }

    /**
     *
     * @param endTime end time fulfill {@code endTime >= startTime}.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "NLSPContentScoreRatingRequest{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    @Override
    public NLSPContentScoreRatingResponse parseResponse(String response) throws ParserException {
        try {
            JSONObject object = new JSONObject(response);
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                map.put(key, object.optString(key));
            }
            return new NLSPContentScoreRatingResponse(map);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public String getCode() {
        return "70051";
    }

    @Override
    public String getMethodName() {
        return "/rating/contentscore";
    }

    /**
     * Returns null because this class parses the response itself in parseResponse.
     */
    @Override
    public Class<NLSPContentScoreRatingResponse> getResponseClass() {
        return null;
    }
}
