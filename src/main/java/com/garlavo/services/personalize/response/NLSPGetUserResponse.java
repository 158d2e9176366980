/*
 * Adds only a toString that shows the result code read through the inherited getResult.
 */
package com.garlavo.services.personalize.response;

/**
 * Reply of the personalization "/user/get" request; only its result code is read.
 */
public class NLSPGetUserResponse extends NLSPersonalizeResponse {

    @Override
    public String toString() {
        return "NLSPGetUserResponse{" +
                "result='" + getResult() + '\'' +
                '}';
    }
}
