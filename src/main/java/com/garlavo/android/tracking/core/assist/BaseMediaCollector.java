/*
 * Adds nothing to MediaTrackerDataCollector; its constructor only passes the context on.
 */
package com.garlavo.android.tracking.core.assist;

import android.content.Context;

/**
 * Kept only as a deprecated alias of MediaTrackerDataCollector.
 */
@Deprecated
public class BaseMediaCollector extends MediaTrackerDataCollector {

    public BaseMediaCollector(Context context) {
        super(context);
    }
}
