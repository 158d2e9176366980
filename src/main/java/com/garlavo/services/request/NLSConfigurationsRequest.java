/*
 * Builds a GET request for configuration data, where three boolean flags choose which optional
 * sections are asked for. The reply does not go through the shared parse utility. It is turned
 * into a JSONObject and handed to the response constructor. The flags must be set before
 * getDefaultParams runs, since it reads them at that moment.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSConfigurationsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLSConfigurationsRequest extends NLSAbsRequest<NLSConfigurationsResponse> {

    private boolean cameras;

    private boolean audios;

    private boolean cancelreasons;

    @Override
    public String getCode() {
        return "70011";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Only true flags become parameters, each with the literal value "true"; with all three
        // false, as by default, the map is empty.
        if (cameras) {
            params.put("cameras", "true");
        }
        if (audios) {
            params.put("audios", "true");
        }
        if (cancelreasons) {
            params.put("cancelreasons", "true");
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/config";
    }

    public void setAudios(boolean audios) {
        this.audios = audios;
    }

    public void setCameras(boolean cameras) {
        this.cameras = cameras;
    }

    public void setCancelreasons(boolean cancelreasons) {
        this.cancelreasons = cancelreasons;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String toString() {
        return "NLSConfigurationsRequest{" +
                "cameras=" + cameras +
                ", audios=" + audios +
                ", cancelreasons=" + cancelreasons +
                '}';
    }

    @Override
    public NLSConfigurationsResponse parseResponse(String response) throws ParserException {
        // Malformed JSON throws JSONException. It is wrapped in ParserException so callers see the
        // same checked exception as other requests' parseResponse.
        try {
            return new NLSConfigurationsResponse(new JSONObject(response));
        } catch (JSONException e) {
            throw new ParserException(e);
        }
    }
}
