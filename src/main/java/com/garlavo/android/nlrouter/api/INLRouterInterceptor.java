/*
 * One hook that sees every activity route with its data and deep-link flag, and can keep, replace
 * or cancel the uri.
 */
package com.garlavo.android.nlrouter.api;

import android.content.Context;
import android.net.Uri;

/**
 * Global hook before an activity route: implemented by the Application. Returns the uri to route
 * (the same or a rewritten one), or null to stop the route.
 */
public interface INLRouterInterceptor {

    Uri onPreRouting(Context context, Uri uri, NLRouterData nlRouterData, boolean isDeepLink);
}
