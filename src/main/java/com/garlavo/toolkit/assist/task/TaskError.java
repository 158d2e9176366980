/*
 * Kinds of failure a task reports through onError instead of a result.
 */
package com.garlavo.toolkit.assist.task;

public enum TaskError {

    DATA_NOT_FOUND,

    CONNECTION_ERROR,

    DATA_PARSE_ERROR

}
