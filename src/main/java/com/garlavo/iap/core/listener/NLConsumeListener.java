package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

/**
 * Callback that notifies when a consumption operation finishes.
 */
public interface NLConsumeListener {
    /**
     * Callback that notifies when a consumption operation finishes.
     *
     * @param result  result of the consumption operation
     * @param purchasableItem purchased items which is consumed
     */
    void onConsumeFinished(Result result, PurchasableItem purchasableItem);

}
