/*
 * Holds either a task's data or its error, and each constructor sets the other field to null.
 */
package com.garlavo.toolkit.assist.task;

public class TaskResult<Result> {

    public final Result result;

    public final TaskError error;

    public TaskResult(Result result) {
        this.result = result;
        this.error = null;
    }

    public TaskResult(TaskError error) {
        this.result = null;
        this.error = error;
    }

}
