/*
 * Runs background loads as Task subclasses and reports each stage to a DataProviderCallback, using
 * one reusable DataProviderStatus per task. A provider either joins a caller's TaskContext or
 * builds and resumes its own, and each BaseTask binds to that context when it is constructed.
 * Subclasses supply doInBackground, and the inner task turns TaskError values into
 * DataProviderStatus.Error before notifying the callback.
 */
package com.garlavo.engine.ui.dp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;

public class DataProvider {

    protected Context mContext;

    protected TaskContext mTaskContext;

    /**
     * Only a context made here is resumed at once; a passed one keeps whatever state its owner
     * gave it.
     */
    public DataProvider(Context context, @Nullable TaskContext taskContext) {
        mContext = context;
        if (taskContext != null) {
            mTaskContext = taskContext;
        } else {
            mTaskContext = new TaskContext();
            mTaskContext.resume();
        }
    }

    /**
     * Destroys the context whether it was passed in or created here, then drops both references.
     */
    public void destroy() {
        mTaskContext.destroy();
        mTaskContext = null;
        mContext = null;
    }

    protected abstract class BaseTask<Result> extends Task<Result> {

        private DataProviderCallback<Result> taskCallback;
        private DataProviderStatus taskStatus;

        public BaseTask(DataProviderCallback<Result> taskCallback) {
            // Reads the provider's context at construction, so a task built after destroy()
            // receives null.
            super(DataProvider.this.mTaskContext);
            taskStatus = new DataProviderStatus();
            this.taskCallback = taskCallback;
        }

        @Override
        protected boolean onPreExecute(boolean isResumed) {
            // Clears the flags and error left by an earlier run of this task before the new run is
            // reported.
            taskStatus.reset();
            taskStatus.setRefreshing(isResumed);
            if (null != taskCallback) taskCallback.onPreExecute(taskStatus);
            return true;
        }

        @Override
        protected boolean refreshable(@Nullable Result result, @Nullable TaskError taskError) {
            return true;
        }

        @Override
        protected abstract Result doInBackground() throws ParserException;

        @Override
        protected void onError(TaskError taskError, boolean isRefresh) {
            taskStatus.setRefreshing(isRefresh);
            DataProviderStatus.Error error = DataProviderStatus.Error.UNKNOWN_ERROR;
            switch (taskError) {
                case CONNECTION_ERROR:
                    error = DataProviderStatus.Error.CONNECTION_ERROR;
                    break;
                case DATA_PARSE_ERROR:
                    error = DataProviderStatus.Error.DATA_PARSE_ERROR;
                    break;
                case DATA_NOT_FOUND:
                    error = DataProviderStatus.Error.DATA_NOT_FOUND;
                    break;
                default:
                    break;
            }
            taskStatus.setError(error);
            if (null != taskCallback) taskCallback.onError(taskStatus);
        }

        @Override
        protected void onPostExecute(Result result, boolean isRefresh) {
            taskStatus.setRefreshing(isRefresh);
            if (null != taskCallback) taskCallback.onPostExecute(result, taskStatus);
        }
    }
}
