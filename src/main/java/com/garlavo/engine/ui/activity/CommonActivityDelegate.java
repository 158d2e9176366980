/*
 * Mirrors an Activity's lifecycle for a host that forwards its own callbacks here. Each on* method
 * first moves a StatusHelper to a matching status, then drives the shared TaskContext where that
 * step has one, and last forwards the event to the ApplicationCompat lifecycle dispatcher when one
 * is returned. The host must call these methods from its matching lifecycle callbacks, in
 * lifecycle order, because the status queries and the deferred resumed tasks read the status those
 * calls set. Orientation is tracked on its own: it is reported once on create and again on each
 * configuration change that alters it.
 */
package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.engine.application.compat.ApplicationCompat;
import com.garlavo.engine.ui.assist.StatusHelper;
import com.garlavo.toolkit.assist.task.TaskContext;

public class CommonActivityDelegate implements CommonActivityAware {

    /**
     * Implemented by the host to receive orientation reports; the delegate accepts a null
     * callbacks object and then only records the value.
     */
    public interface CommonActivityDelegateCallbacks {

        /**
         * 当前设备的方向出现了变化。
         *
         * @param orientation 目前的方向，使用 {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
         *                    或者 {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}.
         * @param rotation    当前的屏幕方向是否发生了变化，当 Activity 第一次创建时，它为 {@code false}。
         */
        void onOrientationChanged(int orientation, boolean rotation);

    }

    private final Activity mActivity;
    private final StatusHelper mStatusHelper;
    private final TaskContext mTaskContext;
    private final CommonActivityDelegateCallbacks mCallbacks;
    /**
     * Last orientation passed to onOrientationChanged; it starts at 0 and configuration changes
     * are compared against it so repeats are dropped.
     */
    private int mOrientation;

    public CommonActivityDelegate(Activity activity, CommonActivityDelegateCallbacks callbacks) {
        mActivity = activity;
        mCallbacks = callbacks;
        mStatusHelper = new StatusHelper();
        mTaskContext = new TaskContext();
    }

    public void onCreate(Bundle savedInstanceState) {
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_CREATED);
        mTaskContext.create();
        // The starting orientation is reported unconditionally, with the flag false, so the
        // callbacks always receive an initial value even when it equals the field's default.
        onOrientationChanged(mActivity.getResources().getConfiguration().orientation, false);
        // The dispatcher is looked up on every call rather than cached, and each lifecycle method
        // skips forwarding when it is null.
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityCreated(mActivity, savedInstanceState);
        }
    }

    public void onStart() {
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_STARTED);
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityStarted(mActivity);
        }
    }

    public void onResume() {
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_RESUMED);
        mTaskContext.resume();
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityResumed(mActivity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        onOrientationChanged(newConfig.orientation, true);
    }

    public void onPause() {
        // Pausing steps back to STARTED rather than to a separate paused status, so
        // isActivityPaused becomes true while isActivityStarted stays true.
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_STARTED);
        mTaskContext.pause();
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityPaused(mActivity);
        }
    }

    public void onStop() {
        // Stopping steps back to CREATED; tasks queued through runOnResumedStatus survive this
        // step and wait for the next resume.
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_CREATED);
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityStopped(mActivity);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivitySaveInstanceState(mActivity, outState);
        }
    }

    public void onDestroy() {
        mStatusHelper.onStatusChanged(StatusHelper.STATUS_DESTROYED);
        mTaskContext.destroy();
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat.getSupportedLifecycleDispatcher();
        if (dispatcher != null) {
            dispatcher.onActivityDestroyed(mActivity);
        }
    }

    @Override
    public void avoidBlackScreen(int viewId) {
        // findViewById returns null when the id is absent, the instanceof check then fails, and a
        // missing view or a non-group view is ignored.
        View view = mActivity.findViewById(viewId);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).requestTransparentRegion(view);
        }
    }

    @Override
    public int getActivityStatus() {
        return mStatusHelper.getStatus();
    }

    @Override
    public boolean isActivityStarted() {
        return mStatusHelper.isStarted();
    }

    @Override
    public boolean isActivityResumed() {
        return mStatusHelper.isResumed();
    }

    @Override
    public boolean isActivityPaused() {
        return mStatusHelper.isPaused();
    }

    @Override
    public boolean isActivityStopped() {
        return mStatusHelper.isStopped();
    }

    @Override
    public boolean isActivityDestroyed() {
        return mStatusHelper.isDestroyed();
    }

    @Override
    public void runOnResumedStatus(int key, Runnable task) {
        mStatusHelper.runOnResumedStatus(key, task);
    }

    @Override
    public TaskContext getTaskContext() {
        return mTaskContext;
    }

    @Override
    public <T> T getFragmentCallback(Class<T> clazz) {
        // Returns the host Activity itself when its class implements or extends clazz, else null.
        // For example, an activity implementing a listener interface is returned for that
        // interface but yields null for an unrelated one. The cast is unchecked but guarded by the
        // isAssignableFrom test.
        return clazz.isAssignableFrom(mActivity.getClass()) ? (T) mActivity : null;
    }

    /**
     * 处理屏幕方向的变化
     *
     * @param orientation    目前的方向
     * @param configurations 是否有配置改变引起。当 Activity 第一次创建时，它为 {@code false}。
     */
    protected void onOrientationChanged(final int orientation, final boolean configurations) {
        // Only configuration-driven reports are filtered: a change that leaves portrait as
        // portrait returns here, while the create-time report always passes through.
        if (configurations && mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        if (mCallbacks != null) {
            mCallbacks.onOrientationChanged(orientation, configurations);
        }
    }

}
