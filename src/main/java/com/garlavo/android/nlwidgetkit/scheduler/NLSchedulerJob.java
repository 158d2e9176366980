/*
 * Runnable base for scheduler jobs: run computes a value through innerRun and, if a callback was
 * given, delivers it on the main thread. Its two flags are set by NLSchedulerConfig.getJob.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.os.Handler;
import android.os.Looper;

public abstract class NLSchedulerJob<T> implements Runnable {
    private Handler mMainHandler;
    private NLSchedulerCallback<T> mCallback;
    private boolean mRunInMainThread;
    private boolean mIsInitialExecution;

    public NLSchedulerJob() {
        this(null);
    }

    public NLSchedulerJob(NLSchedulerCallback<T> callback) {
        // Bound to the main looper whatever thread constructs the job, so posted callbacks always
        // reach the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mCallback = callback;
    }

    public void setIsRunInMainThread(boolean runInMainThread) {
        mRunInMainThread = runInMainThread;
    }

    public void setIsInitialExecution(boolean initialExecution) {
        mIsInitialExecution = initialExecution;
    }

    @Override
    public final void run() {
        final T response = innerRun(mIsInitialExecution);
        if (mCallback != null) {
            // A job already running on the main thread calls back at once; otherwise the result is
            // posted.
            if (mRunInMainThread) {
                mCallback.onResponse(response);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResponse(response);
                    }
                });
            }
        }
    }

    protected abstract T innerRun(boolean isInitialExecution);

    public interface NLSchedulerCallback<T> {
        /**
         * 调度器任务完成信息回调
         *
         * @param response 发送给调用者的值
         */
        void onResponse(T response);
    }
}
