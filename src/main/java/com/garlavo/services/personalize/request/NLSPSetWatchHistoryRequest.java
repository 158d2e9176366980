/*
 * Records a watch-history entry through the "/watchhistory/set" operation, made of type, id, a
 * completed flag and an optional position. The three-argument constructor leaves position null.
 * Type, id and position are sent only when non-empty, while completed is always sent.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetWatchHistoryRequest extends NLSPersonalizeOperationRequest {
    private String type;
    private String id;
    private boolean completed;
    /**
     * Passed as-is as a string; null or empty means no "position" parameter.
     */
    private String position;

    public NLSPSetWatchHistoryRequest(String type, String id, boolean completed) {
        // Delegates with a null position, so only type, id and completed are sent.
        this(type, id, completed, null);
    }

    public NLSPSetWatchHistoryRequest(String type, String id, boolean completed, String position) {
        this.type = type;
        this.id = id;
        this.completed = completed;
        this.position = position;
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
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        // Always sent as "true" or "false", so an unfinished item is stated explicitly rather than
        // inferred from a missing key.
        params.put("completed", String.valueOf(completed));
        return params;
    }

    @Override
    public String getCode() {
        return "70072";
    }

    @Override
    public String getMethodName() {
        return "/watchhistory/set";
    }

    @Override
    public String toString() {
        return "NLSPSetWatchHistoryRequest{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", completed=" + completed +
                ", position='" + position + '\'' +
                '}';
    }
}
