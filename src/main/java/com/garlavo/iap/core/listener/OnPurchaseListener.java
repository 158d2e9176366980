package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;

/**
 * The callback interface which caller should implement when calling purchase related api.
 * The corresponding api will callback with the onPurchaseFinished interface if finished.
 */
public interface OnPurchaseListener {
    /**
     * The purchase finish listener when purchasing an item completed.
     *
     * @param purchasableItem purchasable item, whose purchase result is the given param result, or
     *                        received it previously.
     * @param result          {@link Result} of the purchase operation, contains the result code, the
     *                        original result from third-part platform, etc.
     * @param iapReceipt      purchased item or failed item, may be null if purchase failed
     */
    void onPurchaseFinished(PurchasableItem purchasableItem, Result result, IapReceipt iapReceipt);
}
