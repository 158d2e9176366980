package com.garlavo.services.request;

/**
 * Request for channel detail data.
 * Provide channel seoName.
 */

public class NLSChannelDetailSeoRequest extends NLSChannelDetailRequest {

    public NLSChannelDetailSeoRequest(String seoName) {
        // With a null id no id params are sent, so the seoName in the path is the only key.
        super(null);
        this.setSeoName(seoName);
    }
}
