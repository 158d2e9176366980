/*
 * Runs a task's background work through its own JobExecutor, created per run and shut down when
 * that run ends.
 */
package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobHandler;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

public abstract class JobTask<Result> extends Task<Result> {

    public JobTask(TaskContext context) {
        super(context);
    }

    @Override
    protected final Result doInBackground() throws ParserException {
        JobExecutor executor = new JobExecutor(new JobHandler.DefaultJobHandler());
        try {
            // An interrupted job returns null, which the base Task turns into DATA_NOT_FOUND for
            // onError.
            return doInBackground(executor);
        } catch (JobInterruptedException e) {
            // an interrupted job yields no result
            return null;
        } finally {
            // Runs on success, on interruption and on any thrown exception alike.
            executor.shutdown();
        }
    }

    protected abstract Result doInBackground(JobExecutor executor) throws JobInterruptedException;

}
