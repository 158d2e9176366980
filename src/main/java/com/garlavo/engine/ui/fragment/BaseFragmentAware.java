/*
 * Contract implemented by the fragment bases and their delegate: back handling, callback lookup,
 * lifecycle status queries, deferred runs and, through TaskContextProvider, the task context.
 */
package com.garlavo.engine.ui.fragment;

import androidx.annotation.Nullable;

import com.garlavo.toolkit.assist.task.TaskContextProvider;

public interface BaseFragmentAware extends TaskContextProvider {
    boolean onBackPressed();

    @Nullable
    <T> T getFragmentCallback(Class<T> callbackClass);

    int getFragmentStatus();

    boolean isFragmentStarted();

    boolean isFragmentResumed();

    boolean isFragmentPaused();

    boolean isFragmentStopped();

    boolean isFragmentDestroyed();

    void runOnResumedStatus(int status, Runnable runnable);
}
