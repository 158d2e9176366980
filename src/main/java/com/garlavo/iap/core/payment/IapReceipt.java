package com.garlavo.iap.core.payment;

/**
 * A receipt for a Iap item. Contains all the useful info (id, sku, etc.) for an item, which is
 * a one-time purchase or an ongoing subscription.
 *
 */
public interface IapReceipt {
    /**
     * The sku which is used to identify the receipt item, can used as product id.
     *
     * @return sku of the item
     */
    String getSku();

    /**
     * The {@link PurchaseType} of the item.
     *
     * @return item's purchase type
     */
    PurchaseType getPurchaseType();

    /**
     * The order id of the item, useful when we need the order related infos from third-party, e.g.
     * in GooglePlay, we can get order details by the order id,
     * or it used for refund an item if an user wants to.
     *
     * @return order id of the item
     */
    String getOrderId();

    /**
     * The item purchased time, unix epoch time in millis.
     *
     * @return item's purchase time
     */
    long getPurchaseTime();

    /**
     * The item is available.
     *
     * @return item is available.
     */
    boolean isAvailable();

    /**
     * Set the item is available.
     */
    void setAvailable(boolean available);

    /**
     * The item is binded to uid, which unique mapping the purchaser.
     *
     * @return true mean its binded to the receipt, otherwise false
     */
    boolean isBinded();

    /**
     * Set true means the item purchased by someone can only use by the purchaser.
     * or the item can use by other users after it purchased.
     */
    void setBinded(boolean isBinded);

    /**
     * The original object of the receipt, e.g. the google purchase.
     *
     * @return original object of {@link IapReceipt} from related third-part platform.
     */
    Object getOriginalObj();

    /**
     * The object which source of the current Receipt.
     *
     * @return the related app store.
     */
    StorePayType getStorePayType();

    /**
     * To check whether the sku is canceled, for subscription, in Google:
     *
     * Only applicable to subscription. True if the subscription will automatically renew
     * when it reaches its current expiry time; false if the subscription will not
     * auto-renew. Note that a cancelled item for which this returns false will still
     * be available to the user until the expiration time passes. It will be reported
     * false for in-app products that are not subscriptions.
     *
     * @return {@code true} if it's a subscription item and will not auto renew
     */
    boolean isCanceled();
}
