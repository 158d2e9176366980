/*
 * Extends AppCompatActivity and hands every lifecycle step and every CommonActivityAware query to
 * one CommonActivityDelegate, which is built with this activity as both host and callback target.
 * Each override calls the framework first and the delegate second, so the delegate sees a state
 * only after the framework has entered it, and that includes onDestroy. The activity keeps no
 * state of its own: status, waiting tasks and the task context all live in the delegate.
 */
package com.garlavo.engine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * Base of the activities with an AppCompat action bar.
 * Every lifecycle call is forwarded to a CommonActivityDelegate after the framework's own step, so
 * status queries, the task context and runOnResumedStatus follow the activity.
 */
public class CommonActionBarActivity extends AppCompatActivity implements CommonActivityAware, CommonActivityDelegate.CommonActivityDelegateCallbacks {

    /**
     * Created with the activity, so the TaskContext exists before onCreate (it is created there).
     */
    private final CommonActivityDelegate mDelegate = new CommonActivityDelegate(this, this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comes after super.onResume, so tasks waiting in runOnResumedStatus are released only
        // once the framework has resumed the activity.
        mDelegate.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean rotation) {
        // Override to be told of orientation changes, by rotation or configuration change.
    }

    @Override
    public void avoidBlackScreen(int viewId) {
        // viewId must name a ViewGroup in this activity's layout, as the interface requires.
        mDelegate.avoidBlackScreen(viewId);
    }

    @Override
    public int getActivityStatus() {
        // The number follows the scheme in CommonActivityAware; the is-methods below read the same
        // delegate, so they always agree with it.
        return mDelegate.getActivityStatus();
    }

    @Override
    public boolean isActivityStarted() {
        return mDelegate.isActivityStarted();
    }

    @Override
    public boolean isActivityResumed() {
        return mDelegate.isActivityResumed();
    }

    @Override
    public boolean isActivityPaused() {
        return mDelegate.isActivityPaused();
    }

    @Override
    public boolean isActivityStopped() {
        return mDelegate.isActivityStopped();
    }

    @Override
    public boolean isActivityDestroyed() {
        return mDelegate.isActivityDestroyed();
    }

    @Override
    public void runOnResumedStatus(int key, Runnable task) {
        // Keys belong to the caller: two features that use the same key replace each other's
        // waiting task.
        mDelegate.runOnResumedStatus(key, task);
    }

    @Override
    public TaskContext getTaskContext() {
        // Returns the delegate's context, so tasks tied to it follow this activity's lifecycle
        // rather than any fragment's.
        return mDelegate.getTaskContext();
    }

    @Nullable
    @Override
    public <T> T getFragmentCallback(Class<T> clazz) {
        // Lets a fragment reach a callback interface on its host by class, without casting the
        // activity itself.
        return mDelegate.getFragmentCallback(clazz);
    }
}
