/*
 * Holds one static log control for the process; isLoggable asks it when it is set and asks
 * Android's Log.isLoggable otherwise.
 */
package org.slf4j.impl;

import android.util.Log;

/**
 * Decides whether a tag/level is loggable, using an optional {@link NLslfLogControl}
 * and falling back to {@link Log#isLoggable(String, int)}.
 */
public class NLslfLog {

    private static NLslfLogControl sControl;

    static boolean isLoggable(String tag, int level) {
        return sControl == null ? Log.isLoggable(tag, level) : sControl.isLoggable(tag, level);
    }

    /**
     * Passing null restores the fallback.
     */
    public static void setLogControl(NLslfLogControl control) {
        NLslfLog.sControl = control;
    }

}
