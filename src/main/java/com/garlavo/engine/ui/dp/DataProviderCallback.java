/*
 * Listener for a load's start, result and failure, each given that task's shared status object.
 */
package com.garlavo.engine.ui.dp;

public interface DataProviderCallback<T> {

    void onPreExecute(DataProviderStatus status);

    void onPostExecute(T data, DataProviderStatus status);

    void onError(DataProviderStatus status);
}
