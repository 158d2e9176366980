/*
 * Tracks an ordered lifecycle status from DESTROYED to RESUMED, so each is* query is a single
 * comparison against the current value. Tasks requested while not resumed are queued by key and
 * run the next time the status becomes RESUMED. The queue is emptied after that resume or on
 * destroy.
 */
package com.garlavo.engine.ui.assist;

import android.util.SparseArray;

public class StatusHelper {

    public static final int STATUS_DESTROYED = 0;

    public static final int STATUS_CREATED = 1;

    public static final int STATUS_STARTED = 2;

    public static final int STATUS_RESUMED = 3;

    private int mStatus = STATUS_DESTROYED;
    /**
     * Created lazily for the first deferred task; it holds one entry per key, so a later task with
     * the same key replaces an earlier one.
     */
    private SparseArray<Runnable> mRunOnResumedStatus;

    public int getStatus() {
        return mStatus;
    }

    public boolean isStarted() {
        return mStatus >= STATUS_STARTED;
    }

    public boolean isResumed() {
        return mStatus >= STATUS_RESUMED;
    }

    public boolean isPaused() {
        return mStatus < STATUS_RESUMED;
    }

    public boolean isStopped() {
        return mStatus < STATUS_STARTED;
    }

    public boolean isDestroyed() {
        return mStatus < STATUS_CREATED;
    }

    /**
     * A null task acts as a cancel: done stays true and any task queued under key is dropped. A
     * non-null task while resumed runs at once and also discards any older queued task for that
     * key.
     */
    public void runOnResumedStatus(final int key, Runnable task) {
        boolean done = true;
        if (task != null) {
            if (isPaused()) {
                done = false;
                SparseArray<Runnable> runnables = mRunOnResumedStatus;
                if (runnables == null) {
                    runnables = mRunOnResumedStatus = new SparseArray<>();
                }
                runnables.put(key, task);
            } else {
                task.run();
            }
        }
        if (done && mRunOnResumedStatus != null) {
            mRunOnResumedStatus.remove(key);
        }
    }

    public void onStatusChanged(final int status) {
        // Repeating the current status returns before the switch, so queued tasks are neither run
        // nor cleared.
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        switch (status) {
            case STATUS_DESTROYED: {
                break;
            }

            case STATUS_RESUMED: {
                SparseArray<Runnable> array = mRunOnResumedStatus;
                if (array != null) {
                    // Runs queued tasks in ascending key order, since SparseArray keeps its keys
                    // sorted, and then falls through to the clear below.
                    for (int i = 0, count = array.size(); i < count; i++) {
                        array.valueAt(i).run();
                    }
                }
                break;
            }

            default: {
                // Pending tasks are kept until the next resume or destroy
                return;
            }
        }

        if (mRunOnResumedStatus != null) {
            mRunOnResumedStatus.clear();
        }
    }

}
