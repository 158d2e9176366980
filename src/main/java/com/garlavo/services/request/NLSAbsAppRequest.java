package com.garlavo.services.request;

import com.garlavo.services.NLSResponse;

import java.util.Map;

/**
 * Base for app requests; these use the identity provider and always ask for JSON.
 */
public abstract class NLSAbsAppRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    @Override
    public boolean useIdentityProvider() {
        return true;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The format is put before the parent collects its params, so it is included on every app
        // request.
        putParam("format", "json");
        return super.getRequestParams();
    }

    @Override
    public int getServiceType() {
        // Overrides the parent, so an app request returns APP_SERVICE even when useCdn is set.
        return APP_SERVICE;
    }
}
