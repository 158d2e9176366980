/*
 * Hooks for reporting slow Volley requests with their response, and failed ones with error and
 * online-detect type.
 */
package com.garlavo.common.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface NLNetworkTracker{

    void trackSlowRequest(Request<?> request, NetworkResponse networkResponse);

    void trackException(Request<?> request, int onlineDetectType, VolleyError error);
}
