/*
 * Turns one player session's callbacks into QoS video events for NLQoSTracker. Playback callbacks
 * go through trackMediaByJS. It merges the config params, adds the session id and a running
 * message id, and attaches the collector's CDN and buffer values as post parameters that skip the
 * script. Session start, metadata and EVENT-type calls go through dispatchVideoParams instead,
 * with no message id or post parameters. Errors and warnings are queued in QosErrorBuffer; a Timer
 * task started at session start sends them, and session end cancels it.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.MediaTrackerDataCollector;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class QoSMediaTracker extends NLBaseMediaTracker {
    private final Context context;
    /**
     * Set on completion, so only one completion event is sent until a prepare or a new session
     * clears it.
     */
    private boolean completed = false;
    /**
     * False until the first prepared event is sent; passed with each error to QosErrorBuffer.
     */
    private boolean prepared = false;
    /**
     * Set by pause, so resume reports only after a pause.
     */
    private boolean paused = false;
    // sequence number sent as _msgID
    private int messageId;
    private QosErrorBuffer eventQueue;
    private Timer timer;
    /**
     * Snapshot of the config params taken at construction and merged under every event.
     */
    private Map<String, Object> baseParams;

    QoSMediaTracker(final NLQoSTracker tracker) {
        // The second constructor lets callers supply the error buffer and the timer.
        this(tracker, new QosErrorBuffer(), new Timer());
    }

    QoSMediaTracker(final NLQoSTracker tracker, QosErrorBuffer errorBuffer, Timer timer) {
        super(tracker);
        this.context = tracker.getAppContext();
        this.baseParams = tracker.getConfig().toParams();
        this.eventQueue = errorBuffer;
        this.timer = timer;
    }

    private void trackMetadata(final HashMap<String, Object> params) {
        if (!canTrack(params)) {
            return;
        }

        final HashMap<String, Object> meatadataParams = new HashMap<>(params);

        meatadataParams.put("_trackType", "VIDEO");
        meatadataParams.put("_trackCategory", "METADATA");
        // Metadata carries a category and no action, the opposite of the video start event.
        meatadataParams.put("_trackAction", null);

        dispatchVideoParams(meatadataParams);
    }

    private Map<String, Object> mergeParams(Map<String, Object> params) {
        ArrayMap<String, Object> newParams = new ArrayMap<>();
        newParams.putAll(baseParams);
        // Event values override base params that have the same key.
        newParams.putAll(params);
        return newParams;
    }

    private void trackVideoStart(final HashMap<String, Object> params) {
        if (!canTrack(params)) {
            return;
        }

        final HashMap<String, Object> videoStartParams = new HashMap<>(params);
        videoStartParams.put("_trackType", "VIDEO");
        videoStartParams.put("_trackCategory", null);
        videoStartParams.put("_trackAction", "START");

        dispatchVideoParams(videoStartParams);
    }

    private void dispatchVideoParams(Map<String, Object> videoParams) {
        HashMap<String, Object> newParams = new HashMap<>(baseParams);
        newParams.putAll(videoParams);
        newParams.put("_sessionID", QosUtils.getSessionId(context, false));
        // _mediaAction is always cleared here, overriding any value from the pending data.
        newParams.put("_mediaAction", null);
        // Sent through the plain track path: no _msgID, no post params, and messageId is not
        // advanced.
        mTracker.dispatchJSTrack(newParams);
    }

    private HashMap<String, String> buildCdnParams() {
        HashMap<String, String> params = mCollector.getCNDBytes();
        String bufferTime = mCollector.getBufferTime();
        // bufferTime is added only when non-empty; it and the CDN keys are among the keys
        // QoSHttpSender may split on |.
        if (!TextUtils.isEmpty(bufferTime)) {
            params.put("bufferTime", bufferTime);
        }
        return params;
    }

    @Override
    public Map<String, Object> setMediaTrackerDataCollector(MediaTrackerDataCollector collector) {
        super.setMediaTrackerDataCollector(collector);
        // Returns the same map that is merged into every event, not a copy.
        return baseParams;
    }

    @Override
    public void trackComplete() {
        super.trackComplete();
        // Repeated completions are sent once; trackPrepared and trackSessionStart clear the flag.
        if (!completed) {
            completed = true;
            Map<String, Object> params = new HashMap<>(getPendingTrackData());
            trackMediaByJS(params);
        }
    }

    @Override
    public void trackError(String errorCode, String desc) {
        super.trackError(errorCode, desc);
        Map<String, Object> params = getPendingTrackData();
        // Memory stats are recorded when the error happens; the event is queued rather than sent
        // and goes out on the next timer run.
        params.put("systemMemory", QosUtils.collectMemoryStats().toString());
        eventQueue.addErrorWithSeverity(prepared, errorCode, desc, params);
    }

    @Override
    protected void trackMediaByJS(Map<String, Object> trackMediaParams) {
        // Events that canTrack rejects are dropped before a message id is used.
        if (!canTrack(trackMediaParams)) {
            return;
        }
        Map<String, Object> params = mergeParams(trackMediaParams);
        params.put("_sessionID", QosUtils.getSessionId(context, false));
        // Ids start at 0 and grow by one for each message sent here, drained errors included: the
        // first is 0, the next 1.
        params.put("_msgID", String.valueOf(messageId));
        messageId++;
        JSRequest request = mTracker.newJSTrackMedia(params);
        // onJSResult merges the post params after the script output has been validated.
        request.postParams = buildCdnParams();
        mTracker.dispatchJS(request);
    }

    @Override
    public void trackMediaEvent(NLTrackingBasicParams trackEventParams) {
        super.trackMediaEvent(trackEventParams);
        Map<String, Object> params = getPendingTrackData();
        params.putAll(trackEventParams.toMap());

        // EVENT-type calls use the plain path; everything else counts as a media message with an
        // id and CDN data.
        if (TextUtils.equals(trackEventParams.getString("_trackType"), "EVENT")) {
            dispatchVideoParams(params);
        } else {
            trackMediaByJS(params);
        }
    }

    @Override
    public void trackPause() {
        super.trackPause();
        trackMediaByJS(getPendingTrackData());
        paused = true;
    }

    @Override
    public void trackPrepared(int duration, final String url, final long startTimeMills) {
        super.trackPrepared(duration, url, startTimeMills);
        completed = false;
        HashMap<String, Object> params = new HashMap<>(getPendingTrackData());
        params.put("_mediaAction", "START");
        trackMediaByJS(params);
        // Set after sending, so errors reported before the first prepare are queued with prepared
        // false.
        prepared = true;
    }

    @Override
    public void trackResume() {
        super.trackResume();
        // A resume is reported only after a tracked pause; a resume without one sends nothing.
        if (paused) {
            trackMediaByJS(getPendingTrackData());
        }
        paused = false;
    }

    @Override
    public void trackSeekCompleted() {
        super.trackSeekCompleted();
        Map<String, Object> params = getPendingTrackData();
        params.put("_mediaAction", "SEEKEND");
        trackMediaByJS(params);
    }

    @Override
    public void trackSeekStart(long position) {
        super.trackSeekStart(position);
        Map<String, Object> params = getPendingTrackData();
        params.put("_mediaAction", "SEEKSTART");
        trackMediaByJS(params);
    }

    @Override
    public void trackSessionEnd() {
        super.trackSessionEnd();
        // A session that ends after completion sends nothing extra.
        if (!completed) {
            trackMediaByJS(getPendingTrackData());
        }
        // Timer.cancel is permanent, and scheduling again on this instance throws
        // IllegalStateException, so each tracker serves one session.
        timer.cancel();
    }

    @Override
    public void trackSessionStart(NLTrackingMediaParams initParams,
                                  NLPlayerInfoProvider provider) {
        super.trackSessionStart(initParams, provider);
        completed = false;
        HashMap<String, Object> params = new HashMap<>(getPendingTrackData());
        trackVideoStart(params);
        // Video start is sent before metadata, both built from one copy of the pending data.
        trackMetadata(params);

        // Runs on the Timer's own thread every 1000 ms, starting at once; each run sends every
        // error drained since the last one and returns early on null.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                List<Map<String, Object>> errors = eventQueue.drainErrors();
                if (errors == null) {
                    return;
                }

                try {
                    for (Map<String, Object> params : errors) {
                        trackMediaByJS(params);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 0, 1000);
    }

    @Override
    public void trackWarning(String type) {
        super.trackWarning(type);
        // Warnings are queued like errors, and the timer task sends them.
        eventQueue.addErrorEvent(type, getPendingTrackData());
    }
}
