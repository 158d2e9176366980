package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;

/**
 * Callback that notifies when a query operation finishes.
 */
public interface NLQuerySkuDetailListener {
    /**
     * Callback that notifies when a query operation finishes.
     *
     * @param result {@link Result} of the query operation, contains the result code, the
     *               original result from third-part platform, etc.
     * @param availableItems {@link PurchasableItem} details which available in third-part platform
     * @param unavailableItems queried but failed third-part platform
     */
    void onQueryDetailFinished(Result result, ArrayList<PurchasableItem> availableItems,
                               ArrayList<PurchasableItem> unavailableItems);
}
