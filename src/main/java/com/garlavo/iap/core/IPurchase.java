/*
 * Shared contract for a purchase backend. It covers state checks, setup, listener registration,
 * queries for owned purchases and product details, purchase and consume, and the receipts
 * collected. Most operations exist twice: a deprecated overload taking an On* listener and a
 * current one taking an NL* listener. The NL overloads work with PurchasableItem rather than SKU
 * strings or IapReceipt. getActivityListener returns the hook that the host activity forwards its
 * results to.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.NLConsumeListener;
import com.garlavo.iap.core.listener.NLIapListener;
import com.garlavo.iap.core.listener.NLPurchaseListener;
import com.garlavo.iap.core.listener.NLQueryListener;
import com.garlavo.iap.core.listener.NLQuerySkuDetailListener;
import com.garlavo.iap.core.listener.NLSetupListener;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnIapListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;

import java.util.ArrayList;
import java.util.List;

public interface IPurchase {
    boolean isInProgressing();

    boolean isEnabled();

    boolean isAvailable();

    boolean isSupported();

    boolean checkActionFlag(int action);

    @Deprecated
    void setup(OnSetupListener listener);

    /**
     * Current setup overload, which replaces the deprecated OnSetupListener form.
     */
    void setup(NLSetupListener listener);

    void registerListener(NLIapListener listener);

    void unregisterListener(NLIapListener listener);

    @Deprecated
    void registerListener(OnIapListener listener);

    @Deprecated
    void unregisterListener(OnIapListener listener);

    @Deprecated
    void query(OnQueryListener listener);

    void query(NLQueryListener listener);

    @Deprecated
    void querySkuDetails(List<String> skus, PurchaseType type, OnQuerySkuDetailListener listener);

    /**
     * Takes the items themselves instead of SKU strings paired with one PurchaseType for the whole
     * list.
     */
    void querySkuDetails(ArrayList<PurchasableItem> skus, NLQuerySkuDetailListener listener);

    @Deprecated
    Receipts getReceipts();

    ArrayList<PurchasableItem> getAllReceipts();

    /**
     * The includeExpired flag selects whether expired entries are kept in the returned list.
     */
    ArrayList<PurchasableItem> getValidReceipts(boolean includeExpired);

    ArrayList<PurchasableItem> getValidReceipts();

    ArrayList<PurchasableItem> getInValidReceipts();

    void purchase(PurchasableItem item, NLPurchaseListener listener);

    /**
     * Consumes by PurchasableItem, while the deprecated overload takes an IapReceipt.
     */
    void consume(PurchasableItem item, NLConsumeListener listener);

    @Deprecated
    void purchase(PurchasableItem item, OnPurchaseListener listener);

    @Deprecated
    void consume(IapReceipt iapReceipt, OnConsumeListener listener);

    @Deprecated
    void querySkuDetails(List<PurchasableItem> skus, OnQuerySkuDetailListener listener);

    ActivityListener getActivityListener();
}
