package com.garlavo.iap.core.processerer;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.List;

/**
 * The interface which may be used to process purchase process, e.g. uploadToServer.
 *
 * Normally the receipt process may happen in the following scenes:
 *
 * <ol>
 * <li>purchase </li>
 * <li>query</li>
 * </ol>
 *
 */
public interface ReceiptProcess {
    /**
     * The tag of the processor.
     *
     * @return the tag of the processor
     */
    String getTag();

    /**
     * If the receipt process executed in the UI thread.
     *
     * @return true if execute the process in the UI thread
     */
    boolean inMainThread();

    /**
     * The processing of the receipt, when and how to process is decided by two args.
     *
     * @param manager        the current receipt manager, which provide some useful methods or data
     * @param receipts the receipts which will be processed
     * @param actionType   in which action state to process the receipt, e.g. purchase a new items ok,
     *                   query existing items ok, etc.
     */
    void process(IPurchase manager, List<IapReceipt> receipts, ActionType actionType);

    /**
     * When to process is decided by these action types.
     */
    enum ActionType {
        /**
         * action for querying purchased receipts
         */
        QUERY,
        /**
         * action for paying a sku.
         */
        PURCHASE,
    }
}
