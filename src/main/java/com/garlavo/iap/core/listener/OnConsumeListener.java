package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;

/**
 * Callback that notifies when a consumption operation finishes.
 */
public interface OnConsumeListener {
    /**
     * Callback that notifies when a consumption operation finishes.
     *
     * @param result  result of the consumption operation
     * @param iapReceipt purchased item which is consumed
     */
    void onConsumeFinished(Result result, IapReceipt iapReceipt);

}
