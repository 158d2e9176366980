/*
 * Wraps an Amazon Receipt as an IapReceipt, copying the sku, the receipt id as order id, the
 * purchase time and the product type once in the constructor, so the getters never read the Amazon
 * object again. Only availability and the binding mark change after construction.
 */
package com.garlavo.iap.amazon;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.StorePayType;

public class AmazonIapReceipt implements IapReceipt {

    private Receipt receipt;

    private String sku;
    private PurchaseType purchaseType;
    private String orderId;
    private long purchaseTime;
    private boolean available;
    private boolean isBinded;

    public AmazonIapReceipt(Receipt receipt) {
        this.receipt = receipt;

        // A null receipt leaves every field at its default: null sku and type, time 0, not
        // available.
        if (receipt == null) {
            return;
        }

        this.sku = receipt.getSku();
        this.orderId = receipt.getReceiptId();

        // Milliseconds since the epoch; a missing date leaves 0.
        if (receipt.getPurchaseDate() != null) {
            this.purchaseTime = receipt.getPurchaseDate().getTime();
        }

        // Cancellation shows up only as available being false; isCanceled below always returns
        // false.
        this.available = !receipt.isCanceled();

        // Any other product type leaves purchaseType null.
        final ProductType type = receipt.getProductType();
        if (ProductType.CONSUMABLE == type) {
            purchaseType = PurchaseType.CONSUMABLE;
        } else if (ProductType.SUBSCRIPTION == type) {
            purchaseType = PurchaseType.SUBSCRIPTION;
        }
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean isBinded() {
        return isBinded;
    }

    @Override
    public void setBinded(boolean binded) {
        isBinded = binded;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public Receipt getOriginalObj() {
        return receipt;
    }

    @Override
    public StorePayType getStorePayType() {
        return StorePayType.AMAZON;
    }

    @Override
    public String toString() {
        // Prints only the wrapped receipt's class, not its contents.
        return "AmazonIapReceipt{" +
                ", sku='" + sku + '\'' +
                ", purchaseType=" + purchaseType +
                ", orderId='" + orderId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", available=" + available +
                ", originalObj=" + (receipt==null ? null : receipt.getClass()) +
                '}';
    }
}
