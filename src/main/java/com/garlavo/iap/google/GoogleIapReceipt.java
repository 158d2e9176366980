/*
 * Adapts a Play Billing Purchase into an IapReceipt. It copies sku, order id and purchase time at
 * construction and keeps the Purchase for the cancellation check and as the original object.
 * Availability and the bound flag are plain mutable state that callers change after creation.
 */
package com.garlavo.iap.google;

import com.android.billingclient.api.Purchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.StorePayType;

/**
 * The {@link IapReceipt} implementation for Google Iap.
 */
public class GoogleIapReceipt implements IapReceipt {
  private String sku;
  private PurchaseType purchaseType;
  private String orderId;
  private long purchaseTime;

  private boolean available;
  private Purchase purchase;

  private boolean isBinded;

  /**
   * A null purchase returns at once, leaving sku, orderId and purchaseType null, purchaseTime 0
   * and available false. Only the first sku is kept, so a purchase listing two skus reports just
   * the first; an empty list gives an empty sku.
   */
  public GoogleIapReceipt(Purchase purchase, PurchaseType purchaseType) {
    if (purchase == null) {
      return;
    }

    if (purchase.getSkus().size() > 0) {
      sku = purchase.getSkus().get(0);
    } else {
      sku = "";
    }

    orderId = purchase.getOrderId();
    purchaseTime = purchase.getPurchaseTime();
    available = true;
    this.purchase = purchase;
    this.purchaseType = purchaseType;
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
  public Purchase getOriginalObj() {
    return purchase;
  }

  @Override
  public StorePayType getStorePayType() {
    return StorePayType.GOOGLEPLAY;
  }

  @Override
  public boolean isCanceled() {
    // The type check comes first, so a receipt built from a null purchase (purchaseType null)
    // returns false without reading purchase.
    return purchaseType == PurchaseType.SUBSCRIPTION && !purchase.isAutoRenewing();
  }

  @Override
  public String toString() {
    return "GoogleIapReceipt{" +
        ", sku='" + sku + '\'' +
        ", purchaseType=" + purchaseType +
        ", orderId='" + orderId + '\'' +
        ", purchaseTime=" + purchaseTime +
        ", available=" + available +
        ", originalObj=" + (purchase == null ? null : purchase.getClass()) +
        '}';
  }
}
