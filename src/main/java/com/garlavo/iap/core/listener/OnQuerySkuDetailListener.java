package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.Detail;

import java.util.Map;

/**
 * Callback that notifies when a query operation finishes.
 */
public interface OnQuerySkuDetailListener {
    /**
     * Callback that notifies when a query operation finishes.
     *
     * @param result {@link Result} of the query operation, contains the result code, the
     *               original result from third-part platform, etc.
     * @param skuDetailMap {@link Detail}, key is sku.
     */
    void onQueryDetailFinished(Result result, Map<String, ? extends Detail> skuDetailMap);
}
