package com.garlavo.toolkit.assist.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.garlavo.common.parser.exception.ParserException;

import java.util.HashSet;
import java.util.concurrent.Executor;

/**
 * Base for an AsyncTask-backed job tied to a TaskContext; holds at most one running InnerTask and
 * one pending RefreshRunnable at a time.
 */
public abstract class Task<Result> {

    /**
     * Lower bound in milliseconds for a reschedule while the context is paused, so a zero delay
     * cannot spin the main looper; a delay of 0 becomes 100, 250 stays 250.
     */
    private static final int MIN_WAITING_DELAY = 100;

    private static TaskCompatImpl IMPL;

    static {
        // executeOnExecutor exists only from API 11, so older systems fall back to plain execute
        // and ignore any executor set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new HoneycombTaskCompatImpl();
        } else {
            IMPL = new CommonTaskCompatImpl();
        }
    }

    private final TaskContext taskContext;

    private InnerTask mCurrentTask;

    private RefreshRunnable mRefreshRunnable;

    private Executor mExecutor;

    public Task(TaskContext context) {
        this.taskContext = context;
    }

    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }

    public boolean isTaskRunning() {
        return mCurrentTask != null && mCurrentTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Execute the task immediately, if there is a task running, it will destroy the running task.
     */
    public void execute() {
        // Any running or scheduled work is cancelled first so only the new execution reports back.
        destroy();

        executeTask(false);
    }

    /**
     * Refresh current task after given delay milliseconds. <br/>
     * If the {@link TaskContext} is paused, the task will be delayed to {@link TaskContext#resume()}.
     * And the task will be cancelled immediately when the {@link TaskContext} is destroyed.
     *
     * @param delayMillis delayed milliseconds to refresh the task
     */
    public void refresh(long delayMillis) {
        refresh(delayMillis, false);
    }

    /**
     * Refresh current task after given delay milliseconds and active refresh configuration. <br/>
     * If the task is NOT background refreshable and the {@link TaskContext} is paused, the task will be delayed to
     * {@link TaskContext#resume()}.
     * And the task will be cancelled immediately when the {@link TaskContext} is destroyed.
     *
     * @param delayMillis         delayed milliseconds to refresh the task
     * @param backgroundRefreshable {@code true} if refresh the task even if context paused
     */
    public void refresh(long delayMillis, boolean backgroundRefreshable) {
        refresh(delayMillis, backgroundRefreshable, true);
    }

    /**
     * Destroy current task, including refresh task. <br/>
     * If there is a task running, it will be cancelled immediately. <br/>
     *
     * @see Task#destroy(boolean)
     */
    public void destroy() {
        destroy(true);
    }

    /**
     * Only background (paused-context) reschedules are clamped; foreground delays pass through
     * unchanged.
     */
    protected long delayMillis(long delayMillis, boolean background) {
        return background ? Math.max(delayMillis, MIN_WAITING_DELAY) : delayMillis;
    }

    protected void refresh(long delayMillis, boolean backgroundRefreshable, boolean execute) {
        if (execute) {
            // Subclasses that set their own state before calling this pass false so destroy() does
            // not reset that state.
            destroy();
        }

        // Checked after the destroy, so a negative delay still cancels the previous work before
        // throwing.
        if (delayMillis < 0) {
            throw new IllegalArgumentException("Error delayMillis.");
        }

        // The Handler is created lazily on the first refresh, which binds it to the calling
        // thread's looper; call this from the main thread.
        if (taskContext.handler == null) {
            taskContext.handler = new Handler();
        }

        if (taskContext.refreshingTasks == null) {
            taskContext.refreshingTasks = new HashSet<Task<?>>();
        }

        // Registered so TaskContext.destroy() can cancel this task; a HashSet keeps repeated
        // refreshes from adding duplicates.
        taskContext.refreshingTasks.add(this);

        mRefreshRunnable = new RefreshRunnable(delayMillis, backgroundRefreshable);

        // The first run starts at once; the delay applies only to later reschedules from
        // onPostExecute.
        executeTask(false);
    }

    /**
     * Destroy the task while the {@link TaskContext} is destroying, or destroy any task.
     */
    void destroy(boolean internal) {
        if (mRefreshRunnable != null) {
            mRefreshRunnable.destroy();
            mRefreshRunnable = null;
        }

        if (mCurrentTask != null) {
            // A finished task is not cancelled, but the reference is always dropped so
            // isTaskRunning() turns false.
            if (mCurrentTask.getStatus() != AsyncTask.Status.FINISHED) {
                mCurrentTask.cancel(true);
            }
            mCurrentTask = null;
        }

        if (internal && taskContext.refreshingTasks != null) {
            taskContext.refreshingTasks.remove(this);
        }
    }

    protected void executeTask(boolean fromRefresh) {
        // Replacing mCurrentTask leaves any earlier InnerTask unreferenced; callers destroy first
        // so the old one is cancelled.
        mCurrentTask = new InnerTask(fromRefresh);
        IMPL.executeTask(mCurrentTask, mExecutor);
    }

    protected abstract boolean onPreExecute(boolean fromRefresh);

    protected abstract Result doInBackground() throws ParserException;

    protected abstract void onError(TaskError error, boolean fromRefresh);

    protected abstract void onPostExecute(Result data, boolean fromRefresh);

    /**
     * Called after every result; returning true schedules another run using the RefreshRunnable
     * delay.
     */
    protected boolean refreshable(Result data, TaskError error) {
        return false;
    }

    /**
     * Runs on the background thread; false turns a non-null result into DATA_NOT_FOUND.
     */
    protected boolean validate(Result data) {
        return true;
    }

    private class RefreshRunnable implements Runnable {

        private final long delayMillis;

        private final boolean backgroundRefreshable;

        private RefreshRunnable(long delayMillis, boolean backgroundRefreshable) {
            this.delayMillis = delayMillis;
            this.backgroundRefreshable = backgroundRefreshable;
        }

        private void postExecute(boolean isBackground) {
            if (taskContext.handler != null) {
                final long delayMillis = delayMillis(this.delayMillis, isBackground);
                taskContext.handler.postDelayed(this, delayMillis);
            }
        }

        private void destroy() {
            if (taskContext.handler != null) {
                taskContext.handler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            // The identity check drops a runnable that a later refresh or destroy has replaced.
            if (!taskContext.destroyed && mRefreshRunnable == this) {
                if (backgroundRefreshable || !taskContext.paused) {
                    executeTask(true);
                } else {
                    // While paused and not background-refreshable, the check is retried after the
                    // clamped delay until resume.
                    postExecute(true);
                }
            } else {
                destroy();
            }
        }

    }

    private class InnerTask extends AsyncTask<Void, Void, TaskResult<Result>> {

        private boolean mFromRefresh;

        private InnerTask(boolean fromRefresh) {
            this.mFromRefresh = fromRefresh;
        }

        @Override
        protected void onPreExecute() {
            // Returning false from the hook cancels before doInBackground reports anything.
            if (taskContext.destroyed || !Task.this.onPreExecute(mFromRefresh)) {
                destroy();
            }
        }

        @Override
        protected TaskResult<Result> doInBackground(Void... params) {
            try {
                final Result data = Task.this.doInBackground();
                // A null result is reported as DATA_NOT_FOUND, never passed to onPostExecute.
                if (data != null && validate(data)) {
                    return new TaskResult<Result>(data);
                } else {
                    return new TaskResult<Result>(TaskError.DATA_NOT_FOUND);
                }
            } catch (ParserException ee) {
                // Only ParserException is mapped; other exceptions escape the AsyncTask.
                return new TaskResult<Result>(TaskError.DATA_PARSE_ERROR);
            }
        }

        @Override
        protected void onPostExecute(TaskResult<Result> result) {
            if (!taskContext.destroyed) {
                // Exactly one of result and error is set, so exactly one callback fires.
                if (result.result != null) {
                    Task.this.onPostExecute(result.result, mFromRefresh);
                } else {
                    Task.this.onError(result.error, mFromRefresh);
                }

                // refreshable is called only when the context is alive and a RefreshRunnable
                // exists; returning keeps the refresh registration.
                if (mRefreshRunnable != null && refreshable(result.result, result.error)) {
                    mRefreshRunnable.postExecute(false);
                    return;
                }
            }

            // Any ending without a reschedule drops the runnable and deregisters from the context.
            destroy();
        }

    }

    private interface TaskCompatImpl {

        void executeTask(AsyncTask<Void, Void, ?> task, Executor executor);

    }

    @TargetApi(11)
    private static class HoneycombTaskCompatImpl implements TaskCompatImpl {

        @Override
        public void executeTask(AsyncTask<Void, Void, ?> task, Executor executor) {
            // With no executor set, tasks run on the shared AsyncTask thread pool and may overlap.
            task.executeOnExecutor(executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }

    }

    private static class CommonTaskCompatImpl implements TaskCompatImpl {

        @Override
        @SuppressWarnings("deprecation")
        public void executeTask(AsyncTask<Void, Void, ?> task, Executor executor) {
            // Ignore the executor while the os version below API level 11 can NOT set it
            task.execute((Void) null);
        }

    }

}
