package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPGetUserResponse;

import java.util.Map;

/**
 * The <code>NLSPGetUserRequest</code> class use for implements requesting of the
 * personalization service requests to request for user information.This request will provide the
 * {@link #getResponseClass()} type
 * {@link NLSPGetUserResponse} class as generic type.
 *
 */
public class NLSPGetUserRequest extends NLSPersonalizeRequest<NLSPGetUserResponse> {
    @Override
    public Class<NLSPGetUserResponse> getResponseClass() {
        return NLSPGetUserResponse.class;
    }

    @Override
    public String getCode() {
        return "70057";
    }

    /**
     * Returns null rather than an empty map; this request has no parameters.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public String getMethodName() {
        return "/user/get";
    }
}
