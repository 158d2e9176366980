/*
 * A hook that may rewrite a page params object before it is sent. Returning null suppresses that
 * page event.
 */
package com.garlavo.android.nltracking_plugin.api;

import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public interface NLTrackingHelperInterceptor {

    NLTrackingPageParams pageTrackingInterceptor(NLTrackingPageParams nlTrackingPageParams);
}
