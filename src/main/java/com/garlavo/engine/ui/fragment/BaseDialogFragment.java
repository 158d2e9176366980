/*
 * Dialog fragment base that forwards each lifecycle callback to a BaseFragmentDelegate after the
 * framework's own handling, and answers every BaseFragmentAware query from that delegate. The
 * delegate tracks lifecycle status, drives the fragment's TaskContext and reports orientation back
 * through onOrientationChanged, which this class leaves empty for subclasses. The inner BaseTask
 * ties background tasks to that context by default.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

public class BaseDialogFragment extends DialogFragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    /**
     * Built while this object is constructed, with this dialog in both roles: the fragment it
     * watches and the receiver of orientation reports; its TaskContext therefore exists before
     * onCreate.
     */
    private BaseFragmentDelegate mDelegate = new BaseFragmentDelegate(this, this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDelegate.onViewCreated(view, savedInstanceState);
    }

    /**
     * Subclasses overriding this must call super, since the delegate reads the current orientation
     * here and makes the first onOrientationChanged call.
     */
    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Super runs first, so the delegate marks the status only after DialogFragment.onStart has
        // finished.
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDelegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDelegate.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        return mDelegate.onBackPressed();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isFromConfigurationChanged) {
        //Override this method to get notified when orientation changed, by rotation or configuration change.
    }

    @Nullable
    @Override
    public <T> T getFragmentCallback(Class<T> callbackClass) {
        return mDelegate.getFragmentCallback(callbackClass);
    }

    @Override
    public int getFragmentStatus() {
        return mDelegate.getFragmentStatus();
    }

    @Override
    public boolean isFragmentStarted() {
        return mDelegate.isFragmentStarted();
    }

    @Override
    public boolean isFragmentResumed() {
        return mDelegate.isFragmentResumed();
    }

    @Override
    public boolean isFragmentPaused() {
        return mDelegate.isFragmentPaused();
    }

    @Override
    public boolean isFragmentStopped() {
        return mDelegate.isFragmentStopped();
    }

    @Override
    public boolean isFragmentDestroyed() {
        return mDelegate.isFragmentDestroyed();
    }

    @Override
    public void runOnResumedStatus(int status, Runnable runnable) {
        mDelegate.runOnResumedStatus(status, runnable);
    }

    @Override
    public TaskContext getTaskContext() {
        return mDelegate.getTaskContext();
    }

    protected abstract class BaseTask<Result> extends Task<Result> {

        /**
         * Uses this fragment's TaskContext, which the delegate pauses, resumes and destroys with
         * the lifecycle.
         */
        public BaseTask() {
            this(BaseDialogFragment.this.getTaskContext());
        }

        public BaseTask(TaskContext taskContext) {
            super(taskContext);
        }
    }
}
