/*
 * Static logger under one tag that prefixes each message with the owner's simple class name and
 * hexadecimal hash code. The debug switch is volatile, so a change made on one thread reaches
 * logging on others. The stopwatch is kept per thread, so set and test must run on the same thread
 * for the time to mean anything.
 */
package com.garlavo.android.diffrecycler;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logging of the list adapters. log/info/test print only in debug mode; warn always prints.
 * set(owner) starts a stopwatch for the calling thread that test(owner, msg) reports.
 */
public final class DiffLogger {

    private static final String TAG = "DiffRecycler";
    private static volatile boolean sDebug = false;
    private static final ThreadLocal<Long> sStart = new ThreadLocal<>();

    private DiffLogger() {
    }

    public static boolean isDEBUG() {
        return sDebug;
    }

    public static void setDEBUG(boolean debug) {
        sDebug = debug;
    }

    /**
     * The owner is not used; each thread has one start time, and a later set overwrites it.
     */
    public static void set(Object owner) {
        sStart.set(SystemClock.uptimeMillis());
    }

    public static void test(Object owner, String msg) {
        if (sDebug) {
            Long start = sStart.get();
            // Without an earlier set on this thread the time shows 0 ms; set at 1000 and test at
            // 1250 report 250 ms.
            long used = start == null ? 0 : SystemClock.uptimeMillis() - start;
            Log.d(TAG, name(owner) + ": " + msg + " (" + used + " ms)");
        }
    }

    public static void log(Object owner, String msg) {
        if (sDebug) {
            Log.v(TAG, name(owner) + ": " + msg);
        }
    }

    public static void info(Object owner, String msg) {
        if (sDebug) {
            Log.i(TAG, name(owner) + ": " + msg);
        }
    }

    public static void warn(Object owner, String msg) {
        Log.w(TAG, name(owner) + ": " + msg);
    }

    private static String name(Object owner) {
        return owner == null ? "null" : owner.getClass().getSimpleName() + "@" + Integer.toHexString(owner.hashCode());
    }
}
