/*
 * Fans each playback callback out to a list of NLBaseMediaTracker instances that share one
 * MediaTrackerDataCollector. Most callbacks first update the collector and then take one snapshot
 * of its data. Each tracker gets its own HashMap copy of that snapshot as pending data only for
 * the length of its own callback, after which the pending data is cleared. sessionParams marks an
 * open session and guards trackSessionEnd, so the end is delivered at most once per start. Adding
 * a tracker binds it to the collector; removing one unbinds it and clears any non-empty map it
 * hands back.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;

import com.garlavo.android.tracking.core.NLMediaTracker;
import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.MediaTrackerDataCollector;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NLMediaTrackersWrapper implements NLMediaTracker {

    private final MediaTrackerDataCollector dataCollector;
    /**
     * Trackers are called in the order they were added; ArrayList allows duplicates, and a tracker
     * added twice is called twice.
     */
    private final ArrayList<NLBaseMediaTracker> trackers = new ArrayList<>();
    /**
     * Built from trackSessionStart's params and cleared by trackSessionEnd; null means no session
     * is open.
     */
    private NLTrackingMediaParams sessionParams;

    public NLMediaTrackersWrapper(Context context) {
        this(new MediaTrackerDataCollector(context));
    }

    public NLMediaTrackersWrapper(MediaTrackerDataCollector dataCollector) {
        this.dataCollector = dataCollector;
    }

    private Map<String, Object> collectData() {
        // With no trackers the collector is not queried at all; otherwise its result is wrapped
        // read-only, so trackers see only the HashMap copies the callers make.
        if (trackers.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> trackData = dataCollector.collect();
        return Collections.unmodifiableMap(trackData);
    }

    /**
     * use {@link #addMediaTracker(NLBaseMediaTracker)} instead.
     */
    @Deprecated
    public void addCollectorExecutor(NLCollectorExecutor collectorExecutor) {
        addMediaTracker(collectorExecutor);
    }

    public void addMediaTracker(NLBaseMediaTracker tracker) {
        // The collector is bound before the tracker joins the list, so the tracker can use it from
        // its first callback.
        tracker.setMediaTrackerDataCollector(dataCollector);
        trackers.add(tracker);
    }

    public boolean isEnabled() {
        return !trackers.isEmpty();
    }

    /**
     * Releases each tracker but keeps them all in the list and leaves sessionParams unchanged.
     */
    public void release() {
        for (NLBaseMediaTracker tracker : trackers) {
            tracker.release();
        }
    }

    /**
     * use {@link #removeMediaTracker(NLBaseMediaTracker)} instead.
     */
    @Deprecated
    public void removeCollectorExecutor(NLCollectorExecutor collectorExecutor) {
        removeMediaTracker(collectorExecutor);
    }

    public void removeMediaTracker(NLBaseMediaTracker tracker) {
        // Unbinding returns the tracker's map, which is cleared if non-empty before the tracker
        // leaves the list.
        Map<String, Object> info = tracker.setMediaTrackerDataCollector(null);
        if (info != null && !info.isEmpty()) {
            info.clear();
        }
        trackers.remove(tracker);
    }

    @Override
    public void setExtrasParams(NLTrackingBasicParams params) {
        dataCollector.setExtrasParams(params);
    }

    @Override
    public void trackBitrateChanged(int bitrate) {
        // The collector is not updated for a bitrate change, so the snapshot holds whatever it had
        // already.
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            // Each tracker gets a separate mutable copy, set just around its own call and reset to
            // null afterwards, so no tracker sees another's edits or stale data on a later event.
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackBitrateChanged(bitrate);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackBufferComplete(long bufferTime) {
        // The buffer time is recorded before the snapshot is taken, so the data trackers receive
        // already includes it.
        dataCollector.addMediaBufferTime(bufferTime);
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackBufferComplete(bufferTime);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackBufferStart() {
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackBufferStart();
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackComplete() {
        dataCollector.mediaComplete();
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackComplete();
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackError(String code, String description) {
        dataCollector.mediaError(code, description);
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackError(code, description);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackMediaEvent(NLTrackingBasicParams params) {
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackMediaEvent(params);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackPause() {
        dataCollector.mediaPaused();
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackPause();
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackPrepared(int startupTime, String isLive, long duration) {
        dataCollector.mediaPrepared(startupTime, isLive, duration);
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackPrepared(startupTime, isLive, duration);
            tracker.setPendingTrackData(null);
        }
    }

    /**
     * Only resets collector data; no tracker is notified.
     */
    public void trackReset() {
        dataCollector.mediaReset();
    }

    @Override
    public void trackResume() {
        dataCollector.mediaResume();
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackResume();
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackSeekCompleted() {
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackSeekCompleted();
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackSeekStart(long seekReqPosition) {
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackSeekStart(seekReqPosition);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackSessionEnd() {
        if (sessionParams == null) {// session already end or not start. ignore.
            return;
        }

        // The collector is released before the snapshot, and sessionParams is cleared only after
        // every tracker has run, so a second call stops at the guard.
        dataCollector.mediaRelease();
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackSessionEnd();
            tracker.setPendingTrackData(null);
        }

        sessionParams = null;
    }

    @Override
    public void trackSessionStart(NLTrackingMediaParams params, NLPlayerInfoProvider infoProvider) {
        // A new start replaces sessionParams without ending an earlier session; trackers get the
        // caller's params, while the collector gets the new object.
        sessionParams = new NLTrackingMediaParams(params);
        dataCollector.mediaOpened(sessionParams, infoProvider);
        Map<String, Object> info = collectData();

        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackSessionStart(params, infoProvider);
            tracker.setPendingTrackData(null);
        }
    }

    @Override
    public void trackWarning(String messageType) {
        // No collector update here; trackers get the current snapshot along with the message type.
        Map<String, Object> info = collectData();
        for (NLBaseMediaTracker tracker : trackers) {
            tracker.setPendingTrackData(new HashMap<>(info));
            tracker.trackWarning(messageType);
            tracker.setPendingTrackData(null);
        }
    }

    /**
     * use {@link #setExtrasParams(NLTrackingBasicParams)} instead
     * @param params NLTrackingBasicParams
     */
    @Deprecated
    @Override
    public void updateParams(NLTrackingBasicParams params) {
        setExtrasParams(params);
    }


}
