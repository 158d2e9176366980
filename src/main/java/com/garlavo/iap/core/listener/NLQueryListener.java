package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;

/**
 * Callback that notifies when a query operation finishes.
 */
public interface NLQueryListener {
    /**
     * Callback that notifies when a query operation finishes.
     *
     * @param result               {@link Result} of the query operation, contains the result code, the
     *                             original result from third-part platform, etc.
     * @param purchasableItems {@link PurchasableItem} of the query operation, contains the purchase
     *                             items, the original details from third-part platform, etc.
     */
    void onQueryFinished(Result result, ArrayList<PurchasableItem> purchasableItems);
}
