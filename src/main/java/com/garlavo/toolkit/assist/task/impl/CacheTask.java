package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;

/**
 * The {@link CacheTask} are used to perform some cache the network-related task, the work step of a CacheTask is
 * shown below:
 * <ol>
 * <li>Perform a task which at most reads the cached data</li>
 * <li>If the cache step is refreshable, perform the network task</li>
 * </ol>
 */
public abstract class CacheTask<Result> extends Task<Result> {

    /**
     * Set by destroy(); every hook sees it and does nothing or returns false, even for a task
     * already in flight.
     */
    private static final int STEP_INVALID = -1;

    private static final int STEP_CACHE = 0;

    private static final int STEP_NETWORK_FIRST = 1;

    private static final int STEP_NETWORK_REFRESH = 2;

    /**
     * Volatile because doInBackground reads it on a worker thread while the main thread updates
     * it.
     */
    private volatile int mCurrentStep;

    public CacheTask(TaskContext context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#execute()
     */
    @Override
    public void execute() {
        // Execution always starts from the cache step
        refresh(0);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refresh(long)
     */
    @Override
    public void refresh(long delayMillis) {
        refresh(delayMillis, false);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refresh(long, boolean)
     */
    @Override
    public void refresh(long delayMillis, boolean backgroundRefreshable) {
        // Destroy first, then set the step, since destroy() resets the step to STEP_INVALID.
        destroy();

        mCurrentStep = STEP_CACHE;

        // Already destroyed above, destroying again would reset the step
        refresh(delayMillis, backgroundRefreshable, false);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#destroy()
     */
    @Override
    public void destroy() {
        mCurrentStep = STEP_INVALID;
        super.destroy();
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onPreExecute(boolean)
     */
    @Override
    protected final boolean onPreExecute(boolean fromRefresh) {
        // Read once so the check and the call see the same step.
        final int currentStep = mCurrentStep;
        if (currentStep == STEP_INVALID) {
            return false;
        } else {
            return onPreExecute(currentStep == STEP_CACHE, fromRefresh);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#doInBackground()
     */
    @Override
    protected final Result doInBackground() throws ParserException {
        final int currentStep = mCurrentStep;
        if (currentStep == STEP_INVALID) {
            return null;
        } else {
            return doInBackground(currentStep == STEP_CACHE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onError(com.garlavo.toolkit.assist.task.TaskError, boolean)
     */
    @Override
    protected final void onError(TaskError error, boolean fromRefresh) {
        final int currentStep = mCurrentStep;
        if (currentStep != STEP_INVALID) {
            onError(currentStep == STEP_CACHE, error, fromRefresh);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onPostExecute(java.lang.Object, boolean)
     */
    @Override
    protected final void onPostExecute(Result result, boolean fromRefresh) {
        final int currentStep = mCurrentStep;
        if (currentStep != STEP_INVALID) {
            onPostExecute(currentStep == STEP_CACHE, result, fromRefresh);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refreshable(java.lang.Object, com.garlavo.toolkit.assist.task.TaskError)
     */
    @Override
    protected final boolean refreshable(Result result, TaskError error) {
        // The step advances here, before the next run is scheduled, so that run sees the new step;
        // STEP_NETWORK_REFRESH stays as is for repeated refreshes.
        final int step = mCurrentStep;
        if (step != STEP_INVALID) {
            switch (step) {
                case STEP_CACHE:
                    mCurrentStep = STEP_NETWORK_FIRST;
                    break;
                case STEP_NETWORK_FIRST:
                    mCurrentStep = STEP_NETWORK_REFRESH;
                    break;
            }

            // Passes the step before advancing, so by default only the cache result leads to a
            // network run.
            return refreshable(step == STEP_CACHE, result, error);
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#delayMillis(long, boolean)
     */
    @Override
    protected long delayMillis(long delayMillis, boolean background) {
        // After the cache step the first network run is scheduled at once; later refreshes use the
        // given delay.
        if (mCurrentStep == STEP_NETWORK_FIRST) {
            delayMillis = 0;
        }

        return super.delayMillis(delayMillis, background);
    }

    protected abstract boolean onPreExecute(boolean cacheStep, boolean fromRefresh);

    protected abstract Result doInBackground(boolean cacheStep) throws ParserException;

    protected abstract void onError(boolean cacheStep, TaskError error, boolean fromRefresh);

    protected abstract void onPostExecute(boolean cacheStep, Result data, boolean fromRefresh);

    /**
     * Default: refresh once after the cache step, then stop.
     */
    protected boolean refreshable(boolean cacheStep, Result data, TaskError error) {
        return cacheStep;
    }

}
