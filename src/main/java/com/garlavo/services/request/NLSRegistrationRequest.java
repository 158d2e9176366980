/*
 * Sends the AbsRegisterRequest parameters to "/secure/register" under code "70037" and parses the
 * reply into NLSRegistrationResponse. Unlike the purchase request on the same base, it adds no
 * parameters of its own. It turns the identity provider on and uses APP_SERVICE.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;

public class NLSRegistrationRequest extends AbsRegisterRequest<NLSRegistrationResponse> {

    @Override
    public String getCode() {
        return "70037";
    }

    @Override
    public String getMethodName() {
        return "/secure/register";
    }

    @Override
    public NLSRegistrationResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSRegistrationResponse.class);
    }

    @Override
    public boolean useIdentityProvider() {
        return true;
    }

    @Override
    public int getServiceType() {
        // APP_SERVICE, unlike the base request, which this override replaces.
        return APP_SERVICE;
    }
}
