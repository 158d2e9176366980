/*
 * Media tracker for the Firebase tracker. After each playback callback in the base class has run,
 * it sends the base class's pending track data on to trackMediaByJS.
 */
package com.garlavo.android.tracking.firebase;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;

import java.util.Map;

class FirebaseMediaTracker extends NLBaseMediaTracker {

    FirebaseMediaTracker(NLFirebaseTracker tracker) {
        super(tracker);
    }

    @Override
    public void trackComplete() {
        super.trackComplete();
        // super runs first so that the base class can update its pending data before it is read
        // here.
        trackMediaByJS(getPendingTrackData());
    }

    @Override
    protected void trackMediaByJS(Map<String, Object> params) {
        // Only delegates to the base implementation; it adds no Firebase-specific handling.
        super.trackMediaByJS(params);
    }

    @Override
    public void trackMediaEvent(NLTrackingBasicParams params) {
        super.trackMediaEvent(params);
        final Map<String, Object> pendingTrackData = getPendingTrackData();
        // Event params are merged over the pending data, so any key present in both takes the
        // event's value.
        pendingTrackData.putAll(params.toMap());
        trackMediaByJS(pendingTrackData);
    }

    @Override
    public void trackPrepared(int contentPosition, String contentId, long duration) {
        super.trackPrepared(contentPosition, contentId, duration);
        trackMediaByJS(getPendingTrackData());
    }
}
