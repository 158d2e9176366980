package com.garlavo.android.nlwidgetkit.scheduler;

import com.garlavo.android.nlwidgetkit.scheduler.delegates.NLNativeSchedulerDelegate;

public class NLScheduler implements INLScheduler {
    private INLScheduler mDelegate;
    /**
     * One flag covers every config and group: any successful pause sets it, and only resumeAll
     * clears it, so each paused config or group can still be resumed on its own.
     */
    private boolean mIsPaused;

    /**
     * Lazily creates the single instance; the lock is taken only while sInstance is still null.
     */
    public static NLScheduler getInstance() {
        if (sInstance == null) {
            synchronized (NLScheduler.class) {
                if (sInstance == null) {
                    sInstance = new NLScheduler();
                }
            }
        }
        return sInstance;
    }

    private static volatile NLScheduler sInstance;

    private NLScheduler() {
        // 默认使用原生的调度器。
        mDelegate = new NLNativeSchedulerDelegate();
    }

    @Override
    public NLSchedulerConfig schedule(NLSchedulerConfig config) {
        return mDelegate.schedule(config);
    }

    @Override
    public boolean pause(NLSchedulerConfig config) {
        if (mDelegate.pause(config)) {
            mIsPaused = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseGroup(String groupTag) {
        if (mDelegate.pauseGroup(groupTag)) {
            mIsPaused = true;
            return true;
        }
        return false;
    }

    @Override
    public void pauseAll() {
        mDelegate.pauseAll();
        // Set even when nothing was running, so a later resume reaches the delegate.
        mIsPaused = true;
    }

    @Override
    public boolean resume(NLSchedulerConfig config) {
        // The flag stays set, as other configs or groups may still be paused; the delegate
        // resumes only jobs that are paused.
        if (mIsPaused) {
            return mDelegate.resume(config);
        }
        return false;
    }

    @Override
    public boolean resumeGroup(String groupTag) {
        if (mIsPaused) {
            return mDelegate.resumeGroup(groupTag);
        }
        return false;
    }

    @Override
    public void resumeAll() {
        if (mIsPaused) {
            mIsPaused = false;
            mDelegate.resumeAll();
        }
    }

    @Override
    public void cancel(NLSchedulerConfig config) {
        mDelegate.cancel(config);
    }

    @Override
    public void cancelGroup(String groupTag) {
        mDelegate.cancelGroup(groupTag);
    }

    @Override
    public void cancelAll() {
        mDelegate.cancelAll();
    }
}
