/*
 * Callback for NLSClient initialization: onStart comes first, then either onSuccess or onFailed
 * with the error.
 */
package com.garlavo.services.manager;

/**
 * Progress of NLSClient.init; onSuccess and onFailed arrive on the main thread.
 */
public interface NLSInitListener {

    void onStart();

    void onSuccess();

    void onFailed(NLSClientErrorMessage error);
}
