/*
 * Adapts the Google Play Billing client to the BaseIapManager contract: it connects, looks up
 * product details, launches purchases, consumes purchases and lists owned purchases, reporting
 * each outcome through the base class callbacks. Each public operation first checks the enabled
 * flag read from the config and then isAvailable, and reports a failure code instead of calling
 * the client when either fails. Detail lookups run asynchronously, subscriptions first and then
 * in-app products, and their results are merged into one map keyed by SKU. A purchase stores its
 * listener in mPurchaseListenerTemp before the flow starts, and onPurchasesUpdated hands the
 * client's result to that stored wrapper once. Owned purchases are read synchronously and kept
 * only if their signature verifies against the configured public key.
 */
package com.garlavo.iap.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garlavo.iap.core.BaseIapManager;
import com.garlavo.iap.core.IapLogger;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the billing client's PurchasesUpdatedListener in setup, so the client delivers
 * every purchase update to onPurchasesUpdated here; only one pending purchase is tracked at a
 * time.
 */
public class GoogleIapManager extends BaseIapManager implements PurchasesUpdatedListener {

    public static final int REQUEST_CODE_REQUEST_PERMISSION = 101;

    private final GoogleIapConfig mConfig;
    /**
     * Read from the config once, at construction; every check in this class uses this copy, so
     * later changes to the config are not seen.
     */
    private final boolean          isEnabled;

    /**
     * Wrapper for the purchase in flight, set by innerPurchase and cleared after it reports in
     * onPurchasesUpdated or when the service disconnects. Starting another purchase overwrites it,
     * so only the latest listener receives the next update.
     */
    private OnIabPurchaseFinishedListenerWrapper mPurchaseListenerTemp;
    /**
     * Null until setup runs; each setup call ends the previous connection and builds a new client,
     * so callers must not hold on to an old one.
     */
    private BillingClient                        mBillingClient;

    private static final IapLogger LOGGER = IapLogger.create(GoogleIapManager.class);

    public GoogleIapManager(Context appContext, GoogleIapConfig config) {
        super(appContext);

        LOGGER.info("create instance:[{}, {}]", appContext, config);

        this.mConfig = config;

        this.isEnabled = config.isEnabled();
    }

