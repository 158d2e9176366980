/*
 * Plain fragment base that passes lifecycle callbacks from onAttach through onDetach to a
 * BaseFragmentDelegate, each after the matching Fragment method has run. Status queries, callback
 * lookup, back handling and the task context all come from that delegate. Orientation reports
 * arrive through onOrientationChanged, empty here for subclasses to fill, and the inner BaseTask
 * binds tasks to the fragment's context unless given another.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

public class BaseFragment extends Fragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    /**
     * Created with the fragment object itself, passing this twice: as the watched fragment and as
     * the orientation listener.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDelegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
         * Without an argument the task joins this fragment's TaskContext and follows its pause,
         * resume and destroy.
         */
        public BaseTask() {
            this(BaseFragment.this.getTaskContext());
        }

        public BaseTask(TaskContext taskContext) {
            super(taskContext);
        }
    }
}
