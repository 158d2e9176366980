/*
 * Wraps an existing publish-point request. Default parameters and the cast JSON object are read
 * from the wrapped request, while response parsing is handed to a subclass's parseEspnResponse and
 * cast back to NLSPublishPointResponse.
 */
package com.garlavo.espnplayer.android.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractPublishPointRequest<response extends NLSResponse> extends NLSPublishPointRequest {

    private NLSPublishPointRequest originalRequest;

    public AbstractPublishPointRequest(NLSPublishPointRequest request){
        super();
        this.originalRequest = request;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return originalRequest.getDefaultParams();
    }

    @Override
    public JSONObject getCastPPTJSONObj() {
        return originalRequest.getCastPPTJSONObj();
    }

    @Override
    public NLSPublishPointResponse parseResponse(String response) throws ParserException {
        // The cast holds only when the subclass returns an NLSPublishPointResponse subtype; the
        // type bound is just NLSResponse, so any other result throws ClassCastException here.
        return (NLSPublishPointResponse) parseEspnResponse(response);
    }

    public abstract response parseEspnResponse(String response) throws ParserException;

}
