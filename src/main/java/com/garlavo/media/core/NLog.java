/*
 * Static logging gate over android.util.Log: every call funnels into log(tag, level, message),
 * which compares the level against one shared threshold and then picks the matching Log method.
 */
package com.garlavo.media.core;

import android.util.Log;

/**
 * Log front end of the core player library. Levels: 0 off, 1 error, 2 warning, 3 info, 4 debug
 * and up; a message is written when its level is not above the level set with setLevel.
 */
public class NLog {

    private static final String TAG = "NeuPlayer";

    /**
     * Shared threshold, default 4 so debug and everything more severe is written; read and written
     * only under the class lock.
     */
    private static int sLevel = 4;

    private NLog() {
    }

    public static synchronized void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        log(tag, 4, message);
    }

    public static void w(String tag, String message) {
        log(tag, 2, message);
    }

    public static void e(String tag, String message) {
        log(tag, 1, message);
    }

    public static void log(int level, String message) {
        log(TAG, level, message);
    }

    public static void log(String tag, int level, String message) {
        synchronized (NLog.class) {
            // Example: after setLevel(2), d() at 4 is dropped while w() at 2 and e() at 1 pass; a
            // level of 0 or below is never written, and the Log call itself runs outside the lock.
            if (level <= 0 || level > sLevel) {
                return;
            }
        }
        if (level == 1) {
            Log.e(tag, String.valueOf(message));
        } else if (level == 2) {
            Log.w(tag, String.valueOf(message));
        } else if (level == 3) {
            Log.i(tag, String.valueOf(message));
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void exception(Throwable throwable) {
        log(TAG, 1, Log.getStackTraceString(throwable));
    }
}
