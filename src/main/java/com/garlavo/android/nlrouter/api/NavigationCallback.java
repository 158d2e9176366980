package com.garlavo.android.nlrouter.api;

import android.net.Uri;

/**
 * At most one of these callbacks fires per route. None fires when a fallback mapping handled it.
 */
public interface NavigationCallback {

    /**
     * Callback when arrival.
     */
    void onArrival( Uri uri, NLRouterData nlRouterData, boolean isLinkFromIntent);

    /**
     * Callback when lost
     */
    void onLost( Uri uri, NLRouterData nlRouterData, boolean isLinkFromIntent);

    /**
     * Callback when handle interceptor
     */
    void onInterrupt( Uri uri, NLRouterData nlRouterData, boolean isLinkFromIntent);

}
