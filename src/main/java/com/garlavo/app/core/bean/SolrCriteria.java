/*
 * Mutable set of query parts, filled through setters and flattened into an ordered map by
 * getRequestParams. The map and list setters keep the caller's objects, so later changes to them
 * show up in the next call. Each call builds a new LinkedHashMap whose order is the order of first
 * insertion; a key replaced later keeps its first place.
 */
package com.garlavo.app.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one Solr query. getRequestParams merges them, in this order (a later one
 * replaces an earlier value of the same key): the fixed params from the configuration or the menu
 * query, q, fq, start, rows (when set), the extras, then the addition params, which are joined to
 * an existing value with their operator.
 */
public class SolrCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String q;
    private String fq;
    /**
     * Always sent, as 0 when never set.
     */
    private int start;
    /**
     * 0 or less means not set, so the configured default applies.
     */
    private int rows;
    /**
     * Starts as an empty map, while extras and additionParams start null; getRequestParams
     * tolerates null in all three.
     */
    private Map<String, String> configFixedPrams = new HashMap<>();
    private Map<String, String> extras;
    private List<SolrAdditionParam> additionParams;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getFq() {
        return fq;
    }

    public void setFq(String fq) {
        this.fq = fq;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public Map<String, String> getConfigFixedPrams() {
        return configFixedPrams;
    }

    public void setConfigFixedPrams(Map<String, String> configFixedPrams) {
        this.configFixedPrams = configFixedPrams;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public List<SolrAdditionParam> getAdditionParams() {
        return additionParams;
    }

    public void setAdditionParams(List<SolrAdditionParam> additionParams) {
        this.additionParams = additionParams;
    }

    public Map<String, String> getRequestParams() {
        // A new map on every call, so callers may change the result without affecting this
        // criteria.
        Map<String, String> params = new LinkedHashMap<>();
        if (configFixedPrams != null) {
            // Fixed params go first so any later step can replace them.
            params.putAll(configFixedPrams);
        }
        // A null or empty q or fq is left out, so a fixed q or fq stays in place.
        if (!TextUtils.isEmpty(q)) {
            params.put("q", q);
        }
        if (!TextUtils.isEmpty(fq)) {
            params.put("fq", fq);
        }
        // start is always written, as 0 when unset.
        params.put("start", String.valueOf(start));
        // With rows 0 or less, a rows value from the fixed params or from extras is what gets
        // sent, if either has one.
        if (rows > 0) {
            params.put("rows", String.valueOf(rows));
        }
        if (extras != null) {
            // Extras replace any key put before, q, fq, start and rows included.
            params.putAll(extras);
        }
        if (additionParams != null) {
            for (SolrAdditionParam param : additionParams) {
                // Null entries, and entries with an empty key or value, are skipped.
                if (param == null || TextUtils.isEmpty(param.getKey()) || TextUtils.isEmpty(param.getValue())) {
                    continue;
                }
                String existing = params.get(param.getKey());
                // An existing empty value counts as absent and is replaced outright.
                if (TextUtils.isEmpty(existing)) {
                    params.put(param.getKey(), param.getValue());
                } else {
                    String operator = TextUtils.isEmpty(param.getOperator()) ? "AND" : param.getOperator();
                    // With fq "type:game", (fq, catId:12, OR) gives "type:game OR catId:12", then
                    // (fq, lang:en, null) gives "type:game OR catId:12 AND lang:en", joined left
                    // to right with no parentheses.
                    params.put(param.getKey(), existing + " " + operator + " " + param.getValue());
                }
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return "SolrCriteria{" +
                "q='" + q + '\'' +
                ", fq='" + fq + '\'' +
                ", start=" + start +
                ", rows=" + rows +
                ", configFixedPrams=" + configFixedPrams +
                ", extras=" + extras +
                ", additionParams=" + additionParams +
                '}';
    }
}
