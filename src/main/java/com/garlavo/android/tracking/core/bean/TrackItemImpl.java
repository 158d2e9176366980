/*
 * Adapts a JSRequest and its NLTracker to the TrackingInterceptor.TrackItem interface, so an
 * interceptor can read and edit an outgoing tracking request. Reads and edits go straight to the
 * request's params map, path and type fields, so the request carries any change made here.
 */
package com.garlavo.android.tracking.core.bean;

import com.garlavo.android.tracking.core.NLTracker;
import com.garlavo.android.tracking.core.TrackingInterceptor;
import com.garlavo.android.tracking.core.tracker.JSRequest;

import java.util.Map;

public class TrackItemImpl implements TrackingInterceptor.TrackItem {
    private final JSRequest request;
    private final NLTracker tracker;

    private TrackItemImpl(JSRequest js, NLTracker tracker) {
        this.request = js;
        this.tracker = tracker;
    }

    /**
     * This factory is the only way to build an instance, since the constructor is private.
     */
    public static TrackItemImpl from(JSRequest request, NLTracker tracker) {
        return new TrackItemImpl(request, tracker);
    }

    @Override
    public TrackingInterceptor.TrackItem deleteParam(String key) {
        request.params.remove(key);
        return this;
    }

    @Override
    public Map<String, Object> getParams() {
        return request.params;
    }

    @Override
    public String getPath() {
        return request.path;
    }

    @Override
    public NLTracker getTracker() {
        return tracker;
    }

    @Override
    public int getType() {
        return request.type;
    }

    /**
     * Returns this so edits can be chained, as in putParam(a, b).deleteParam(c).
     */
    @Override
    public TrackingInterceptor.TrackItem putParam(String key, String value) {
        request.params.put(key, value);
        return this;
    }
}
