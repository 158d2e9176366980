/*
 * Tracks the lifecycle stage of every activity by registering itself for the application's
 * lifecycle callbacks and storing one state value per activity. Created and stopped store the
 * create value, started and paused store the start value, and resumed stores the resume value.
 * Destroyed removes the entry. getCurrentActivity scans these entries for one in the resume state.
 * The constructor casts the application context to Application, so the context passed in must
 * yield one.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manage the Activity states in Application.
 */
class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The values 0, 1 and 2 are stored one at a time as whole states, not combined as bits.
     */
    private static final int S_ACTIVITY_MASK_CREATE = 0x00000000;
    private static final int S_ACTIVITY_MASK_START = 0x00000001;
    private static final int S_ACTIVITY_MASK_RESUME = 0x00000002;
    private final Map<Activity, Integer> mActivityMap;

    ActivityManager(Context context) {
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
        // An activity stays in the map from its creation until it is destroyed, so entries do not
        // leak past onActivityDestroyed.
        this.mActivityMap = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityMap.put(activity, S_ACTIVITY_MASK_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityMap.put(activity, S_ACTIVITY_MASK_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivityMap.put(activity, S_ACTIVITY_MASK_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A paused activity drops back to the start value, so it stops counting as the current
        // activity.
        mActivityMap.put(activity, S_ACTIVITY_MASK_START);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityMap.put(activity, S_ACTIVITY_MASK_CREATE);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        /*
         * A destroyed activity is no longer tracked.
         */
        mActivityMap.remove(activity);
    }

    /*
     * Returns the first tracked activity that is currently resumed, or null if none is.
     */
    public Activity getCurrentActivity() {
        Set<Map.Entry<Activity, Integer>> maps = mActivityMap.entrySet();
        if (maps == null) {
            return null;
        }
        // HashMap order decides which entry is checked first, so with two resumed activities the
        // one returned is not fixed.
        for (Map.Entry<Activity, Integer> entry : maps) {
            if (S_ACTIVITY_MASK_RESUME == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }
}
