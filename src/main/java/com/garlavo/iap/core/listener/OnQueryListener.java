package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.Receipts;

/**
 * Callback that notifies when a query operation finishes.
 */
public interface OnQueryListener {
    /**
     * Callback that notifies when a query operation finishes.
     *
     * @param result      result of the query operation, contains the result code,
     *                    the original result from third-part platform, etc.
     * @param receipts Purchased items.
     */
    void onQueryFinished(Result result, Receipts receipts);
}
