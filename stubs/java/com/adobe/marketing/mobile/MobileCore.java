/*
 * Stand-in for the Adobe Experience Platform mobile SDK (com.adobe.marketing.mobile), which no
 * public registry serves. Written from the app's calls only; it keeps the SDK state in memory
 * and writes each hit to the log instead of sending it to Adobe.
 */
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MobileCore {
    static final String LOG_TAG = "AdobeMobileCore";

    private static Application application;
    private static boolean started;
    private static String appId;
    private static final Map<String, Object> configuration = new HashMap<>();
    private static boolean lifecycleRunning;

    private MobileCore() {
    }

    public static synchronized void setApplication(Application app) {
        application = app;
    }

    static synchronized boolean isStarted() {
        return started;
    }

    /** Starts the SDK; needs setApplication first. */
    public static void start(AdobeCallback<Object> callback) {
        synchronized (MobileCore.class) {
            if (application == null) {
                Log.w(LOG_TAG, "start: no application set");
                return;
            }
            started = true;
        }
        if (callback != null) {
            callback.call(null);
        }
    }

    public static synchronized void configureWithAppID(String id) {
        // The id is only stored and logged here. The Adobe SDK uses it to download the app's
        // remote configuration from Adobe.
        appId = id;
        Log.i(LOG_TAG, "configureWithAppID " + id);
    }

    public static synchronized void updateConfiguration(Map<String, Object> config) {
        if (config != null) {
            configuration.putAll(config);
        }
    }

    public static synchronized void lifecycleStart(Map<String, String> additionalData) {
        if (!lifecycleRunning) {
            // Only a log line is written here. The Adobe SDK also computes launch and session
            // metrics and sends them.
            lifecycleRunning = true;
            Log.i(LOG_TAG, "lifecycleStart " + (additionalData == null ? "{}" : additionalData));
        }
    }

    public static synchronized void lifecyclePause() {
        if (lifecycleRunning) {
            lifecycleRunning = false;
            Log.i(LOG_TAG, "lifecyclePause");
        }
    }

    public static void trackState(String state, Map<String, String> contextData) {
        hit("trackState", state, contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        hit("trackAction", action, contextData);
    }

    /** A hit needs a started and configured SDK; otherwise it is dropped, as with no config. */
    private static synchronized void hit(String type, String name, Map<String, String> contextData) {
        if (!started || appId == null) {
            Log.w(LOG_TAG, type + " dropped, SDK not configured: " + name);
            return;
        }
        Log.i(LOG_TAG, type + " [" + name + "] " + (contextData == null ? "{}" : contextData));
    }
}
