/*
 * Holds an access token string that the AutoFill annotation fills from the response's "data" path.
 * getAccessToken returns it, or null if nothing was filled.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.services.NLSResponse;

/**
 * 描述：获取accessToken的response
 */

public class NLSAccessTokenResponse extends NLSResponse{

    @AutoFill(path = "data")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "NLSAccessTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }
}
