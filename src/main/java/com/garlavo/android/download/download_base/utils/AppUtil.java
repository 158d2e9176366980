/*
 * Holds one process-wide debug flag that syncIsDebug sets from the manifest and isDebug reads. The
 * flag stays false until syncIsDebug is called with a context.
 */
package com.garlavo.android.download.download_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Remembers whether the host app is a debuggable build; read by Logger and the test plugins.
 */
public class AppUtil {

    /**
     * volatile, so a value written by syncIsDebug on one thread is seen by isDebug on any other
     * thread.
     */
    private static volatile boolean sIsDebug = false;

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * Reads the debuggable flag from the app's manifest; a null context leaves it off.
     */
    public static void syncIsDebug(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // A missing ApplicationInfo counts as not debuggable and resets the flag to false.
        sIsDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
