package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;

/**
 * Callback that notifies when a setup is finished.
 */
public interface OnSetupListener {
    /**
     * Callback that notifies when a setup is finished.
     *
     * @param result  {@link Result} of the setup operation, contains the result code, the
     *                original result from third-part platform, etc.
     */
    void onSetupFinished(Result result);
}
