/*
 * Adapts the Amazon Appstore purchasing service to the shared BaseIapManager API: each public call
 * checks state, starts an asynchronous PurchasingService request, and the matching
 * PurchasingListener callback finishes it. Numeric action flags from the base class record which
 * request is pending, and the caller's listeners wait in one TempListener slot until that callback
 * hands them a result and clears them. Setup registers the listener, fetches user data, pages
 * through purchase updates and then runs a full query before reporting. A purchase first fetches
 * product data for its sku and buys only if the sku is not listed as unavailable.
 */
package com.garlavo.iap.amazon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.garlavo.iap.core.BaseIapManager;
import com.garlavo.iap.core.IapLogger;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.Receipts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonIapManager extends BaseIapManager implements PurchasingListener {

    private static final IapLogger LOGGER = IapLogger.create(AmazonIapManager.class);

    /**
     * Installer-package prefix for store installs; in sandbox mode isSupported looks for the
     * tester package below instead.
     */
    private static String S_AMAZON_PACKAGE_NAME_APP_STORE_PREFIX = "com.amazon";
    private static String S_AMAZON_PACKAGE_NAME_SDK_TESTER = "com.amazon.sdktestclient";

    private AmazonIapConfig mConfig;

    /**
     * Fixed from the config at construction; every public operation checks it first and fails with
     * FAILED_NOT_ENABLED.
     */
    private final boolean isEnabled;
    /**
     * One slot per operation kind, so a second request of the same kind made before the first
     * callback arrives overwrites the stored listener.
     */
    private final TempListener mTempListener;

    /**
     * Optional extra listener that sees every Amazon callback before this manager acts on it.
     */
    private PurchasingListener mAmazonIapListener;

    /**
     * Null until a user-data response carries one; isAvailable also needs a non-empty user id in
     * it.
     */
    private UserData mUserData;

    /**
     * Receipts collected from the current run of purchase-update pages; each page's receipts are
     * appended.
     */
    private List<Receipt> mAmazonReceipts;
    /**
     * The list to put back if a query's purchase-update run fails.
     */
    private List<Receipt> mAmazonReceiptsPrevious;

    /**
     * Loading dialog shown while a purchase checks product data; the next product-data response
     * dismisses it.
     */
    private Dialog mPurchaseCheckingDialog;

    private class TempListener {

        OnSetupListener setupListener;
        List<PurchasableItem> queryItem;
        OnQueryListener queryListener;
        OnQuerySkuDetailListener skuDetailListener;
        PurchasableItem purchasableItem;
        OnPurchaseListener purchaseListener;
    }

    public AmazonIapManager(Context context, AmazonIapConfig config) {
        super(context);
        LOGGER.info("create instance:[{}, {}]", context, config);
        mConfig = config;
        isEnabled = config.isEnabled();
        mTempListener = new TempListener();
        // Both start as the same empty list, so a failing first query restores an empty list.
        mAmazonReceiptsPrevious = mAmazonReceipts = new ArrayList<>();
    }

    @Override
    public void setup(final OnSetupListener listener) {
        LOGGER.info("setup:[{}]", listener);

        // Failures decided here, before any store call, pass true for the local flag; results from
        // Amazon callbacks pass false.
        if (!isEnabled) {
            LOGGER.warn("setup, Failed: not enabled");
            onSetupFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), true, listener);
            return;
        }

        // setup in progress
        addActionFlag(2);

        mTempListener.setupListener = listener;

        // The listener must be registered before any request so the replies reach this object's
        // callbacks.
        PurchasingService.registerListener(mAppContext, this);
        // The reply arrives in onUserDataResponse, which either fails setup or continues with
        // purchase updates.
        PurchasingService.getUserData();
    }

    @Override
    public void purchase(final PurchasableItem purchasableItem, final OnPurchaseListener listener) {
        LOGGER.info("purchase:[{}, {}]", purchasableItem, listener);

        final String sku = purchasableItem.getSku();

        if (!isEnabled) {
            LOGGER.warn("purchase, Failed: not enabled");
            onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_NOT_ENABLED), null, true, listener);
            return;
        }

        if (!isSupported()) {
            LOGGER.warn("purchase, Failed: not supported");

            // When showErrorMsgDialog returns true the result is delivered on the dialog click;
            // when it returns false it is delivered at once with the local flag set.
            if (!showErrorMsgDialog(R.string.nl_message_iap_amazon_notsupport, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener);
                }
            })) {
                onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), null, true, listener);
            }
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("purchase, Failed: not available");

            if (!showErrorMsgDialog(R.string.nl_message_iap_amazon_accountnotlogin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener);
                }
            })) {
                onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
            }
            return;
        }

        if (TextUtils.isEmpty(sku)) {
            LOGGER.warn("sku not available: [{}]", sku);

            if (!showErrorMsgDialog(R.string.nl_message_iap_amazon_skunotavailable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null, false, listener);
                }
            })) {
                onPurchaseFinished(purchasableItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null, true, listener);
            }
            return;
        }

        // purchase: checking product data
        addActionFlag(8);

        // Kept for onProductDataResponse and onPurchaseResponse; flag 8 stays set through both the
        // product check and the purchase itself.
        mTempListener.purchasableItem = purchasableItem;
        mTempListener.purchaseListener = listener;

        mPurchaseCheckingDialog = showLoading(R.string.nl_message_iap_amazon_checkingproduct);
        // Single-sku request; onProductDataResponse decides whether to go on to innerPurchase.
        PurchasingService.getProductData(new HashSet<>(Arrays.asList(sku)));
    }

    protected void innerPurchase(String sku) {
        LOGGER.info("innerPurchase:[{}]", sku);
        // The outcome arrives in onPurchaseResponse.
        PurchasingService.purchase(sku);
    }

    @Override
    public void consume(IapReceipt receipt, OnConsumeListener listener) {
        LOGGER.info("consume:[{}]", receipt);

        if (!isEnabled) {
            LOGGER.warn("consume, Failed: not enabled");
            onConsumeFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), receipt, true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("consume, Failed: not available");
            onConsumeFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), receipt, true, listener);
            return;
        }

        // consume in progress
        addActionFlag(32);
        // Success is reported as soon as notifyFulfillment returns, without waiting for any store
        // reply, so flag 32 is held only for the length of this call.
        PurchasingService.notifyFulfillment(receipt.getOrderId(), FulfillmentResult.FULFILLED);
        removeActionFlag(32);
        onConsumeFinished(new AmazonResult(Result.Code.SUCCESS), receipt, true, listener);
    }

    @Override
    public void query(OnQueryListener listener) {
        LOGGER.info("query:[{}]", listener);

        if (!isEnabled) {
            LOGGER.warn("query, Failed: not enabled");
            // Failures still hand back whatever getReceipts() currently holds.
            onQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), getReceipts().getAll(), true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("query, Failed: not available");
            onQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), getReceipts().getAll(), true, listener);
            return;
        }

        // query in progress
        addActionFlag(16);
        mTempListener.queryListener = listener;

        // The old list is kept so a failed run can restore it; the fresh list collects this run's
        // pages.
        mAmazonReceiptsPrevious = mAmazonReceipts;
        mAmazonReceipts = new ArrayList<>();

        // Passing true asks for the full purchase history from the start, not just changes since
        // the last call.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void querySkuDetails(final List<PurchasableItem> queryItem, OnQuerySkuDetailListener listener) {
        // Skus are gathered before the checks; a null list gives an empty set and is then rejected
        // as FAILED_INVALID_SKU.
        final List<String> skus = new ArrayList<>();
        if (queryItem != null) {
            for (PurchasableItem item : queryItem) {
                item.getType();
                skus.add(item.getSku());
            }
        }

        LOGGER.info("querySkuDetails:[{}, {}]", queryItem, listener);

        if (!isEnabled) {
            LOGGER.warn("querySkuDetails, Failed: not enabled");
            onQueryDetailFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), queryItem, null, true, listener);
            return;
        }

        if (!isSupported()) {
            LOGGER.warn("querySkuDetails, Failed: not supported");
            onQueryDetailFinished(new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), queryItem, null, true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("querySkuDetails, Failed: not available");
            onQueryDetailFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), queryItem, null, true, listener);
            return;
        }

        if (queryItem == null || queryItem.isEmpty()) {
            LOGGER.warn("sku not available: [{}]", queryItem);
            onQueryDetailFinished(new AmazonResult(Result.Code.FAILED_INVALID_SKU), queryItem, null, true, listener);
            return;
        }

        // sku details query in progress
        addActionFlag(64);
        mTempListener.queryItem = queryItem;
        mTempListener.skuDetailListener = listener;
        // The HashSet drops duplicate skus; the reply is handled in onProductDataResponse under
        // flag 64.
        PurchasingService.getProductData(new HashSet<>(skus));
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isSupported() {
        final PackageManager pm = mAppContext.getPackageManager();
        // In sandbox mode support depends only on the SDK tester app being installed; otherwise
        // the app's installer must start with the prefix, and a null installer gives false.
        if ("SANDBOX".equals(com.amazon.device.drm.LicensingService.getAppstoreSDKMode())) { // IAP 2.0 PurchasingService.IS_SANDBOX_MODE
            try {
                pm.getPackageInfo(S_AMAZON_PACKAGE_NAME_SDK_TESTER, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (final PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            final String installerPackageName = pm.getInstallerPackageName(mAppContext.getPackageName());
            if (installerPackageName == null) {
                return false;
            } else if (installerPackageName.startsWith(S_AMAZON_PACKAGE_NAME_APP_STORE_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // All four must hold; e.g. enabled and supported but with an empty user id gives false, so
        // purchase shows the not-logged-in dialog.
        return isEnabled && isSupported() && mUserData != null && !TextUtils.isEmpty(mUserData.getUserId());
    }

    public void setAmazonListener(PurchasingListener listener) {
        this.mAmazonIapListener = listener;
    }

    public UserData getUserData() {
        return mUserData;
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // setup has finished: refresh the user data on resume
        if (checkActionFlag(4)) {
            // The fresh user data lands in onUserDataResponse; with flag 2 already cleared, a
            // non-null result only starts another purchase-updates run.
            PurchasingService.getUserData();
        }
    }

    // region: Amazon PurchasingListener

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        LOGGER.info("-> onUserDataResponse:[{}]", response);

        if (mAmazonIapListener != null) {
            mAmazonIapListener.onUserDataResponse(response);
        }

        // A null response counts the same as a response with no user data.
        mUserData = response == null ? null : response.getUserData();

        // With user data, setup goes on to load purchase history; without it, a pending setup ends
        // as FAILED but still moves to flag 4, so refresh on resume stays active.
        if (mUserData != null) {
            PurchasingService.getPurchaseUpdates(true);
        } else if (checkActionFlag(2)) {
            removeActionFlag(2);
            addActionFlag(4);
            onSetupFinished(new AmazonResult(Result.Code.FAILED), false, mTempListener.setupListener);
            mTempListener.setupListener = null;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        LOGGER.info("-> onPurchaseUpdatesResponse:[{}]", response);

        if (mAmazonIapListener != null) {
            mAmazonIapListener.onPurchaseUpdatesResponse(response);
        }

        // Pages are appended to mAmazonReceipts; hasMore requests the next page with false so the
        // run continues instead of restarting.
        if (response != null && PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL == response.getRequestStatus()) {
            final List<Receipt> receiptList = response.getReceipts();
            if (receiptList != null) {
                for (final Receipt receipt : receiptList) {
                    mAmazonReceipts.add(receipt);
                }
            }

            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            } else {

                // These converted receipts are used only by the query branch below.
                final ArrayList<IapReceipt> iapReceipts = new ArrayList<>();
                for (Receipt receipt : mAmazonReceipts) {
                    iapReceipts.add(new AmazonIapReceipt(receipt));
                }

                // Setup goes to the finished state, then query() starts a second full
                // purchase-updates run under flag 16; the setup listener gets this first
                // response's status only after that query finishes.
                if (checkActionFlag(2)) {
                    removeActionFlag(2);
                    addActionFlag(4);

                    // Copied to a local because the slot is cleared before query() runs and the
                    // inner callback needs it later.
                    final OnSetupListener setupListener = mTempListener.setupListener;
                    mTempListener.setupListener = null;

                    query(new OnQueryListener() {
                        @Override
                        public void onQueryFinished(Result result, Receipts receipts) {
                            onSetupFinished(new AmazonResult(response), false, setupListener);
                        }
                    });

                } else if (checkActionFlag(16)) {
                    removeActionFlag(16);

                    onQueryFinished(new AmazonResult(response), iapReceipts, false, mTempListener.queryListener);

                    mTempListener.queryListener = null;
                }
            }
            return;
        }

        // A null or failed response ends whichever is pending, setup taking precedence; a failed
        // query puts the previous receipt list back.
        if (checkActionFlag(2)) {
            removeActionFlag(2);
            addActionFlag(4);

            onSetupFinished(new AmazonResult(response), false, mTempListener.setupListener);
            mTempListener.setupListener = null;
        } else if (checkActionFlag(16)) {
            removeActionFlag(16);

            onQueryFinished(new AmazonResult(response), null, false, mTempListener.queryListener);

            mTempListener.queryListener = null;
            mAmazonReceipts = mAmazonReceiptsPrevious;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        LOGGER.info("-> onProductDataResponse:[{}]", response);

        if (mAmazonIapListener != null) {
            mAmazonIapListener.onProductDataResponse(response);
        }

        // Dismissed on any product-data response, including replies to sku-detail queries.
        if (mPurchaseCheckingDialog != null && mPurchaseCheckingDialog.isShowing()) {
            mPurchaseCheckingDialog.dismiss();
            mPurchaseCheckingDialog = null;
        }

        // Flag 8 is checked before flag 64, so a pending purchase takes the response even when a
        // sku query is also pending.
        if (checkActionFlag(8)) {
            final Set<String> unavailableSkus = response.getUnavailableSkus();
            final String sku = mTempListener.purchasableItem.getSku();
            if (unavailableSkus != null && unavailableSkus.contains(sku)) {
                LOGGER.info("onProductDataResponse unavailable sku :[{}]", sku);
                removeActionFlag(8);
                if (!showErrorMsgDialog(R.string.nl_message_iap_amazon_skunotavailable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPurchaseFinished(mTempListener.purchasableItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null, false, mTempListener.purchaseListener);
                        mTempListener.purchasableItem = null;
                        mTempListener.purchaseListener = null;
                    }
                })) {
                    onPurchaseFinished(mTempListener.purchasableItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null, true, mTempListener.purchaseListener);
                    mTempListener.purchasableItem = null;
                    mTempListener.purchaseListener = null;
                }
            } else {
                // Flag 8 stays set here; onPurchaseResponse clears it.
                innerPurchase(sku);
            }
        } else if (checkActionFlag(64)) {
            removeActionFlag(64);

            // Reports SUCCESS with whatever product map the response carries; getSkuDetails turns
            // a null map into a null result.
            onQueryDetailFinished(new AmazonResult(Result.Code.SUCCESS), mTempListener.queryItem, response.getProductData(), false, mTempListener.skuDetailListener);

            mTempListener.queryItem = null;
            mTempListener.skuDetailListener = null;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        LOGGER.info("-> onPurchaseResponse:[{}]", response);

        if (mAmazonIapListener != null) {
            mAmazonIapListener.onPurchaseResponse(response);
        }

        // The purchase flag is cleared whatever status the response has.
        removeActionFlag(8);

        // The receipt is wrapped even when null, because AmazonIapReceipt accepts a null receipt.
        onPurchaseFinished(mTempListener.purchasableItem, new AmazonResult(response), new AmazonIapReceipt(response.getReceipt()), false, mTempListener.purchaseListener);

        mTempListener.purchasableItem = null;
        mTempListener.purchaseListener = null;
    }

    // endregion

    // region: Amazon query sku details

    protected void onQueryDetailFinished(final Result result, final List<PurchasableItem> purchasableItems, final Map<String, Product> productMap,
                                         boolean isLocal, final OnQuerySkuDetailListener listener) {
        LOGGER.info("onQueryDetailFinished:[{}, {}, {}, {}]", result, purchasableItems, productMap, listener);

        if (listener == null) {
            return;
        }

        // Local results are deferred through post() so the listener does not run inside the
        // caller's own call; callback results are delivered directly.
        if (isLocal) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryDetailFinished(result, getSkuDetails(purchasableItems, productMap));
                }
            });
        } else {
            listener.onQueryDetailFinished(result, getSkuDetails(purchasableItems, productMap));
        }
    }

    protected HashMap<String, AmazonSkuDetail> getSkuDetails(List<PurchasableItem> paidItems, Map<String, Product> productMap) {
        // A null item list or null product map gives null rather than an empty map.
        if (paidItems == null || productMap == null) {
            return null;
        }

        final HashMap<String, AmazonSkuDetail> skuDetails = new HashMap<>();
        // Keyed by sku, with items missing from the map skipped; e.g. items [a, b] and map {a: P}
        // give {a: detail of P}.
        for (PurchasableItem purchasableItem : paidItems) {

            final Product product = productMap.get(purchasableItem.getSku());
            if (product != null) {
                skuDetails.put(purchasableItem.getSku(), new AmazonSkuDetail(product));
            }
        }

        return skuDetails;
    }

// endregion
}
