/*
 * Retry callback that is given the controller and returns a boolean result to its caller.
 */
package com.garlavo.media.core.controller;

public interface OnRetryListener {
    boolean onRetry(NLVideoController videoController);
}
