/*
 * Builds a request that asks whether registration has finished for a code. It sends that code as
 * its single parameter and maps the reply onto the response class with the shared parse utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to obtain whether the client was successfully registered or not.
 */

public class NLSDeviceRegistrationStatusRequest extends NLSAbsRequest<NLSDeviceRegistrationStatusResponse> {

    private String code;

    public NLSDeviceRegistrationStatusRequest(String code) {
        this.code = code;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Put without a check, so a null code from the constructor goes into the map as it is.
        params.put("code", code);
        return params;
    }

    @Override
    public String getCode() {
        return "70014";
    }

    @Override
    public String getMethodName() {
        // Same path as NLSDeviceRegistrationRequest; the two differ in parameters, with code here
        // in place of deviceid and devicetype.
        return "/devicecode";
    }

    @Override
    public String toString() {
        return "NLSDeviceRegistrationStatusRequest{" +
                "code='" + code + '\'' +
                '}';
    }

    @Override
    public NLSDeviceRegistrationStatusResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSDeviceRegistrationStatusResponse.class);
    }
}
