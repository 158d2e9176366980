/*
 * Wraps a configuration JSONObject given to the constructor. The field is never reassigned, but
 * getConfig hands out that same object, so any edits to it are shared.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

import org.json.JSONObject;

public class NLSConfigurationsResponse extends NLSResponse {

    private final JSONObject config;

    public NLSConfigurationsResponse(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return this.config;
    }

    @Override
    public String toString() {
        return "NLSConfigurationsResponse{" +
                "config=" + config +
                '}';
    }
}
