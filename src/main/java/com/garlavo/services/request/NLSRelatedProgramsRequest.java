/*
 * Asks "/related" under code "70038" for programs related to one id, with an optional count and a
 * comma-joined list of relation kinds. The response class comes from getResponseClass rather than
 * from parsing here.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSRelatedProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSRelatedProgramsRequest extends NLSContentRequest<NLSRelatedProgramsResponse> {

    public enum RelatedProgramsType {

        SIMILAR("similar"),
        CATEGORY("category"),
        KEYWORD("keyword");

        String type;

        RelatedProgramsType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private String id;

    /**
     * Integer.MIN_VALUE marks unset. Only counts above zero are sent, so 0 and negative values
     * also leave count out.
     */
    private int count = Integer.MIN_VALUE;

    private String type; // may contain multiple types, separated by commas

    public NLSRelatedProgramsRequest(String id){
        this.id = id;
    }

    @Override
    public String getCode() {
        return "70038";
    }

    @Override
    public String getMethodName() {
        return "/related";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        // Put unconditionally, even when id is null or empty.
        params.put("id", id);

        if (count > 0) {
            params.put("count", String.valueOf(count));
        }

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }

        return params;
    }

        /* setter methods */

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Joins the kinds in order, so (SIMILAR, KEYWORD) gives "similar,keyword", and duplicates are
     * kept. A null or empty array sets type to null, so the key is dropped.
     */
    public void setType(RelatedProgramsType ... types) {
        if (types != null && types.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(types[0].getType());
            for (int i = 1 ; i < types.length ; i++) {
                builder.append(",").append(types[i].getType());
            }

            this.type = builder.toString();
            // Clears the builder only after its content was copied into a String, so the stored
            // type is unaffected.
            builder.setLength(0);
        } else {
            type = null;
        }
    }

    /**
     * Stores the string unchecked, replacing any list set through setType.
     */
    public void setTypeWithCommaSeparated(String type) {
        this.type = type;
    }

    @Override
    public Class<NLSRelatedProgramsResponse> getResponseClass() {
        return NLSRelatedProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSRelatedProgramsRequest{" + "id='" + id + '\'' + ", count=" + count + ", type='" + type + '\'' + '}';
    }
}
