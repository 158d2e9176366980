/*
 * Runs the splash-mode launch to completion for tests and returns its result code.
 */
package com.garlavo.app.component;

import com.garlavo.app.core.application.manager.LaunchManager;

/** The launch the program's tests share: the splash-mode start the splash screen runs, against the stand-in server. */
public final class AppLaunch {

    private AppLaunch() {
    }

    /** Starts the splash-mode launch and runs the main looper until it completes (30 s at most); its result, or -1. */
    public static int start() {
        int[] result = {-1};
        // Registered before the start, so a launch that completes inside startLaunchApplication is
        // not missed.
        LaunchManager.getDefault().registerOnLaunchCompletedListener(r -> result[0] = r);
        LaunchManager.getDefault().startLaunchApplication(LaunchManager.LAUNCH_MODE_SPLASH);
        MainLooper.idleUntil(() -> result[0] != -1);
        return result[0];
    }
}
