/*
 * Describes one unit of work for JSDispatcher: the module path, the parameters, whether to call
 * the module's track or trackMedia, and where to deliver the result. The factory methods create
 * the two request types. compareTo orders the dispatcher's priority queue, with higher priority
 * first and then earlier sequence. The sequence is assigned by the dispatcher when the request is
 * queued.
 */
package com.garlavo.android.tracking.core.tracker;

import java.util.Map;

public class JSRequest implements Comparable<JSRequest> {

    /**
     * Each deprecated constant has the same value as its newer counterpart, so the two names are
     * interchangeable.
     */
    @Deprecated
    public static final int JSREQUEST_PRIORITY_NORMAL = 0;

    @Deprecated
    public static final int JSREQUEST_PRIORITY_IMMEDIATE = 999;

    public static final int JS_REQUEST_PRIORITY_NORMAL = 0;

    public static final int JS_REQUEST_PRIORITY_IMMEDIATE = 999;

    public static final int TYPE_TRACK = 0;

    @Deprecated
    public static final int TYPE_TRACKMEDIA = 1;

    public static final int TYPE_TRACK_MEDIA = 1;

    public final int type;

    public final String path;

    public final Map<String, Object> params;

    public final JSDispatcher.JSResultDelivery delivery;

    @SuppressWarnings("unused")
    public Map<String, String> postParams;

    /**
     * Package-private and left null until JSDispatcher.addRequest numbers the request.
     */
    Integer sequence;

    protected JSRequest(int type, String path, Map<String, Object> params,
        JSDispatcher.JSResultDelivery delivery) {
        this.type = type;
        this.path = path;
        this.params = params;
        this.delivery = delivery;
    }

    public static JSRequest newTrack(String path, Map<String, Object> params,
        JSDispatcher.JSResultDelivery delivery) {
        return new JSRequest(TYPE_TRACK, path, params, delivery);
    }

    public static JSRequest newTrackMedia(String path, Map<String, Object> params,
        JSDispatcher.JSResultDelivery delivery) {
        return new JSRequest(TYPE_TRACK_MEDIA, path, params, delivery);
    }

    public boolean isMedia() {
        return type == TYPE_TRACK_MEDIA;
    }

    /**
     * Every request created by this class reports NORMAL. A subclass can override this to jump the
     * queue.
     */
    protected int getPriority() {
        return JS_REQUEST_PRIORITY_NORMAL;
    }

    @Override
    public int compareTo(JSRequest o) {
        // For example, an IMMEDIATE request (999) against a NORMAL one (0) gives 0 - 999 = -999,
        // so the immediate request sorts first. Two normal requests with sequences 3 and 5 give
        // -2, so the one queued earlier runs first.
        if (getPriority() == o.getPriority()) {
            return sequence - o.sequence;
        } else {
            return o.getPriority() - getPriority();
        }
    }
}
