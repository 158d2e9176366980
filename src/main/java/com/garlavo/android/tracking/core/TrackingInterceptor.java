/*
 * Hook that receives a TrackItem (tracker, type, path and params) and returns an item; putParam
 * and deleteParam return the item, so edits can be chained.
 */
package com.garlavo.android.tracking.core;

import java.util.Map;

public interface TrackingInterceptor {
    interface TrackItem {
        NLTracker getTracker();

        int getType();

        String getPath();

        Map<String, Object> getParams();

        TrackItem putParam(String key, String value);

        TrackItem deleteParam(String key);
    }

    TrackItem intercept(TrackItem trackItem);
}
