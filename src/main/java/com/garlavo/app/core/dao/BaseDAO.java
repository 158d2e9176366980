/*
 * Tags every request it queues on the shared NLVolley queue with a per-instance TAG (class name
 * plus hex hash code), so cancelAllRequest can cancel them by that tag.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

@Deprecated
public class BaseDAO {

    protected final String TAG = getClass().getName() + "@" + Integer.toHexString(hashCode());

    public Request<?> addRequestQueue(Request<?> request) {
        request.setTag(TAG);
        return NLVolley.getRequestQueue().add(request);
    }

    public void cancelAllRequest() {
        NLVolley.getRequestQueue().cancelAll(TAG);
    }



}
