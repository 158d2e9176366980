/*
 * Lets an object hand out the TaskContext that its tasks are bound to.
 */
package com.garlavo.toolkit.assist.task;

public interface TaskContextProvider {

    TaskContext getTaskContext();

}
