/*
 * Defines what the engine activities expose to fragments and helpers: lifecycle status checks,
 * task running gated on resume, lookup of a host callback and, through TaskContextProvider, a task
 * context. Because the status number groups paired states, a caller that must tell paused from
 * started, or stopped from created, uses the is-methods instead.
 */
package com.garlavo.engine.ui.activity;

import androidx.annotation.Nullable;

import com.garlavo.toolkit.assist.task.TaskContextProvider;

/**
 * Shared contract of the engine activities; CommonActivityDelegate carries it out and the
 * activities forward to it.
 */
public interface CommonActivityAware extends TaskContextProvider {

    /**
     * Asks the view with the given id (a ViewGroup) for a transparent region, to avoid a black
     * flash behind surface views.
     */
    void avoidBlackScreen(int viewId);

    /**
     * One of the StatusHelper values: 0 destroyed, 1 created or stopped, 2 started or paused,
     * 3 resumed.
     */
    int getActivityStatus();

    boolean isActivityStarted();

    boolean isActivityResumed();

    boolean isActivityPaused();

    boolean isActivityStopped();

    boolean isActivityDestroyed();

    /**
     * Runs the task now when resumed, else on the next resume; a later task under the same key
     * replaces a waiting one.
     */
    void runOnResumedStatus(int key, Runnable task);

    /**
     * The activity itself when it implements the callback class, else null.
     */
    @Nullable
    <T> T getFragmentCallback(Class<T> clazz);
}
