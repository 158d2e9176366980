/*
 * Wraps android.util.Log with a prefixed tag. Debug, info and verbose output appear only while the
 * static debug flag is on, while warnings and errors are always logged.
 */
package com.garlavo.android.tracking.core.tracker;

import android.util.Log;

public class NLTrackerLog {
    /**
     * Static, so one setDebugMode call affects every caller in the process; off until set.
     */
    private static boolean debugMode = false;

    private static String tag(String tag) {
        // Adds a shared prefix and a fixed suffix to the caller's tag, so all output from these
        // helpers carries the same prefix.
        return "NLTracking_" + tag + "(5.0.0-SNAPSHOT)";
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag(tag), msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag(tag), msg);
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        NLTrackerLog.debugMode = debugMode;
    }

    public static void v(String tag, String msg) {
        if (debugMode) {
            Log.v(tag(tag), msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg);
    }
}
