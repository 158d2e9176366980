/*
 * Publish-point response extended with an espnToken field, exposed read-only through its getter.
 */
package com.garlavo.espnplayer.android.response;

import com.garlavo.services.response.NLSPublishPointResponse;

public class EspnPublishPointResponse extends NLSPublishPointResponse {

    private String espnToken;

    public String getEspnToken() {
        return espnToken;
    }
}
