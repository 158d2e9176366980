/*
 * An eagerly created singleton holding one optional interceptor, which NLTrackingHelper consults
 * for every page event.
 */
package com.garlavo.android.nltracking_plugin.api;

import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public class NLTrackingHelperManager {

    private static NLTrackingHelperManager nlTrackingHelperManager = new NLTrackingHelperManager();

    public static NLTrackingHelperManager getInstance() {
        return nlTrackingHelperManager;
    }

    /**
     * Null until set. A later set replaces the earlier interceptor, and setting null restores
     * pass-through.
     */
    private NLTrackingHelperInterceptor nlTrackingHelperInterceptor;

    public void setNLTrackingHelperInterceptor(NLTrackingHelperInterceptor nlTrackingHelperInterceptor) {
        this.nlTrackingHelperInterceptor = nlTrackingHelperInterceptor;
    }

    /**
     * With no interceptor the params pass through unchanged. With one, whatever it returns is
     * used, including null.
     */
    public NLTrackingPageParams interceptor(NLTrackingPageParams nlTrackingPageParams) {
        if (nlTrackingHelperInterceptor != null) {
            return nlTrackingHelperInterceptor.pageTrackingInterceptor(nlTrackingPageParams);
        }
        return nlTrackingPageParams;
    }
}
