/*
 * Base request that merges each subclass's default parameters into the request, always posts, and
 * routes to the CDN app service when useCdn is set.
 */
package com.garlavo.services.request;

import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.Map;

public abstract class NLSAbsRequest<T extends NLSResponse> extends NLSRequest<T> {

    private boolean useCdn;

    public NLSAbsRequest() {
        this(false);
    }

    public NLSAbsRequest(boolean useCdn) {
        this.useCdn = useCdn;
    }

    public abstract Map<String, String> getDefaultParams();

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> defaultParams = getDefaultParams();
        if (defaultParams != null) {
            // Defaults are put before the parent's getRequestParams runs; a subclass may return
            // null to add nothing.
            putParams(defaultParams);
        }
        return super.getRequestParams();
    }

    @Override
    public boolean isUsePost() {
        return true;
    }

    @Override
    public int getServiceType() {
        // When useCdn is false the parent decides; the app request base overrides this method and
        // ignores the flag.
        if (useCdn) {
            return APP_SERVICE_CDN;
        }
        return super.getServiceType();
    }

    public boolean isUseCdn() {
        return useCdn;
    }

    public void setUseCdn(boolean useCdn) {
        this.useCdn = useCdn;
    }
}
