/*
 * Empty implementation of the callback methods, so subclasses override only the stages they need.
 */
package com.garlavo.engine.ui.dp;

public class SimpleDataProviderCallback<T> implements DataProviderCallback<T> {

    @Override
    public void onPreExecute(DataProviderStatus status) {
    }

    @Override
    public void onPostExecute(T data, DataProviderStatus status) {
    }

    @Override
    public void onError(DataProviderStatus status) {

    }
}
