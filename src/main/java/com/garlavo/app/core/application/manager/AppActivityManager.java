/*
 * Process-wide singleton whose initActivity forwards to DeviceManager's orientation logic.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;

/**
 * Common set-up of the app's own screens that do not extend the component base activities (the
 * geo-blocked screen): the orientation the device type asks for.
 */
public class AppActivityManager {

    /**
     * Created in the static initializer, so getDefault returns the same instance every time
     * without locking.
     */
    private static final AppActivityManager sDefault = new AppActivityManager();

    private AppActivityManager() {
    }

    public static AppActivityManager getDefault() {
        return sDefault;
    }

    /**
     * Locks the activity to portrait on phones and to landscape elsewhere, as DeviceManager does.
     */
    public void initActivity(Activity activity) {
        DeviceManager.getDefault().adjustOrientation(activity);
    }
}
