/*
 * Holds lifecycle logic shared by the fragment bases: each forwarded callback is logged by a
 * FragmentLifeWatcher, and some also move a StatusHelper status and the TaskContext. Status rises
 * CREATED, STARTED, RESUMED, drops back through STARTED and CREATED on pause and stop, and ends at
 * DESTROYED. The context is created in onCreate, resumed in onResume or when shown, paused in
 * onPause or when hidden, and destroyed in onDestroy, while orientation is stored here and pushed
 * to the callbacks.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlavo.engine.ui.assist.StatusHelper;
import com.garlavo.toolkit.assist.task.TaskContext;

public class BaseFragmentDelegate implements BaseFragmentAware {

    protected final Fragment mFragment;

    private final BaseFragmentDelegateCallbacks mCallbacks;

    private final FragmentLifeWatcher mLifeWatcher;

    private final StatusHelper mStatusHelper;

    /**
     * Built with the delegate, so it exists once the fragment object is constructed, but create()
     * is called only in onCreate.
     */
    private final TaskContext mTaskContext;

    /**
     * Last orientation passed to the callbacks; 0 (Configuration.ORIENTATION_UNDEFINED) until
     * onActivityCreated stores a real one.
     */
    private int mOrientation;

    public BaseFragmentDelegate(Fragment fragment, BaseFragmentDelegateCallbacks callbacks) {
        mFragment = fragment;
        mCallbacks = callbacks;
        mLifeWatcher = new FragmentLifeWatcher(fragment);
        mStatusHelper = new StatusHelper();
        mTaskContext = new TaskContext();
    }

    public void onAttach(Activity activity) {
        mLifeWatcher.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        mLifeWatcher.onCreate(savedInstanceState, mFragment.getArguments());
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_CREATED);
        mTaskContext.create();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mLifeWatcher.onViewCreated(view, savedInstanceState);
    }

    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        mLifeWatcher.onActivityCreated(savedInstanceState);
        // With the flag false the report is never filtered, so the stored orientation is seeded
        // here even when it has not changed.
        int orientation = mFragment.getResources().getConfiguration().orientation;
        onOrientationChanged(orientation, false);
    }

    public void onStart() {
        mLifeWatcher.onStart();
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_STARTED);
    }

    public void onResume() {
        mLifeWatcher.onResume();
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_RESUMED);
        mTaskContext.resume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mLifeWatcher.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation, true);
    }

    public void onHiddenChanged(boolean hidden) {
        mLifeWatcher.onHiddenChanged(hidden);
        // Hidden state drives the context on its own, apart from onPause and onResume.
        if (hidden) {
            mTaskContext.pause();
        } else {
            mTaskContext.resume();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mLifeWatcher.setUserVisibleHint(isVisibleToUser);
    }

    public void onPause() {
        mLifeWatcher.onPause();
        // Pausing sets STARTED again, the value onStart sets; onStop likewise returns to CREATED.
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_STARTED);
        mTaskContext.pause();

    }

    public void onStop() {
        mLifeWatcher.onStop();
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_CREATED);
    }

    public void onSaveInstanceState(Bundle outState) {
        mLifeWatcher.onSaveInstanceState(outState);
    }

    public void onDestroyView() {
        mLifeWatcher.onDestroyView();
    }

    public void onDestroy() {
        mLifeWatcher.onDestroy();
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_DESTROYED);
        mTaskContext.destroy();
    }

    public void onDetach() {
        mLifeWatcher.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // No back handling by default; a fragment base or subclass overrides onBackPressed to take
        // the press.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T getFragmentCallback(Class<T> callbackClass) {
        // isAssignableFrom holds when the fragment's runtime class equals callbackClass, extends
        // it or implements it; the fragment itself is returned, never its activity.
        if (callbackClass.isAssignableFrom(mFragment.getClass())) {
            return (T) mFragment;
        }
        return null;
    }

    @Override
    public int getFragmentStatus() {
        return mStatusHelper.getStatus();
    }

    @Override
    public boolean isFragmentStarted() {
        return mStatusHelper.isStarted();
    }

    @Override
    public boolean isFragmentResumed() {
        return mStatusHelper.isResumed();
    }

    @Override
    public boolean isFragmentPaused() {
        return mStatusHelper.isPaused();
    }

    @Override
    public boolean isFragmentStopped() {
        return mStatusHelper.isStopped();
    }

    @Override
    public boolean isFragmentDestroyed() {
        return mStatusHelper.isDestroyed();
    }

    @Override
    public void runOnResumedStatus(int status, Runnable runnable) {
        mStatusHelper.runOnResumedStatus(status, runnable);
    }

    @Override
    public TaskContext getTaskContext() {
        return mTaskContext;
    }

    /**
     * Example: onActivityCreated in portrait stores and reports portrait; a later configuration
     * change still in portrait is dropped; one to landscape stores and reports landscape with the
     * flag true.
     */
    protected void onOrientationChanged(int orientation, boolean isFromConfigurationChanged) {
        // Configuration changes only notify when the orientation actually differs
        if (!isFromConfigurationChanged || mOrientation != orientation) {
            mOrientation = orientation;
            if (null != mCallbacks) mCallbacks.onOrientationChanged(orientation, isFromConfigurationChanged);
        }
    }

    /**
     * Receiver of orientation reports; the fragment bases pass themselves here.
     */
    public interface BaseFragmentDelegateCallbacks {
        void onOrientationChanged(int orientation, boolean isFromConfigurationChanged);
    }
}
