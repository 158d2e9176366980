package com.garlavo.iap.core.payment;

/**
 * Purchase types which may uesd to categorize a purchase SKU.
 */
public enum PurchaseType {
    /**
     * Purchase type which can be consumed once an user downloads it.
     */
    CONSUMABLE,

    /**
     * Purchase type which can be the user's ongoing subscription.
     */
    SUBSCRIPTION
}
