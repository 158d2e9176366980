package com.garlavo.iap.core.payment;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A class represents the Iap receipts, which may come from different app stores.
 */
public class Receipts {
    /**
     * All the purchased IapReceipt list.
     */
    private final ArrayList<IapReceipt> allReceipts;

    /**
     * Create a class which contains the given receipt list.
     *
     * @param receipts all purchased {@link IapReceipt} receipts, null will be created as an empty
     *                 list
     */
    public Receipts(ArrayList<IapReceipt> receipts) {
        // The list passed in is kept as is, not copied, so later changes by the caller show up in
        // every query here. Null becomes an empty list, so no method below has to check for it.
        allReceipts = receipts != null ? receipts : new ArrayList<IapReceipt>(0);
    }

    /**
     *All purchased IapReceipt list, the list passed in the constructor.
     *
     * @return purchased IapReceipt list
     */
    public ArrayList<IapReceipt> getAll() {
        // Returns a copy, so callers can add or remove entries without changing this object; the
        // receipts inside are shared, though.
        return new ArrayList<>(allReceipts);
    }

    /**
     * All purchased available {@link IapReceipt} list which is available.
     *
     * @return purchased available {@link IapReceipt} list
     */
    public ArrayList<IapReceipt> getAllAvailable() {
        ArrayList<IapReceipt> result = new ArrayList<>();
        // Every call builds a new list, so an empty result is an empty list and never null.
        for (IapReceipt receipt : allReceipts) {
            if (receipt.isAvailable()) {
                result.add(receipt);
            }
        }
        return result;
    }

    /**
     * Get the {@link IapReceipt} list of the given purchase type.
     *
     * @param purchaseType the related {@link PurchaseType}
     * @return un-{@code null}, the {@link IapReceipt} list which meets the {@link PurchaseType}
     */
    public ArrayList<IapReceipt> get(PurchaseType purchaseType) {
        ArrayList<IapReceipt> result = new ArrayList<>();
        for (IapReceipt receipt : allReceipts) {
            if (purchaseType == receipt.getPurchaseType()) {
                result.add(receipt);
            }
        }
        return result;
    }

    /**
     * Get the first item which matches the given sku.
     *
     * @param sku the Iap sku, real product id
     * @return the first item which matches the given sku
     */
    public IapReceipt get(String sku) {
        // Returns null when nothing matches. Only the first match counts, so a duplicate sku later
        // in the list is never returned.
        for (IapReceipt receipt : allReceipts) {
            if (TextUtils.equals(sku, receipt.getSku())) {
                return receipt;
            }
        }
        return null;
    }

    /**
     * To check whether the given sku is purchased and available.
     *
     * @param sku the Iap sku, real product id
     * @return {@code true} if there is any available item matches the given sku
     */
    public boolean checkAvailable(String sku) {
        // Unlike get(String), this keeps scanning after an unavailable match, so a later available
        // duplicate still counts.
        for (IapReceipt receipt : allReceipts) {
            if (TextUtils.equals(sku, receipt.getSku())
                && receipt.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Receipts{" +
                "allReceipts=" + allReceipts +
                '}';
    }
}
