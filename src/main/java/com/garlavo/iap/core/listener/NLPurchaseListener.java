package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

/**
 * The callback interface which caller should implement when calling purchase related api.
 * The corresponding api will callback with the onPurchaseFinished interface if finished.
 */
public interface NLPurchaseListener {
    /**
     * The purchase finish listener when purchasing an item completed.
     *
     * @param result  {@link Result} of the purchase operation, contains the result code, the
     *                original result from third-part platform, etc.
     * @param purchasableItem {@link PurchasableItem} of the purchase operation, contains the purchase
     *                items, the original details from third-part platform, etc.
     */
    void onPurchaseFinished(Result result, PurchasableItem purchasableItem);
}
