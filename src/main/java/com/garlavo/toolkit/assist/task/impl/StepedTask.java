package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;

/**
 * The {@link StepedTask} are used to perform some task which contain multiple steps, the work step of a StepedTask is
 * shown below:
 * <ol>
 * <li>Perform the task of the first step</li>
 * <li>If there is more steps to be performed, it should indicate the next step in {@link #next(int, Object, TaskError)}</li>
 * <li>Perform the task of the next step</li>
 * <li>If there is a NON-negative delay time(ms) to indicate that the next step can be performed at the delayed time, or
 * the next step will be performed immediately</li>
 * <li>Repeat step 2, 3, 4 till there is no more step</li>
 * </ol>
 */
public abstract class StepedTask<Result> extends Task<Result> {

    /**
     * Marks a destroyed or finished sequence; next() returning any negative value also ends it.
     */
    public static final int INVALID_STEP = -1;

    /**
     * Volatile because doInBackground reads it on a worker thread.
     */
    private volatile int mCurrentStep;

    public StepedTask(TaskContext context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#execute()
     */
    public void step(int step) {
        step(step, 0, false);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refresh(long)
     */
    public void step(int step, long delayMillis) {
        step(step, delayMillis, false);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refresh(long, boolean)
     */
    public void step(int step, boolean backgroundRefreshable) {
        step(step, 0, backgroundRefreshable);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refresh(long, boolean)
     */
    public void step(int step, long delayMillis, boolean backgroundRefreshable) {
        // Destroy precedes setting the step because destroy() resets it to INVALID_STEP.
        destroy();

        // Zero is accepted; only negative steps are rejected, after the previous work is already
        // cancelled.
        if (step < 0) {
            throw new IllegalArgumentException("Step must be positive.");
        }

        mCurrentStep = step;

        // Already destroyed above, destroying again would reset the step
        refresh(delayMillis, backgroundRefreshable, false);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#destroy()
     */
    @Override
    public void destroy() {
        mCurrentStep = INVALID_STEP;
        super.destroy();
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onPreExecute(boolean)
     */
    @Override
    protected final boolean onPreExecute(boolean fromRefresh) {
        return onPreExecute(mCurrentStep, fromRefresh);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#doInBackground()
     */
    @Override
    protected final Result doInBackground() throws ParserException {
        return doInBackground(mCurrentStep);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onError(com.garlavo.toolkit.assist.task.TaskError, boolean)
     */
    @Override
    protected final void onError(TaskError error, boolean fromRefresh) {
        onError(mCurrentStep, error, fromRefresh);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#onPostExecute(java.lang.Object, boolean)
     */
    @Override
    protected final void onPostExecute(Result result, boolean fromRefresh) {
        onPostExecute(mCurrentStep, result, fromRefresh);
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#refreshable(java.lang.Object, com.garlavo.toolkit.assist.task.TaskError)
     */
    @Override
    protected final boolean refreshable(Result result, TaskError error) {
        // A non-negative step from next() becomes current before the reschedule, so delayMillis
        // sees the new step.
        final int step = next(mCurrentStep, result, error);
        final boolean refreshable = step >= 0;
        mCurrentStep = !refreshable ? INVALID_STEP : step;
        return refreshable;
    }

    /*
     * (non-Javadoc)
     * @see com.garlavo.toolkit.assist.task.Task#delayMillis(long, boolean)
     */
    @Override
    protected long delayMillis(long delayMillis, boolean background) {
        final int currentStep = mCurrentStep;
        if (currentStep == INVALID_STEP) {
            delayMillis = super.delayMillis(delayMillis, background);
        } else {
            // The per-step delay replaces the refresh delay; for example, returning 500 for step 2
            // waits 500 ms, or at least 100 ms if paused.
            delayMillis = delayMillis(currentStep, delayMillis);
            if (delayMillis < 0) {
                throw new IllegalStateException("Delay must be positive.");
            }

            delayMillis = super.delayMillis(delayMillis, background);
        }

        return delayMillis;
    }

    /**
     * Default keeps the delay given to step() or refresh.
     */
    protected long delayMillis(int step, long delayMillis) {
        return delayMillis;
    }

    protected abstract boolean onPreExecute(int step, boolean fromRefresh);

    protected abstract Result doInBackground(int step) throws ParserException;

    protected abstract void onError(int step, TaskError error, boolean fromRefresh);

    protected abstract void onPostExecute(int step, Result result, boolean fromRefresh);

    /**
     * Returns the step to run next, or a negative value to stop.
     */
    protected abstract int next(int current, Result result, TaskError error);

}
