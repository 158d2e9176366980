/*
 * Process-wide entry point that owns a registry of named trackers, a global params object and a
 * JSDispatcher started at construction. After init creates the single instance, the callbacks from
 * getActivityLifecycleCallbacks must be registered with the Application. The dispatch methods then
 * forward each activity event to every registered tracker and use two counters to derive
 * application start and stop (first create, last destroy) and background and foreground (started
 * count reaching zero, then rising again). The track methods forward only to enabled trackers, and
 * the video-error settings decide which severities count as trackable.
 */
package com.garlavo.android.tracking.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.NLBaseMediaTracker;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLMediaAnalytics;
import com.garlavo.android.tracking.core.tracker.NLMediaTrackersWrapper;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NLTracking {

    /**
     * A Android Activity can have :
     *
     * 1. NONE of State
     * 2. CREATED before STARTED before others
     * 3. RESUMED before PAUSED
     * 4. STOPPED after PAUSED
     * 5. DESTROYED before STOPPED after CREATED
     *
     * NOTE: if one activity A start another Activity B, before A become STOPPED state, it MUST receive B's
     * create-started-resume state firstly.
     *
     * So we can assume that if the app counts zero running activity, the app is in background, or is in
     * foreground. THE COUNTER is the running ACTIVITY COUNTER, incremented when Activity started state and
     * decremented when Activity STOPPED state
     */
    private static NLTracking instance;

    /**
     * Logged once by the constructor when the singleton is built.
     */
    public static final String VERSION = "5.0.0-SNAPSHOT";

    /**
     * Error severity levels; isErrorNeedTrack accepts a level when it is at or below
     * videoErrorTrackLevel, so smaller numbers pass first.
     */
    public static final int VIDEO_ERROR_LEVEL_FATAL = 1;

    public static final int VIDEO_ERROR_LEVEL_ERROR = 2;

    public static final int VIDEO_ERROR_LEVEL_WARNING = 3;

    public static final int VIDEO_ERROR_LEVEL_INFO = 4;

    public static final int VIDEO_ERROR_LEVEL_UNKNOWN = 9;

    /**
     * Threshold for isErrorNeedTrack; setVideoErrorTrackLevel stores any int without a range
     * check, so for example 0 rejects all five levels.
     */
    private int videoErrorTrackLevel = VIDEO_ERROR_LEVEL_ERROR;

    /**
     * Per-error-code level overrides read by getVideoErrorLevelByErrorCode. It starts as the
     * immutable empty map, and setVideoErrorCodeToLevelMap replaces the reference rather than
     * copying entries in.
     */
    private Map<String, Integer> videoErrorCodeToLevel = Collections.emptyMap();

    /**
     * Created lazily on first request; later calls return the same instance.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Activities counted between onActivityStarted and onActivityStopped; reaching zero is what
     * marks the app as backgrounded.
     */
    private int foregroundActivityCount;

    /**
     * Activities counted between onActivityCreated and onActivityDestroyed; going from 0 to 1
     * fires onApplicationStart and going back to 0 fires onApplicationStop.
     */
    private int createdActivityCount;

    /**
     * Insertion-ordered, so trackers receive every dispatch in the order they were added;
     * re-adding an existing id swaps the tracker but keeps its original position.
     */
    private final LinkedHashMap<String, NLTracker> trackers = new LinkedHashMap<>();

    /**
     * The application context, so the singleton holds no Activity reference.
     */
    private final Context appContext;

    private final NLTrackingGlobalParams globalParams;

    private final JSDispatcher jsDispatcher;

    /**
     * Starts false so the very first onActivityStarted does not fire onApplicationInForeground.
     * Every counted stop sets it true, even while other activities stay started; the first create
     * after a full teardown clears it again.
     */
    private boolean inBackground = false;

    /**
     * Plain annotation used only as a marker on setTrackingMode's parameter; nothing restricts the
     * values, so any int is accepted.
     */
    public @interface TrackingMode {
        int TRACKING_MODE_ADVANCED = 3;

        int TRACKING_MODE_STANDARD = 2;
    }

    private int trackingMode = TrackingMode.TRACKING_MODE_STANDARD;

    /**
     * Runs only from init. It starts the JSDispatcher straight away, so the dispatcher is already
     * running before addTracker attaches it to any tracker.
     */
    private NLTracking(Context context) {
        this.appContext = context.getApplicationContext();
        this.globalParams = new NLTrackingGlobalParams(context);
        this.jsDispatcher = new JSDispatcher(appContext);

        jsDispatcher.start();
        Log.d("GarlaVoTracking", "GarlaVoTracking Framework version " + VERSION);
    }

    /**
     * Returns null until init has run.
     */
    public static NLTracking getInstance() {
        return instance;
    }

    public interface OnInitializedListener {

        void onInitialized(NLTracking tracking);
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Once an instance exists, later calls return without building anything or calling their
     * listener, so only the first context and listener take effect. The instance is assigned
     * before the listener runs, so getInstance() inside onInitialized already returns it.
     */
    public static void init(Context context, OnInitializedListener listener) {
        if (instance != null) return;
        NLTracking tracking = new NLTracking(context.getApplicationContext());
        instance = tracking;
        if (listener != null) {
            listener.onInitialized(tracking);
        }
    }

    /**
     * onActivitySaveInstanceState is not forwarded; the other five callbacks go to the matching
     * dispatch methods below.
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    dispatchActivityCreated(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    dispatchActivityStarted(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    dispatchActivityStopped(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    dispatchActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    dispatchActivityPaused(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    dispatchActivityDestroyed(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            };
        }
        return lifecycleCallbacks;
    }

    /**
     * Trackers get onActivityCreated before onApplicationStart; the first create (count 0 to 1)
     * also clears inBackground.
     */
    private void dispatchActivityCreated(Activity activity) {
        for (NLTracker t : trackers.values()) {
            t.onActivityCreated(activity);
        }
        if (createdActivityCount == 0) {
            for (NLTracker t : trackers.values()) {
                t.onApplicationStart();
            }
            inBackground = false;
        }
        createdActivityCount++;
    }

    /**
     * The per-activity callback goes out first. Foregrounding fires only when no activity is
     * started and a stop has happened since: pressing home takes the count from 1 to 0 and sets
     * inBackground, and the next start, 0 to 1, fires onApplicationInForeground.
     */
    private void dispatchActivityStarted(Activity activity) {
        for (NLTracker t : trackers.values()) {
            t.onActivityStarted(activity);
        }
        if (foregroundActivityCount == 0 && inBackground) {
            inBackground = false;
            for (NLTracker t : trackers.values()) {
                t.onApplicationInForeground();
            }
        }
        foregroundActivityCount++;
    }

    private void dispatchActivityResumed(Activity activity) {
        for (NLTracker t : trackers.values()) {
            t.onActivityResumed(activity);
        }
    }

    private void dispatchActivityPaused(Activity activity) {
        for (NLTracker t : trackers.values()) {
            t.onActivityPaused(activity);
        }
    }

    /**
     * Stops with no counted start are dropped, so the counter never goes negative.
     * onApplicationInBackground fires after the per-activity callback, and only when the count
     * reaches zero.
     */
    private void dispatchActivityStopped(Activity activity) {
        if (foregroundActivityCount <= 0) {
            return;
        }
        for (NLTracker t : trackers.values()) {
            t.onActivityStopped(activity);
        }
        if (--foregroundActivityCount == 0) {
            for (NLTracker t : trackers.values()) {
                t.onApplicationInBackground();
            }
        }
        inBackground = true;
    }

    /**
     * A destroy with no counted create is dropped; the last destroy fires onApplicationStop after
     * onActivityDestroyed.
     */
    private void dispatchActivityDestroyed(Activity activity) {
        if (createdActivityCount <= 0) {
            return;
        }
        for (NLTracker t : trackers.values()) {
            t.onActivityDestroyed(activity);
        }
        if (--createdActivityCount == 0) {
            for (NLTracker t : trackers.values()) {
                t.onApplicationStop();
            }
        }
    }

    /**
     * Ignores mediaParams and behaves exactly like getMediaAnalytics().
     */
    @Deprecated
    public NLMediaAnalytics getMediaAnalytics(NLTrackingMediaParams mediaParams) {
        return new NLMediaAnalytics();
    }

    /**
     * Returns a new NLMediaAnalytics on every call; nothing is cached.
     */
    public NLMediaAnalytics getMediaAnalytics() {
        return new NLMediaAnalytics();
    }

    /**
     * Built from the trackers that are enabled at this call. Trackers that are not
     * NLCommonTracker, and null results from newMediaTracker, are skipped, so the wrapper can end
     * up holding no media trackers.
     */
    public NLMediaTracker createMediaTracker() {
        NLMediaTrackersWrapper wrapper = new NLMediaTrackersWrapper(appContext);
        for (NLTracker t : trackers.values()) {
            if ((t.isEnabled()) && t instanceof NLCommonTracker) {
                NLBaseMediaTracker m = ((NLCommonTracker) t).newMediaTracker();
                if (m != null) {
                    wrapper.addMediaTracker(m);
                }
            }
        }
        return wrapper;
    }

    /**
     * A duplicate id replaces the earlier tracker. NLCommonTracker instances get the shared
     * JSDispatcher. A tracker added while an activity is started gets onApplicationInForeground at
     * once because it missed that transition; no catch-up onApplicationStart is sent.
     */
    public NLTracking addTracker(String id, NLTracker tracker) {
        trackers.put(id, tracker);
        if (tracker instanceof NLCommonTracker) {
            ((NLCommonTracker) tracker).attachJSDispatcher(jsDispatcher);
        }
        if (tracker != null) {

            if (foregroundActivityCount > 0) {
                tracker.onApplicationInForeground();
            }
        }
        return this;
    }

    /**
     * Registers under tracker.getDefaultId(), so two trackers with the same default id replace
     * each other.
     */
    public NLTracking addTracker(NLTracker tracker) {
        return addTracker(tracker.getDefaultId(), tracker);
    }

    public NLTracker getTracker(String trackerName) {
        return trackers.get(trackerName);
    }

    public boolean isDebugMode() {
        return NLTrackerLog.isDebugMode();
    }

    public void setDebugMode(boolean debugMode) {
        NLTrackerLog.setDebugMode(debugMode);
    }

    public int getTrackingMode() {
        return trackingMode;
    }

    /**
     * With the level set to WARNING (3), severities 1 to 3 return true and INFO (4) or UNKNOWN (9)
     * return false.
     */
    public boolean isErrorNeedTrack(int errorSeverity) {
        return errorSeverity <= this.videoErrorTrackLevel;
    }

    public NLTrackingGlobalParams getGlobalParams() {
        return globalParams;
    }

    /**
     * Null is ignored and the current map stays. The caller's map is kept by reference, so later
     * edits to it change lookups.
     */
    public void setVideoErrorCodeToLevelMap(Map<String, Integer> codes) {
        if (codes != null) {
            videoErrorCodeToLevel = codes;
        }
    }


    public void setVideoErrorTrackLevel(int videoErrorTrackLevel) {
        this.videoErrorTrackLevel = videoErrorTrackLevel;
    }


    public int getVideoErrorTrackLevel() {
        return videoErrorTrackLevel;
    }


    /**
     * A null code, a code with no entry, or an entry mapped to null all yield defaultLevel; for
     * example, an unmapped code with defaultLevel 3 returns 3.
     */
    public int getVideoErrorLevelByErrorCode(String errorCode, int defaultLevel) {
        if (null == errorCode) return defaultLevel;
        Integer level = videoErrorCodeToLevel.get(errorCode);

        return level == null ? defaultLevel : level;
    }

    /**
     * This and the next two deprecated methods delegate unchanged to the methods they wrap.
     */
    @Deprecated
    public boolean checkVideoErrorTrackLevel(int level) {
        return isErrorNeedTrack(level);
    }

    @Deprecated
    public int getVideoErrorSeverity(String errorCode, int errorSeverity) {
        return getVideoErrorLevelByErrorCode(errorCode, errorSeverity);
    }

    @Deprecated
    public void setVideoErrorSeverityMapping(Map<String, Integer> mapping) {
        setVideoErrorCodeToLevelMap(mapping);
    }

    /**
     * Stores any int; nothing here checks it against the TrackingMode values.
     */
    public void setTrackingMode(@TrackingMode int trackingMode) {
        this.trackingMode = trackingMode;
    }

    /**
     * isEnabled() is re-checked on every call, in registration order; disabled trackers are
     * skipped here but still receive lifecycle callbacks.
     */
    public void track(NLTrackingBasicParams params) {
        for (NLTracker t : trackers.values()) {
            if (t.isEnabled()) {
                t.track(params);
            }
        }
    }

    public void trackPage(NLTrackingPageParams params) {
        for (NLTracker t : trackers.values()) {
            if (t.isEnabled()) {
                t.trackPage(params);
            }
        }
    }

    public void trackEvent(NLTrackingEventParams params) {
        for (NLTracker t : trackers.values()) {
            if (t.isEnabled()) {
                t.trackEvent(params);
            }
        }
    }

    public void trackMedia(NLTrackingMediaParams params) {
        for (NLTracker t : trackers.values()) {
            if (t.isEnabled()) {
                t.trackMedia(params);
            }
        }
    }
}
