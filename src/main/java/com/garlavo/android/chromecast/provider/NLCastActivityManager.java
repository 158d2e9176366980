/*
 * Tracks the app's activities through the Android lifecycle callbacks so other code can find the
 * activity in the foreground and the menu it registered. Each callback updates an ActivityState
 * kept in an insertion-ordered map: onActivityCreated adds the entry, onActivityDestroyed removes
 * it, and the other callbacks set or clear bits in its flags. getVisibleActivity and the two menu
 * lookups read those flags, and hasBaseActivity reads the insertion order. An activity created
 * before these callbacks were active never gets an entry, so every later callback and
 * setActivityMenuItem ignore it.
 */
package com.garlavo.android.chromecast.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.android.chromecast.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NLCastActivityManager
        implements Application.ActivityLifecycleCallbacks
{

    /**
     * Keys keep creation order, which hasBaseActivity relies on and which decides the winner in
     * getVisibleActivity if more than one entry has bit 2 set.
     */
    private final LinkedHashMap<Activity, ActivityState> activityStates = new LinkedHashMap<>();

    public NLCastActivityManager()
    {
    }

    public Activity getVisibleActivity()
    {
        Set<Map.Entry<Activity, ActivityState>> entries = activityStates.entrySet();
        if (entries == null)
        {
            return null;
        }

        for (Map.Entry<Activity, ActivityState> entry : entries)
        {
            // Bit 2 is set only by onActivityResumed and cleared by onActivityPaused and
            // onActivityStopped, so this returns the first activity, in creation order, that has
            // been resumed and not yet paused.
            if ((entry.getValue().flags & (1 << 2)) > 0)
            {
                return entry.getKey();
            }
        }

        return null;
    }

    public MenuItem getVisibleActivityCastMenu()
    {
        Menu menu = getVisibleActivityMenu();
        return menu == null ? null : menu.findItem(R.id.media_route_menu_item);
    }

    public Menu getVisibleActivityMenu()
    {
        Activity activity = getVisibleActivity();
        // The menu can still be null when the visible activity never called setActivityMenuItem,
        // so callers must check the result as well as the activity.
        return activity == null ? null : activityStates.get(activity).menu;
    }

    /**
     * Returns true only when the activity is tracked and was not the first entry added; for
     * example, after A then B are created, B gives true and A gives false. The match is by
     * reference, and an untracked activity gives false.
     */
    public boolean hasBaseActivity(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }

        Activity last = null;
        for (Activity cur : activityStates.keySet())
        {
            if (cur == activity)
            {
                return last != null;
            }
            last = cur;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // Adding an activity that is already a key replaces its state and menu but keeps its
        // original position in the map.
        activityStates.put(activity, new ActivityState(1 << 0));
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        activityStates.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        ActivityState activityState = activityStates.get(activity);
        if (activityState != null)
        {
            activityState.flags &= ~(1 << 2);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        ActivityState activityState = activityStates.get(activity);
        if (activityState != null)
        {
            // Assigns the whole flag set rather than OR-ing in bit 2, so bits 0, 1 and 2 are all
            // set after a resume whatever came before it.
            activityState.flags = (1 << 0) | (1 << 1) | (1 << 2);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        ActivityState activityState = activityStates.get(activity);
        if (activityState != null)
        {
            // Also assigns the whole flag set, so a start clears bit 2 as well as setting bits 0
            // and 1.
            activityState.flags = (1 << 0) | (1 << 1);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        ActivityState activityState = activityStates.get(activity);

        if (activityState != null)
        {
            int flags = activityState.flags;
            // Bit 0 survives a stop, so a stopped activity keeps only the bit set at creation
            // until it is destroyed.
            flags &= ~(1 << 1);
            flags &= ~(1 << 2);
            activityState.flags = flags;
        }
    }

    /**
     * Returns false and stores nothing when the activity has no entry, which means
     * onActivityCreated must already have run for it.
     */
    public boolean setActivityMenuItem(Activity activity, Menu menu)
    {
        ActivityState activityState = activityStates.get(activity);
        if (activityState == null)
        {
            return false;
        }
        activityState.menu = menu;
        return true;
    }

    private class ActivityState
    {
        int flags;
        Menu menu;

        public ActivityState(int i)
        {
            flags = i;
        }
    }
}
