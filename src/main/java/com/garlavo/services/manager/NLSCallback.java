/*
 * A generic callback with separate paths for a typed result and for an exception.
 */
package com.garlavo.services.manager;

/**
 * Result of an asynchronous NLSClient call.
 */
public interface NLSCallback<T> {

    void onResponse(T response);

    void onError(Exception error);
}