    /**
     * Returns null before the first setup call.
     */
    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Splits the items by type and chains the lookups: with at least one subscription it queries
     * SUBS and then, if needed, INAPP; with only other items it queries INAPP directly; with an
     * empty list it reports SUCCESS and a null map. Example: items A (SUBSCRIPTION) and B
     * (CONSUMABLE) give subscriptionSkus [A] and consumeSkus [B], so queryAllType runs and carries
     * A's detail into the INAPP lookup for B.
     */
    @Override
    public void querySkuDetails(final List<PurchasableItem> purchasableItemList,
                               final OnQuerySkuDetailListener listener) {
        LOGGER.info("queryPurchasableItemDetail:[{},{}]", purchasableItemList, listener);
        if (!isEnabled) {
            LOGGER.warn("querySkuDetail, Failed: not enabled");
            // A null detail list becomes a null map through getSkuDetails, so the listener sees
            // the failure code with no details; early failures are posted rather than delivered
            // inline.
            onQueryDetailFinished(purchasableItemList, new GoogleResult(Result.Code.FAILED_NOT_ENABLED), (List<SkuDetails>)
                    null, true, listener);
            return;
        }
        if (!isAvailable()) {
            LOGGER.warn("querySkuDetail, Failed: not available");
            onQueryDetailFinished(purchasableItemList, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), (List<SkuDetails>)
                    null, true, listener);
            return;
        }
        ArrayList<String> subscriptionSkus = new ArrayList<>();
        ArrayList<String> consumeSkus = new ArrayList<>();
        for (PurchasableItem item : purchasableItemList) {
            // Any type other than SUBSCRIPTION, consumables included, is looked up as an in-app
            // product.
            if (item.getType() == PurchaseType.SUBSCRIPTION) {
                subscriptionSkus.add(item.getSku());
            } else {
                consumeSkus.add(item.getSku());
            }
        }
        LOGGER.info("querySubscriptionSkuDetail:[{},{}]", subscriptionSkus, listener);
        LOGGER.info("queryConsumableSkuDetail:[{},{}]", consumeSkus, listener);
        if (subscriptionSkus.size() > 0) {
            queryAllType(subscriptionSkus, consumeSkus, purchasableItemList, listener);
        } else if (consumeSkus.size() > 0) {
            queryConsumeAfterQuerySub(consumeSkus, purchasableItemList, listener, null);
        } else {
            onQueryDetailFinished(purchasableItemList, new GoogleResult(Result.Code.SUCCESS), (List<SkuDetails>)
                    null, true, listener);
        }
    }

    /**
     * Looks up the subscription SKUs; a failure ends the chain with that result and no details,
     * even for the in-app items. On success with no in-app SKUs the details are copied into a
     * typed map and returned; otherwise they travel as subscriptionSkuDetailMap into the in-app
     * lookup.
     */
    private void queryAllType(final ArrayList<String> subscriptionSkus,
                              final ArrayList<String> consumeSkus,
                              final List<PurchasableItem> purchasableItemList,
                              final OnQuerySkuDetailListener listener) {

        // Paired with removeActionFlag(64) in OnQuerySkuDetailListenerWrapper when the client
        // responds.
        addActionFlag(64);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(subscriptionSkus)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        // The wrapper converts the raw SkuDetails list into a map keyed by each requested item's
        // full SKU before this lambda runs, and calls it without posting.
        mBillingClient.querySkuDetailsAsync(params, new OnQuerySkuDetailListenerWrapper(purchasableItemList, (result, subscriptionSkuDetailMap) -> {
            if (!result.isSuccess()) {
                onQueryDetailFinished(purchasableItemList, result, (List<SkuDetails>) null, true, listener);
            } else {
                if (consumeSkus.size() <= 0) {
                    Map<String, GoogleSkuDetail> skuDetailMap = new HashMap<>();
                    if (subscriptionSkuDetailMap != null) {
                        for (Map.Entry<String, ? extends Detail> entry : subscriptionSkuDetailMap.entrySet()) {
                            // The cast holds because the wrapper builds its map through
                            // getSkuDetails, which only creates GoogleSkuDetail values.
                            skuDetailMap.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                        }
                    }
                    onQueryDetailFinished(purchasableItemList, result, skuDetailMap, true, listener);
                } else {
                    queryConsumeAfterQuerySub(consumeSkus, purchasableItemList, listener, subscriptionSkuDetailMap);
                }
            }
        }));

    }

    /**
     * Looks up the in-app SKUs and merges any subscription details passed from queryAllType into
     * one map. Only the in-app result code is passed on, so subscription details still reach the
     * listener when this lookup fails. A SKU present in both maps keeps the in-app entry because
     * it is put last.
     */
    private void queryConsumeAfterQuerySub(ArrayList<String> consumeSkus,
                                           final List<PurchasableItem> purchasableItemList,
                                           final OnQuerySkuDetailListener listener,
                                           final Map<String, ? extends Detail> subscriptionSkuDetailMap) {
        addActionFlag(64);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(consumeSkus)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params,
                new OnQuerySkuDetailListenerWrapper(purchasableItemList, (result, consumableSkuDetailMap) -> {
                    Map<String, GoogleSkuDetail> skuDetailMap = new HashMap<>();
                    if (subscriptionSkuDetailMap != null) {
                        for (Map.Entry<String, ? extends Detail> entry : subscriptionSkuDetailMap.entrySet()) {
                            skuDetailMap.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                        }
                    }
                    if (consumableSkuDetailMap != null) {
                        for (Map.Entry<String, ? extends Detail> entry : consumableSkuDetailMap.entrySet()) {
                            skuDetailMap.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                        }
                    }
                    onQueryDetailFinished(purchasableItemList, result, skuDetailMap, true, listener);
                }));
    }

    @Override
    public void setup(final OnSetupListener listener) {
        LOGGER.info("setup:[{}]", listener);
        // The old connection is closed before the enabled check, so calling setup on a disabled
        // manager still leaves the previous client ended.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        if (!isEnabled) {
            LOGGER.warn("setup, Failed: not enabled");
            onSetupFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), true, listener);
            return;
        }

        // Cleared, with flag 4 set in its place, by OnIabSetupFinishedListenerWrapper once the
        // connection attempt reports back.
        addActionFlag(2);
        // enablePendingPurchases lets the client return purchases still awaiting payment; the
        // purchase wrapper below filters those out by purchase state.
        mBillingClient = BillingClient.newBuilder(mAppContext)
                .setListener(this).enablePendingPurchases()
                .build();
        // The connection completes asynchronously; isAvailable stays false until the client is
        // ready, so operations called right after setup report FAILED_NOT_AVAILABLE.
        mBillingClient.startConnection(new OnIabSetupFinishedListenerWrapper(listener));
    }

    /**
     * Checks run in a fixed order: a billing window still current, disabled, unsupported
     * installer, then unready client, and the first hit reports its failure code. For the last two
     * a dialog is shown and the failure is reported from its callbacks; if showErrorMsgDialog
     * returns false the failure is reported at once with the posting flag set.
     */
    @Override
    public void purchase(final PurchasableItem purchasableItem, final OnPurchaseListener listener) {
        LOGGER.info("purchase:[{}, {}]", purchasableItem, listener);
        // ProxyBillingActivity is the billing library's own activity; while it is current, another
        // flow is refused with FAILED_INPROGRESS.
        if (getCurrentActivity() instanceof ProxyBillingActivity) {
            LOGGER.warn("purchase, Failed: not google purchase window not destroy");
            onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_INPROGRESS), null, true, listener);
            return;
        }
        if (!isEnabled) {
            LOGGER.warn("purchase, Failed: not enabled");
            onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_ENABLED), null, true, listener);
            return;
        }
        if (!isSupported()) {
            LOGGER.warn("purchase, Failed: not supported");
            if (!showErrorMsgDialog(R.string.nl_message_iap_google_notsupport,
                    (dialog, which) -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener),
                    dialog -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener))) {
                onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, true, listener);
            }
            return;
        }
        if (!isAvailable()) {
            LOGGER.warn("purchase, Failed: not available");
            if (!showErrorMsgDialog(R.string.nl_message_iap_google_accountnotlogin,
                    (dialog, which) -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener),
                    dialog -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener))) {
                onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
            }
            return;
        }
        // Cleared in onPurchasesUpdated, whether the flow ends in the client or through the error
        // path in innerPurchase.
        addActionFlag(8);
        innerPurchase(purchasableItem, listener);
    }

    /**
     * Registers the pending wrapper first, then fetches the item's details through
     * querySkuDetails, because launching a flow needs a SkuDetails object rather than a SKU
     * string. When no detail comes back, a dialog reports the item as unavailable.
     */
    protected void innerPurchase(final PurchasableItem purchasableItem, final OnPurchaseListener listener) {
        mPurchaseListenerTemp = new OnIabPurchaseFinishedListenerWrapper(purchasableItem, listener);
        List<PurchasableItem> purchasableItems = new ArrayList<>();
        purchasableItems.add(purchasableItem);
        querySkuDetails(purchasableItems, (result, detailsMap) -> {
            // A failed lookup and a successful one that lacks this SKU both arrive here as null.
            SkuDetails skuDetails = getSkuDetail(purchasableItem.getSku(), detailsMap);
            if (skuDetails != null) {
                innerPurchase(composePurchaseBillingFlowParams(skuDetails, purchasableItem));
            } else {
                LOGGER.warn("purchase, Failed: query detail not success");
                if (!showErrorMsgDialog(R.string.nl_message_iap_google_item_unavailable,
                        (dialog, which) -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_ITEM_NOT_AVAILABLE), null, false, listener),
                        dialog -> onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_ITEM_NOT_AVAILABLE), null, false, listener))) {
                    onPurchaseFinished(purchasableItem, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
                }
            }
        });
    }

    /**
     * Subclasses may override this to add fields to the flow; this version uses only the
     * SkuDetails.
     */
    protected BillingFlowParams composePurchaseBillingFlowParams(SkuDetails skuDetails, PurchasableItem skuItem) {
        return BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
    }

    /**
     * Returns null when the map is null, the SKU is absent, or the detail's original object is not
     * a SkuDetails, so callers need a single null check.
     */
    private SkuDetails getSkuDetail(String sku, Map<String, ? extends Detail> detailsMap) {
        Detail detail = detailsMap == null ? null : detailsMap.get(sku);
        Object originalObj = detail == null ? null : detail.getOriginalObj();
        return originalObj instanceof SkuDetails ? (SkuDetails) originalObj : null;
    }

    /**
     * Launches the billing screen on the current activity; with no activity, or with the billing
     * activity already current, a local ERROR result is built instead of calling the client. Any
     * non-OK code is posted: a dialog explains it, and its callbacks, or a direct call when no
     * dialog could be shown, feed the code into onPurchasesUpdated with no purchases, so the
     * pending wrapper reports the failure and is cleared.
     */
    protected void innerPurchase(final BillingFlowParams billingFlowParams) {
        Activity currentActivity = getCurrentActivity();

        final BillingResult responseCode =
                (currentActivity == null || currentActivity instanceof ProxyBillingActivity) ?
                        BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                                .setDebugMessage("An internal error occurred.")
                                .build() :
                        mBillingClient.launchBillingFlow(currentActivity, billingFlowParams);
        // On OK nothing more happens here; the outcome arrives later when the client calls
        // onPurchasesUpdated.
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            post(() -> {
                LOGGER.warn("purchase Failed:responseCode [{}]", responseCode.getResponseCode());
                if (!showErrorMsgDialog(wrapBillingClientError(responseCode.getResponseCode()),
                        (dialog, which) -> onPurchasesUpdated(responseCode, null),
                        dialog -> onPurchasesUpdated(responseCode, null))) {
                    onPurchasesUpdated(responseCode, null);
                }
            });
        }
    }

    /**
     * Maps a billing response code to the message resource shown in the purchase error dialog.
     * Example: ITEM_ALREADY_OWNED gives nl_message_iap_google_item_already_owned, while an
     * unlisted code falls through to the generic error text.
     */
    private int wrapBillingClientError(final int responseCode) {
        int errorIds;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Intent canceled by user
                errorIds = R.string.nl_message_iap_google_user_canceled;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                // Billing API version is not supported for the type requested
                errorIds = R.string.nl_message_iap_google_billing_unavailable;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                // Requested product is not available for purchase
                errorIds = R.string.nl_message_iap_google_item_unavailable;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                // Invalid arguments provided to the API. This error can also indicate that the
                // application was not correctly signed or properly set up for in-app
                // billing in Google Play, or does not have the necessary permissions in
                // its manifest
                errorIds = R.string.nl_message_iap_google_developer_error;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                // Fatal error during the API action
                errorIds = R.string.nl_message_iap_google_error;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // Failure to purchase since item is already owned
                errorIds = R.string.nl_message_iap_google_item_already_owned;
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                // Failure to consume since item is not owned
                errorIds = R.string.nl_message_iap_google_item_not_owned;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errorIds = R.string.nl_message_iap_google_feature_not_support;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errorIds = R.string.nl_message_iap_google_service_disconnected;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorIds = R.string.nl_message_iap_google_service_unavailable;
                break;
            // The caller passes only non-OK codes; OK and any unlisted code share the generic
            // message.
            case BillingClient.BillingResponseCode.OK:
            default:
                errorIds = R.string.nl_message_iap_google_error;
                break;
        }
        return errorIds;
    }

    /**
     * Consumes by the purchase token held in the receipt, so the receipt's original object must be
     * a Purchase, as produced by query or a purchase here; any other receipt fails with
     * FAILED_INVALID_SKU before the client is called. The outcome arrives through
     * OnConsumeFinishedListenerWrapper, which also clears flag 32.
     */
    @Override
    public void consume(final IapReceipt iapReceipt, final OnConsumeListener listener) {
        LOGGER.info("consume:[{}, {}]", iapReceipt, listener);
        if (!isEnabled) {
            LOGGER.warn("consume, Failed: not enabled");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), iapReceipt, true, listener);
            return;
        }
        if (!isAvailable()) {
            LOGGER.warn("consume, Failed: not available");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), iapReceipt, true, listener);
            return;
        }
        Purchase purchase = getGooglePurchase(iapReceipt);
        if (purchase == null) {
            LOGGER.warn("consume, Failed: originalObj not available");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_INVALID_SKU), iapReceipt, true, listener);
            return;
        }

        addActionFlag(32);
        ConsumeParams.Builder consumePurchaseParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken());
        mBillingClient.consumeAsync(consumePurchaseParams.build(), new OnConsumeFinishedListenerWrapper(iapReceipt, listener));
    }

    /**
     * Returns null for a receipt whose original object is null or not a Purchase.
     */
    private Purchase getGooglePurchase(IapReceipt iapReceipt) {
        Object originalObj = iapReceipt.getOriginalObj();
        return originalObj instanceof Purchase ? (Purchase) originalObj : null;
    }

    /**
     * Reads receipts synchronously between setting and clearing flag 16. On the early failure
     * paths the receipts the base class already holds, from getReceipts, are passed on instead of
     * fresh ones.
     */
    @Override
    public void query(final OnQueryListener listener) {
        LOGGER.info("query:[{}]", listener);
        if (!isEnabled) {
            LOGGER.warn("query, Failed: not enabled");
            onQueryFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), getReceipts().getAll(), true, listener);
            return;
        }
        if (!isAvailable()) {
            LOGGER.warn("query, Failed: not available");
            onQueryFinished(new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), getReceipts().getAll(), true, listener);
            return;
        }

        addActionFlag(16);
        List<IapReceipt> receipts = query();
        removeActionFlag(16);
        // Only a null list counts as failure; an empty list is SUCCESS with no receipts.
        onQueryFinished(new GoogleResult(receipts == null ? Result.Code.FAILED : Result.Code.SUCCESS), receipts, true, listener);
    }

    /**
     * Reads owned purchases synchronously: in-app items first, tagged CONSUMABLE, then
     * subscriptions when the device supports them, tagged SUBSCRIPTION. Returns null only when the
     * client is unavailable; a failed in-app or subscription read adds nothing, so a partial list
     * still comes back. Example: two in-app purchases, one with a bad signature, plus one valid
     * subscription give a list of two receipts.
     */
    public List<IapReceipt> query() {
        if (!isAvailable()) {
            return null;
        }

        List<IapReceipt> googleIapReceiptList = new ArrayList<>();
        Purchase.PurchasesResult inappResult =
                mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        LOGGER.info("query receipt inappResult:[{}]", inappResult);
        List<Purchase> purchaseList;
        if (inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && inappResult.getPurchasesList() != null) {
            purchaseList = inappResult.getPurchasesList();
            for (Purchase purchase : purchaseList) {
                if (verifyValidSignature(purchase)) {
                    // Every in-app purchase is tagged CONSUMABLE here, whatever type the caller
                    // gave the item.
                    googleIapReceiptList.add(new GoogleIapReceipt(purchase, PurchaseType.CONSUMABLE));
                }
            }
        }

        // Subscription purchases are read only when the feature check returns OK; otherwise the
        // list holds in-app receipts alone.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Purchase.PurchasesResult subsResult =
                    mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            LOGGER.info("query receipt subsResult:[{}]", subsResult);

            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && subsResult.getPurchasesList() != null) {
                purchaseList = subsResult.getPurchasesList();
                for (Purchase purchase : purchaseList) {
                    if (verifyValidSignature(purchase)) {
                        googleIapReceiptList.add(new GoogleIapReceipt(purchase, PurchaseType.SUBSCRIPTION));
                    }
                }
            }
        }
        LOGGER.info("query receipts result:[{}]", googleIapReceiptList);

        return googleIapReceiptList;
    }

    /**
     * Passes the purchase's original JSON and signature, with the configured public key, to
     * Security.verifyPurchase. A null purchase or an IOException counts as invalid, so such a
     * purchase is dropped from query results and fails a purchase.
     */
    private boolean verifyValidSignature(Purchase purchase) {
        if (purchase == null) {
            return false;
        }

        try {
            return Security.verifyPurchase(mConfig.getPublicKey(),
                    purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            LOGGER.error("verifyValidSignature, Got an exception trying to validate a purchase:{}", e);
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Unsupported only when the installer's package name starts with the prefix tested below; an
     * app with no recorded installer counts as supported.
     */
    @Override
    public boolean isSupported() {
        return !isFromAmazonStore();
    }

    /**
     * getInstallerPackageName returns null when no installer is recorded, which the null check
     * turns into false.
     */
    private boolean isFromAmazonStore() {
        String installerPackageName = mAppContext.getPackageManager()
                .getInstallerPackageName(mAppContext.getPackageName());
        return installerPackageName != null && installerPackageName.startsWith("com.amazon");
    }

    /**
     * Example: between setup and its callback, mBillingClient exists but isReady is false, so this
     * returns false and operations report FAILED_NOT_AVAILABLE.
     */
    @Override
    public boolean isAvailable() {
        return isEnabled && isSupported() && mBillingClient != null && mBillingClient.isReady();
    }

    /**
     * Pairs each requested item with the returned detail of the same full SKU, wraps it in
     * GoogleSkuDetail and copies the item's short SKU onto it. Items with no returned detail are
     * absent from the map; a null input gives null, which listeners receive as no details. Every
     * item is compared with every detail.
     */
    protected HashMap<String, GoogleSkuDetail> getSkuDetails(List<PurchasableItem> purchasableItems, List<SkuDetails> skuDetails) {
        if (purchasableItems == null || skuDetails == null) {
            return null;
        }
        HashMap<String, GoogleSkuDetail> detailsMap = new HashMap<>();
        for (PurchasableItem item : purchasableItems) {
            for (SkuDetails originDetail : skuDetails) {
                if (item.getSku().equals(originDetail.getSku())) {
                    GoogleSkuDetail detail = new GoogleSkuDetail(originDetail);
                    detail.setShortSku(item.getShortSku());
                    detailsMap.put(item.getSku(), detail);
                }
            }
        }

        return detailsMap;
    }

    /**
     * Last step of every detail report; a null listener, as a wrapper leaves after it has
     * reported, drops the result.
     */
    private void onQueryDetailFinished(final Result result,
                                       Map<String, ? extends Detail> detailsMap,
                                       OnQuerySkuDetailListener listener) {
        if (listener != null) {
            listener.onQueryDetailFinished(result, detailsMap);
        }
    }

    /**
     * forcePost true defers delivery through post, which the early failure paths use so the
     * listener is not called inside querySkuDetails itself; false calls it inline, as the client
     * callbacks do.
     */
    protected final void onQueryDetailFinished(List<PurchasableItem> purchasableItems,
                                               final Result result,
                                               final Map<String, ? extends Detail> detailsMap,
                                               final boolean forcePost,
                                               final OnQuerySkuDetailListener listener) {
        if (forcePost) {
            post(() -> onQueryDetailFinished(result, detailsMap, listener));
        } else {
            onQueryDetailFinished(result, detailsMap, listener);
        }
    }

    /**
     * Entry point for raw SkuDetails lists: builds the map with getSkuDetails, then dispatches
     * like the map overload.
     */
    protected final void onQueryDetailFinished(List<PurchasableItem> purchasableItems,
                                               final Result result,
                                               final List<SkuDetails> skuDetails,
                                               final boolean forcePost,
                                               final OnQuerySkuDetailListener listener) {
        LOGGER.info("onQueryDetailFinished:[{}, {}, {}, {}, {}]",
                purchasableItems, result, skuDetails, forcePost, listener);
        onQueryDetailFinished(purchasableItems, result, getSkuDetails(purchasableItems, skuDetails), forcePost, listener);
    }

    /**
     * Called by the client for each purchase update and directly by innerPurchase on launch
     * errors. A pending wrapper gets the update once and is then cleared; with none, as after a
     * disconnect or for an update not started by purchase, owned purchases are read again and
     * reported through onQueryFinished with no listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LOGGER.info("onPurchasesUpdated:[{}, {}]", billingResult.getResponseCode(), purchases);
        removeActionFlag(8);
        if (mPurchaseListenerTemp != null) {
            mPurchaseListenerTemp.onPurchasesUpdated(billingResult, purchases);
            mPurchaseListenerTemp = null;
        } else {
            List<IapReceipt> iapReceipts = query();
            onQueryFinished(new GoogleResult(billingResult.getResponseCode(), null), iapReceipts, false, null);
        }
    }

    /**
     * Both lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    protected void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    /**
     * Bridges the client's connection callback to the setup listener and reports at most once,
     * since the listener is cleared after use. On OK it reads owned purchases and signals setup
     * success only from inside the onQueryFinished callback, so the caller hears of success after
     * the purchase list has gone through onQueryFinished; any other code reports setup failure
     * with that code directly.
     */
    private class OnIabSetupFinishedListenerWrapper implements BillingClientStateListener {
        private OnSetupListener listener;

        public OnIabSetupFinishedListenerWrapper(final OnSetupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBillingSetupFinished(final BillingResult initialBillingResult) {
            LOGGER.info("onBillingSetupFinished:[code: {}]", initialBillingResult.getResponseCode());
            if (initialBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                final List<IapReceipt> iapReceipts = GoogleIapManager.this.query();
                GoogleIapManager.this.onQueryFinished(new GoogleResult(Result.Code.SUCCESS), iapReceipts, false,
                        new OnQueryListener() {
                            @Override
                            public void onQueryFinished(final Result result, Receipts receipts) {
                                // Swaps flag 2, set in setup, for flag 4; the failure branch does
                                // the same.
                                removeActionFlag(2);
                                addActionFlag(4);
                                onSetupFinished(new GoogleResult(Result.Code.SUCCESS), true,
                                        OnIabSetupFinishedListenerWrapper.this.listener);
                                OnIabSetupFinishedListenerWrapper.this.listener = null;
                            }
                        });
            } else {
                removeActionFlag(2);
                addActionFlag(4);
                onSetupFinished(new GoogleResult(initialBillingResult.getResponseCode(), null), false, listener);
                listener = null;
            }
        }

        /**
         * Only drops the pending purchase wrapper, so a later update takes the re-query path in
         * onPurchasesUpdated; the connection is started again only by another setup call.
         */
        @Override
        public void onBillingServiceDisconnected() {
            mPurchaseListenerTemp = null;
        }
    }

    /**
     * Adapts the client's detail callback: clears flag 64, converts the list to a map keyed by the
     * requested items' SKUs and reports inline. The listener is nulled after the first response,
     * so any further callback reaches nobody.
     */
    private class OnQuerySkuDetailListenerWrapper implements SkuDetailsResponseListener {
        private OnQuerySkuDetailListener listener;
        private final List<PurchasableItem> skus;

        public OnQuerySkuDetailListenerWrapper(List<PurchasableItem> skus, OnQuerySkuDetailListener listener) {
            this.skus = skus;
            this.listener = listener;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            LOGGER.info("onSkuDetailsResponse:[{}, {}]", billingResult.getResponseCode(), list);
            removeActionFlag(64);
            onQueryDetailFinished(skus, new GoogleResult(billingResult.getResponseCode(), null), list, false, listener);
            listener = null;
        }
    }

    /**
     * Reports a consume result once, passing the returned token into GoogleResult after clearing
     * flag 32.
     */
    private class OnConsumeFinishedListenerWrapper implements ConsumeResponseListener {
        private OnConsumeListener listener;
        private final IapReceipt  receipt;

        public OnConsumeFinishedListenerWrapper(IapReceipt receipt, OnConsumeListener listener) {
            this.receipt = receipt;
            this.listener = listener;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            LOGGER.info("onConsumeResponse:[{}, {}]", billingResult.getResponseCode(), outToken);
            removeActionFlag(32);
            onConsumeFinished(new GoogleResult(billingResult.getResponseCode(), outToken), receipt, false, listener);
            listener = null;
        }
    }

    /**
     * Turns the purchase update for one requested item into a single purchase report. A non-OK
     * code, a null list or an empty list reports failure with the client's code and no receipt.
     */
    private class OnIabPurchaseFinishedListenerWrapper implements PurchasesUpdatedListener {
        private final PurchasableItem      purchasableItem;
        private final OnPurchaseListener listener;

        public OnIabPurchaseFinishedListenerWrapper(PurchasableItem purchasableItem,
                                                    OnPurchaseListener listener) {
            this.purchasableItem = purchasableItem;
            this.listener = listener;
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            removeActionFlag(8);
            if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty())) {
                onPurchaseFinished(purchasableItem,
                        new GoogleResult(billingResult.getResponseCode(), null),
                        (IapReceipt) null, false, listener);
                return;
            }

            // only the first purchase containing the requested sku is handled
            for (Purchase purchase : purchases) {
                // Matched by full SKU against each purchase's SKU list; purchases for other items
                // are skipped, and when none matches no report is made.
                if (purchase.getSkus().contains(purchasableItem.getSku())) {
                    if (!verifyValidSignature(purchase)) {
                        LOGGER.warn("purchase, Failed: invalid signature");
                        onPurchaseFinished(purchasableItem,
                                new GoogleResult(Result.Code.FAILED),
                                (IapReceipt) null, false, listener);
                        break;
                    }
                    // A matching purchase in any other state, such as pending, leaves the loop
                    // without a report.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Acknowledgment runs asynchronously and its result is only logged;
                        // success is reported without waiting for it.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            mBillingClient.acknowledgePurchase(params,
                                    new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            LOGGER.info("onBillingAcknowledgePurchase:[code: {}]", billingResult.getResponseCode());
                                        }
                                    });
                        }

                        // The receipt takes the requested item's type, whereas query tags every
                        // in-app purchase CONSUMABLE.
                        onPurchaseFinished(purchasableItem,
                                new GoogleResult(billingResult.getResponseCode(), purchases),
                                new GoogleIapReceipt(purchase, purchasableItem.getType()), false, listener);
                    }
                    break;
                }
            }
        }
    }
}
