/*
 * Provides the shared base for in-app purchase managers. Subclasses run the store-specific setup,
 * purchase, consume, query and SKU-detail work and report back through the protected on...Finished
 * methods. Those methods can move delivery to the main thread, let registered receipt processors
 * act on results, update an in-memory receipt cache, and then notify a per-call listener plus two
 * registered listener families. The NL-prefixed public overloads turn the raw results into
 * PurchasableItem lists, and some of them filter by the shared config helper's validity rules. A
 * bitmask records running operations, a wrapped activity manager forwards lifecycle events to
 * overridable hooks, and dialogs come from a replaceable factory whose texts prefer TextsProvider
 * over app resources.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.garlavo.common.TextsProvider;
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper;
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
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;
import com.garlavo.iap.core.processerer.ReceiptProcess;
import com.garlavo.iap.core.processerer.ReceiptProcessorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract base. Setup, purchase, consume and query results reach listeners through the notify
 * methods below. Each notify method calls the per-call listener first, then the OnIapListener
 * registrations, then the NLIapListener registrations, each list in registration order.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseIapManager implements IPurchase, ActivityListener {
    // Each action is its own single bit, so several can be set in mActionFlag at once. QUERYING
    // (0x10) and CONSUMING (0x20) are declared out of numeric order, but their bits still do not
    // overlap.
    public static final int S_IAP_ACTION_INITIALIZING = 0x2;
    // Unlike the other bits, INITIALIZED is not checked by isInProgressing, so it can stay set
    // without marking the manager busy.
    public static final int S_IAP_ACTION_INITIALIZED = 0x4;
    public static final int S_IAP_ACTION_PURCHASING = 0x8;
    public static final int S_IAP_ACTION_CONSUMING = 0x20;
    public static final int S_IAP_ACTION_QUERYING = 0x10;
    public static final int S_IAP_ACTION_QUERYINGDETAIL = 0x40;

    private static final IapLogger LOGGER = IapLogger.create(BaseIapManager.class);
    // Bitmask of S_IAP_ACTION_* values. It is changed only through addActionFlag and
    // removeActionFlag and read through checkActionFlag and getActionFlag.
    private int mActionFlag;
    // When false, showErrorMsgDialog shows nothing and returns false. It is toggled through
    // switchErrorDialog.
    protected boolean openErrorDialog = true;
    protected final Context mAppContext;
    private final Handler mHandler;
    // These listeners receive raw IapReceipt and Receipts results. The NL listeners below get the
    // same events converted to PurchasableItem values.
    private final List<OnIapListener> mIapListenerList;
    private final List<NLIapListener> mNLIapListenerList;
    // Receipt cache. A successful query replaces it wholesale, a successful purchase appends to
    // it, and a successful consume removes at most one entry.
    private final ArrayList<IapReceipt> mAllReceipts;
    private DialogFactory mDialogFactory;
    private final ActivityManager mActivityManager;
    // Null until the first addReceiptProcess call. While it is null, purchase and query results
    // skip processing and go straight into the cache.
    private ReceiptProcessorHelper mReceiptProcessorHelper;

    public BaseIapManager(Context context) {
        // Only the application context is kept, so the manager does not hold the passed Activity.
        // The activity manager wrapper still receives the original context.
        this.mAppContext = context.getApplicationContext();
        this.mActivityManager = new ActivityManagerWrapper(context);
        // Bound to the main looper, so work handed to post runs on the main thread.
        this.mHandler = new Handler(context.getMainLooper());
        this.mIapListenerList = new ArrayList<>();
        this.mNLIapListenerList = new ArrayList<>();
        this.mAllReceipts = new ArrayList<>();
    }

    protected Activity getCurrentActivity() {
        return this.mActivityManager.getCurrentActivity();
    }


    // Null processors are ignored. The first non-null processor creates the helper through the
    // overridable createReceiptProcessHelper. From then on, successful purchases and queries wait
    // for processing before the cache changes.
    public void addReceiptProcess(ReceiptProcess receiptProcess) {
        if (receiptProcess == null) {
            return;
        }
        if (this.mReceiptProcessorHelper == null) {
            this.mReceiptProcessorHelper = createReceiptProcessHelper();
        }
        this.mReceiptProcessorHelper.addReceiptProcessor(receiptProcess);
    }
    
    public ReceiptProcessorHelper getReceiptProcessHelper() {
        return this.mReceiptProcessorHelper;
    }

    // Factory hook for subclasses to supply their own helper. It is called only while no helper
    // exists, from addReceiptProcess.
    protected ReceiptProcessorHelper createReceiptProcessHelper() {
        return new ReceiptProcessorHelper(this);
    }

    // Looks up an override text under the resource entry name, with dots turned into underscores.
    // It falls back to the app's own string when the provider returns null, an empty string or the
    // key itself. Returns null for a null context, id -1, or an id whose entry name cannot be
    // resolved.
    public String getString(int id) {
        if (this.mAppContext == null || id == -1) {
            return null;
        }

        String name = null;
        try {
            name = this.mAppContext.getResources().getResourceEntryName(id).replace(".", "_");
        } catch (Exception e) {
            LOGGER.warn("getString: can NOT find the res name string for the string res id: {}, [exception: {}]", id, e);
        }

        if (name == null) {
            return null;
        }

        String result = TextsProvider.getInstance().getText(name);
        // A provider that echoes the key back counts as having no translation.
        if (result == null
                || result.isEmpty()
                || TextUtils.equals(result, name)) {
            result = this.mAppContext.getResources().getString(id);
        }

        return result;
    }

    // Creates a DialogFactoryImpl on first use if no factory was set. After
    // setDialogFactory(null), the next call creates a fresh default.
    public DialogFactory getDialogFactory() {
        if (this.mDialogFactory == null) {
            this.mDialogFactory = new DialogFactoryImpl();
        }

        return this.mDialogFactory;
    }

    public void setDialogFactory(DialogFactory dialogFactory) {
        this.mDialogFactory = dialogFactory;
    }

    protected boolean showErrorMsgDialog(int msgResId, DialogInterface.OnClickListener listener) {
        return showErrorMsgDialog(msgResId, listener, null);
    }

    // Title, message and button texts all go through getString, so they follow the same
    // provider-then-resource lookup. Returns true only when the factory produced a dialog.
    protected boolean showErrorMsgDialog(int msgResId, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        if (!openErrorDialog) {
            return false;
        }
        DialogFactory f = getDialogFactory();
        return f.showMessageDialog(getCurrentActivity(), getString(R.string.nl_ui_error), getString(msgResId), getString(R.string.nl_ui_ok), listener, cancelListener) != null;
    }

    // Shown regardless of openErrorDialog, unlike the error dialog.
    protected boolean showAlertMsgDialog(int msgResId, DialogInterface.OnClickListener listener) {
        DialogFactory f = getDialogFactory();
        return f.showMessageDialog(getCurrentActivity(), getString(R.string.nl_ui_alert), getString(msgResId), getString(R.string.nl_ui_ok), listener) != null;
    }

    // Only the title and the cancel label go through getString. The item strings are passed to the
    // factory as given.
    protected boolean showSelectionDialog(int titleResId, String[] items, DialogFactory.OnItemSelectedListener listener) {
        DialogFactory f = getDialogFactory();
        return f.showSelectionDialog(getCurrentActivity(), getString(titleResId), getString(R.string.nl_ui_cancel), items, listener) != null;
    }

    // Returns whatever dialog the factory builds, which may be null, with the message resolved
    // through getString.
    protected Dialog showLoading(int msgResId) {
        DialogFactory f = getDialogFactory();
        return f.showLoadingDialog(getCurrentActivity(), getString(msgResId));
    }

    // ORs the bit in, so setting a bit that is already set changes nothing.
    protected void addActionFlag(int iapActionFlag) {
        this.mActionFlag = (iapActionFlag | this.mActionFlag);
    }

    protected void removeActionFlag(int iapActionFlag) {
        // XOR with 0xFFFFFFFF is a bitwise NOT, so the AND clears only the given bits. For
        // example, with 0x18 set (PURCHASING and QUERYING), removing 0x8 leaves 0x10.
        this.mActionFlag = ((iapActionFlag ^ 0xFFFFFFFF) & this.mActionFlag);
    }

    protected int getActionFlag() {
        return this.mActionFlag;
    }

    public void switchErrorDialog(boolean shouldOpen) {
        this.openErrorDialog = shouldOpen;
    }

    // Adapts the NL listener to an OnSetupListener and delegates to the overload that takes one. A
    // null listener still runs setup; the listener just receives nothing, while registered
    // listeners are still notified.
    @Override
    public void setup(final NLSetupListener listener) {
        setup(new OnSetupListener() {
            @Override
            public void onSetupFinished(Result result) {
                if (listener != null) {
                    listener.onSetupFinished(result);
                }
            }
        });
    }

    // Uses the given receipt when it has a non-empty order id. Otherwise it builds the item from
    // the first cached receipt with the same SKU. If neither applies, it returns the item
    // unchanged. An empty cache makes getAllReceipts return null, so the search is skipped.
    private PurchasableItem wrapReceiptsValue(PurchasableItem item, IapReceipt receipt) {
        if (receipt != null && !TextUtils.isEmpty(receipt.getOrderId())) {
            item = new PurchasableItem(receipt);
        } else {
            PurchasableItem temp = null;
            ArrayList<PurchasableItem> receipts = getAllReceipts();
            if (receipts != null) {
                for (PurchasableItem cacheReceipt : receipts) {
                    if (TextUtils.equals(cacheReceipt.getSku(), item.getSku())) {
                        temp = new PurchasableItem(cacheReceipt.getReceipt());
                        break;

                    }
                }
            }
            if (temp != null) {
                item = temp;
            }
        }

        return item;
    }

    // Bridges to the OnPurchaseListener overload. The NL listener gets the item reported by the
    // completion, which may differ from the one passed in, and the receipt argument is dropped.
    @Override
    public void purchase(PurchasableItem item, final NLPurchaseListener listener) {
        purchase(item, new OnPurchaseListener() {
            @Override
            public void onPurchaseFinished(PurchasableItem item, Result result, IapReceipt receipt) {
                if (listener != null) {
                    listener.onPurchaseFinished(result, item);
                }
            }
        });
    }

    @Override
    public void consume(final PurchasableItem item, final NLConsumeListener listener) {
        // The consume call is deferred to the main thread through post, so item.getReceipt() is
        // read when the runnable runs, not at call time.
        post(new Runnable() {
            @Override
            public void run() {
                consume(item.getReceipt(), new OnConsumeListener() {
                    @Override
                    public void onConsumeFinished(Result result, IapReceipt receipt) {
                        // When the completion carries no receipt, the caller's original item is
                        // reported back instead.
                        PurchasableItem consumeItem = receipt == null ? item : new PurchasableItem(receipt);
                        if (listener != null) {
                            listener.onConsumeFinished(result, consumeItem);
                        }
                    }
                });
            }
        });
    }

    // Converts the Receipts snapshot into PurchasableItem values, keeping only receipts the config
    // helper accepts as valid.
    @Override
    public void query(final NLQueryListener listener) {
        query(new OnQueryListener() {
            @Override
            public void onQueryFinished(Result result, Receipts receipts) {
                if (receipts == null) {
                    if (listener != null) {
                        listener.onQueryFinished(result, null);
                    }
                    return;
                }

                List<IapReceipt> allReceipts = receipts.getAll();
                // A null or empty receipt list is reported as null. A non-empty list in which no
                // receipt is valid is reported as an empty list instead.
                if (allReceipts == null || allReceipts.size() == 0) {
                    if (listener != null) {
                        listener.onQueryFinished(result, null);
                    }
                    return;
                }

                ArrayList<PurchasableItem> items = new ArrayList<>();

                for (IapReceipt iapReceipt : allReceipts) {
                    if (getConfigHelper().isReceiptValid(iapReceipt, BaseIapManager.this)) {
                        items.add(new PurchasableItem(iapReceipt));
                    }
                }
                if (listener != null) {
                    listener.onQueryFinished(result, items);
                }
            }
        });
    }

    // Only items whose isMobileSupportSku is true are queried. A null, empty or fully filtered
    // list fails at once with Code.FAILED and null for both result lists, and the store overload
    // is never called.
    @Override
    public void querySkuDetails(ArrayList<PurchasableItem> items, final NLQuerySkuDetailListener listener) {
        if (items == null || items.isEmpty()) {
            processQueryDetailFinished(listener, new ResultImpl(Result.Code.FAILED), null, null);
            return;
        }
        ArrayList<PurchasableItem> list = new ArrayList<>();
        for (PurchasableItem purchasableItem : items) {
            if (purchasableItem.isMobileSupportSku()) {
                list.add(purchasableItem);
            }
        }
        if (list.isEmpty()) {
            processQueryDetailFinished(listener, new ResultImpl(Result.Code.FAILED), null, null);
            return;
        }
        // Final reference to the filtered list so the anonymous callback can read it.
        final ArrayList<PurchasableItem> queryList = list;
        querySkuDetails(list, new OnQuerySkuDetailListener() {
            @Override
            public void onQueryDetailFinished(Result result, Map<String, ? extends Detail> detailList) {
                // With no detail map, every queried item goes into the verify list. The same items
                // are also passed as the consume list only when store verification is enabled;
                // otherwise the consume list is null.
                if (detailList == null) {
                    if (getConfigHelper().isEnableVerifyStore()) {
                        processQueryDetailFinished(listener, result, queryList, queryList);
                    } else {
                        processQueryDetailFinished(listener, result, null, queryList);
                    }
                    return;
                }
                ArrayList<PurchasableItem> consumeResults = new ArrayList<>();
                ArrayList<PurchasableItem> verifyResults = new ArrayList<>();
                // Example: SKUs a and b are queried and only a has a detail. With store
                // verification enabled, consume is [a rebuilt from its detail] and verify is [b].
                // With it disabled, consume is [a rebuilt, b as requested] and verify is [b].
                for (PurchasableItem purchasableItem : queryList) {
                    Detail detail = detailList.get(purchasableItem.getSku());
                    if (detail == null) {
                        if (!getConfigHelper().isEnableVerifyStore()) {
                            consumeResults.add(purchasableItem);
                        }
                        verifyResults.add(purchasableItem);
                    } else {
                        // The rebuilt item takes its store data from the detail but keeps the
                        // caller's purchase price, currency, name and description.
                        PurchasableItem newI = new PurchasableItem(detail);
                        newI.setPurchasePrice(purchasableItem.getPurchasePrice());
                        newI.setPurchaseCurrencyCode(purchasableItem.getPurchaseCurrencyCode());
                        newI.setPurchaseName(purchasableItem.getPurchaseName());
                        newI.setPurchaseDescription(purchasableItem.getPurchaseDescription());
                        consumeResults.add(newI);
                    }
                }
                processQueryDetailFinished(listener, result, consumeResults, verifyResults);
            }
        });
    }

    // Does nothing without a listener. Otherwise it gives each consumable item, in place, the
    // receipt of the first cached receipt with the same SKU, then reports both lists. Items with
    // no cached match keep whatever receipt they already had.
    private void processQueryDetailFinished(NLQuerySkuDetailListener listener, Result result, ArrayList<PurchasableItem> consumeResults, ArrayList<PurchasableItem> verifyResults) {
        if (listener != null) {
            ArrayList<PurchasableItem> localReceipts = getAllReceipts();
            if (consumeResults != null && localReceipts != null) {
                for (PurchasableItem consumeItem : consumeResults) {
                    for (PurchasableItem localItem : localReceipts) {
                        if (TextUtils.equals(consumeItem.getSku(), localItem.getSku())) {
                            consumeItem.setReceipt(localItem.getReceipt());
                            break;
                        }
                    }
                }
            }
            listener.onQueryDetailFinished(result, consumeResults, verifyResults);
        }
    }

    // Returns null, not an empty list, when the cache is empty. returnAll wraps every cached
    // receipt. Otherwise valid=true keeps receipts the config helper accepts and that are not
    // canceled, and valid=false keeps the rest: receipts that are invalid or canceled.
    private ArrayList<PurchasableItem> getReceipts(boolean returnAll, boolean valid, boolean includeBind) {
        if (this.mAllReceipts == null || this.mAllReceipts.size() == 0) {
            return null;
        }

        ArrayList<PurchasableItem> items = new ArrayList<>();

        for (IapReceipt iapReceipt : this.mAllReceipts) {
            PurchasableItem purchaseItem = new PurchasableItem(iapReceipt);
            if (returnAll) {
                items.add(purchaseItem);
            } else if (valid && getConfigHelper().isReceiptValid(iapReceipt, BaseIapManager.this) && !iapReceipt.isCanceled()) {
                if (!includeBind) {
                    items.add(purchaseItem);
                } else if (mAppContext != null && !purchaseItem.checkHasReceiptBind(mAppContext)) {
                    items.add(purchaseItem);
                }
            } else if (!valid && (!getConfigHelper().isReceiptValid(iapReceipt, BaseIapManager.this)
                    || iapReceipt.isCanceled())) {
                items.add(purchaseItem);
            }
        }

        return items;
    }

    @Override
    public ArrayList<PurchasableItem> getAllReceipts() {
        // returnAll short-circuits the other checks, so valid=true has no effect here.
        return getReceipts(true, true, false);
    }

    @Override
    public ArrayList<PurchasableItem> getValidReceipts() {
        return getReceipts(false, true, false);
    }

    @Override
    public ArrayList<PurchasableItem> getValidReceipts(boolean includeBind) {
        // Passing true drops valid receipts that already have a bind. Passing false behaves like
        // getValidReceipts().
        return getReceipts(false, true, includeBind);
    }

    @Override
    public ArrayList<PurchasableItem> getInValidReceipts() {
        // Invalid means rejected by the config helper or canceled.
        return getReceipts(false, false, false);
    }

    // Null and duplicate registrations are ignored.
    @Override
    public void registerListener(NLIapListener listener) {
        LOGGER.info("registerListener:[{}]", listener);
        if (listener != null && !this.mNLIapListenerList.contains(listener)) {
            this.mNLIapListenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(NLIapListener listener) {
        LOGGER.info("unregisterListener:[{}]", listener);
        // Removing a listener that is null or not registered does nothing.
        this.mNLIapListenerList.remove(listener);
    }

    // Wraps each SKU in a PurchasableItem of the given type and delegates to the item-list
    // overload. A null skuList throws NullPointerException in the loop.
    @Override
    public void querySkuDetails(List<String> skuList, PurchaseType type, OnQuerySkuDetailListener listener) {
        ArrayList<PurchasableItem> consumes = new ArrayList<>();
        for (String sku : skuList) {
            consumes.add(new PurchasableItem(sku, type));
        }
        querySkuDetails(consumes, listener);
    }

    // True when any of the given bits is set. Passing several OR-ed flags therefore checks whether
    // at least one of them is active.
    @Override
    public boolean checkActionFlag(int iapActionFlag) {
        return (iapActionFlag & mActionFlag) > 0;
    }

    // INITIALIZED is left out, so a completed setup on its own does not count as busy.
    @Override
    public boolean isInProgressing() {
        return checkActionFlag(S_IAP_ACTION_INITIALIZING)
                || checkActionFlag(S_IAP_ACTION_PURCHASING)
                || checkActionFlag(S_IAP_ACTION_CONSUMING)
                || checkActionFlag(S_IAP_ACTION_QUERYING)
                || checkActionFlag(S_IAP_ACTION_QUERYINGDETAIL);
    }

    @Override
    public void registerListener(OnIapListener listener) {
        LOGGER.info("registerListener:[{}]", listener);
        if (listener != null && !this.mIapListenerList.contains(listener)) {
            this.mIapListenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(OnIapListener listener) {
        LOGGER.info("unregisterListener:[{}]", listener);
        this.mIapListenerList.remove(listener);
    }

    // Hands out a new list copied from the cache, so callers adding or removing entries do not
    // change mAllReceipts. The receipt objects themselves are shared.
    @Override
    public Receipts getReceipts() {
        return new Receipts(this.mAllReceipts == null ? null : new ArrayList<>(this.mAllReceipts));
    }

    // Null runnables are ignored. Handler.post only queues the task, so it runs later on the main
    // looper even when post is called from the main thread.
    protected void post(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(this);
                runnable.run();
            }
        });

    }

    // Source-retained, so it is discarded at compile time. It declares no members and constrains
    // nothing by itself.
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionFlag {

    }

    // binded becomes true only for an exact, case-sensitive match of subscribedsuccess. Any other
    // status, including null, sets it false. The receipt must not be null.
    public void updateReceiptStatus(String status, IapReceipt receipt) {
        boolean binded = TextUtils.equals("subscribedsuccess", status);
        receipt.setBinded(binded);
    }

    // Only logs here; any handling comes from subclass overrides.
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LOGGER.info("-> onActivityResult: [{}, {}, {}, {}]", activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LOGGER.info("-> onRequestPermissionsResult: [{}, {}, {}, {}]", activity, requestCode, permissions, grantResults);
    }

    // With isCalledByHandler true, notification is posted to the main thread and delivered later.
    // With false, listeners run synchronously on the caller's thread. The other on...Finished
    // methods below follow the same rule.
    protected final void onSetupFinished(final Result result, boolean isCalledByHandler, final OnSetupListener singleListener) {
        LOGGER.info("onSetupFinished:[{}, {}, {}]", result, isCalledByHandler, singleListener);
        if (isCalledByHandler) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifySetupFinished(result, singleListener);
                }
            });
        } else {
            notifySetupFinished(result, singleListener);
        }
    }

    protected final void onPurchaseFinished(final PurchasableItem item,
                                            final Result result,
                                            final IapReceipt receipt,
                                            boolean isCalledByHandler,
                                            final OnPurchaseListener listener) {
        LOGGER.info("onPurchaseFinished:[{}, {}, {}, {}, {}]", item, result, receipt, isCalledByHandler, listener);
        if (isCalledByHandler) {
            post(new Runnable() {
                @Override
                public void run() {
                    innerOnPurchaseFinished(item, result, receipt, listener);
                }
            });
        } else {
            innerOnPurchaseFinished(item, result, receipt, listener);
        }
    }

    // A successful result is cached before listeners are notified, so a listener calling
    // getAllReceipts already sees the new receipt. When a processor helper exists, both steps wait
    // for processing to call back.
    private final void innerOnPurchaseFinished(final PurchasableItem item, final Result result, final IapReceipt receipt, final OnPurchaseListener listener) {
        LOGGER.info("innerPurchaseFinished:[{}, {}, {}, {}]", item, result, receipt, listener);

        if (result == null || !result.isSuccess()) {
            // failed purchases are not stored
            notifyPurchaseFinished(item, result, receipt, listener);
            return;
        }

        if (mReceiptProcessorHelper == null) {
            addReceipt(result, receipt);
            notifyPurchaseFinished(item, result, receipt, listener);
            return;
        }

        // If processing never calls onProcessFinished, the receipt is not cached and no listener
        // hears about the purchase.
        mReceiptProcessorHelper.process(receipt, ReceiptProcess.ActionType.PURCHASE, new ReceiptProcessorHelper.ProcessCallback() {
            @Override
            public void onProcessFinished() {
                LOGGER.info("innerPurchaseFinished -> onProcessFinished:[{}, {}, {}, {}]", item, result, receipt, listener);
                addReceipt(result, receipt);
                notifyPurchaseFinished(item, result, receipt, listener);
            }
        });
    }

    // Appends without looking for an existing entry, so repeated purchases of one SKU leave
    // several cached receipts for it. A null receipt or a failed result adds nothing.
    private void addReceipt(Result result, IapReceipt receipt) {
        if (result != null && result.isSuccess() && receipt != null) {
            mAllReceipts.add(receipt);
        }
    }

    protected final void onConsumeFinished(final Result result, final IapReceipt receipt, boolean isCalledByHandler, final OnConsumeListener singleListener) {
        LOGGER.info("onConsumeFinished:[{}, {}, {}, {}]", result, receipt, isCalledByHandler, singleListener);
        if (isCalledByHandler) {
            post(new Runnable() {
                @Override
                public void run() {
                    innerOnConsumeFinished(result, receipt, singleListener);
                }
            });
        } else {
            innerOnConsumeFinished(result, receipt, singleListener);
        }

    }

    // On success, the bind recorded for the receipt's item is removed and the first cached receipt
    // with the same SKU is dropped. Only one entry goes, even if several share the SKU. If the
    // cache is already empty neither step runs, but listeners are notified in every case.
    private void innerOnConsumeFinished(Result result, IapReceipt receipt, OnConsumeListener singleListener) {
        LOGGER.info("innerOnConsumeFinished:[{}, {}, {}]", result, receipt, singleListener);
        if (result != null && result.isSuccess() && receipt != null && !mAllReceipts.isEmpty()) {
            PurchasableItem item = new PurchasableItem(receipt);
            item.removeReceiptBind(mAppContext);
            for (Iterator<IapReceipt> it = mAllReceipts.iterator(); it.hasNext(); ) {
                IapReceipt verify = it.next();
                if (TextUtils.equals(verify.getSku(), receipt.getSku())) {
                    it.remove();
                    break;
                }
            }
        }
        notifyConsumeFinished(result, receipt, singleListener);
    }

    protected final void onQueryFinished(final Result result, final List<IapReceipt> receipts, boolean isCalledByHandler, final OnQueryListener listener) {
        LOGGER.info("onQueryFinished:[{}, {}, {}, {}]", result, receipts, isCalledByHandler, listener);
        if (isCalledByHandler) {
            post(new Runnable() {
                @Override
                public void run() {
                    innerOnQueryFinished(result, receipts, listener);
                }
            });
        } else {
            innerOnQueryFinished(result, receipts, listener);
        }
    }

    // Only a successful result replaces the cache. A failed query leaves the previous receipts in
    // place, and OnQueryListener callers then receive that earlier snapshot.
    private final void innerOnQueryFinished(final Result result, final List<IapReceipt> receipts, final OnQueryListener listener) {
        LOGGER.info("innerOnQueryFinished:[{}, {}, {}]", result, receipts, listener);
        if (result != null && result.isSuccess()) {
            if (mReceiptProcessorHelper == null) {
                resetReceipts(result, receipts);
                notifyQueryFinished(result, receipts, listener);
                return;
            }
            mReceiptProcessorHelper.process(receipts, ReceiptProcess.ActionType.QUERY, new ReceiptProcessorHelper.ProcessCallback() {
                @Override
                public void onProcessFinished() {
                    LOGGER.info("innerOnQueryFinished -> onProcessFinished:[{}, {}, {}]", result, receipts, listener);
                    resetReceipts(result, receipts);
                    notifyQueryFinished(result, receipts, listener);
                }
            });
        } else {
            LOGGER.info("innerOnQueryFinished -> no ReceiptProcessor");
            notifyQueryFinished(result, receipts, listener);
        }

    }

    // Clears before adding, so a successful query with a null list leaves the cache empty rather
    // than unchanged.
    private void resetReceipts(Result result, List<IapReceipt> receipts) {
        if (result != null && result.isSuccess()) {
            mAllReceipts.clear();
            if (receipts != null) {
                mAllReceipts.addAll(receipts);
            }
        }
    }

    private void notifySetupFinished(Result result, OnSetupListener singleListener) {
        LOGGER.info("notifySetupFinished:[{}, {}]", result, singleListener);
        if (singleListener != null) {
            singleListener.onSetupFinished(result);
        }
        for (OnIapListener listener : this.mIapListenerList) {
            listener.onSetupFinished(result);
        }

        for (NLIapListener listener : this.mNLIapListenerList) {
            listener.onSetupFinished(result);
        }


    }

    // OnIapListener registrations get the raw item and receipt. NL listeners get an item rebuilt
    // from the receipt when it has a non-empty order id, carrying over the requested item's name,
    // description, price and currency.
    private void notifyPurchaseFinished(PurchasableItem item, Result result, IapReceipt receipt, OnPurchaseListener singleListener) {
        LOGGER.info("notifyPurchaseFinished:[{}, {}, {}, {}]", item, result, receipt, singleListener);
        if (singleListener != null) {
            singleListener.onPurchaseFinished(item, result, receipt);
        }

        for (OnIapListener listener : this.mIapListenerList) {
            listener.onPurchaseFinished(item, result, receipt);
        }

        if (receipt != null && !TextUtils.isEmpty(receipt.getOrderId())) {
            PurchasableItem temp = new PurchasableItem(receipt);
            temp.setPurchaseName(item.getPurchaseName());
            temp.setPurchaseDescription(item.getPurchaseDescription());
            temp.setPurchasePrice(item.getPurchasePrice());
            temp.setPurchaseCurrencyCode(item.getPurchaseCurrencyCode());
            item = temp;
        }

        for (NLIapListener listener : this.mNLIapListenerList) {
            listener.onPurchaseFinished(result, item);
        }
    }

    private void notifyConsumeFinished(Result result, IapReceipt receipt, OnConsumeListener singleListener) {
        LOGGER.info("notifyConsumeFinished:[{}, {}, {}]", result, receipt, singleListener);
        if (singleListener != null) {
            singleListener.onConsumeFinished(result, receipt);
        }

        for (OnIapListener listener : this.mIapListenerList) {
            listener.onConsumeFinished(result, receipt);
        }
        // NL listeners receive null when there is no receipt.
        PurchasableItem item = receipt == null ? null : new PurchasableItem(receipt);
        for (NLIapListener listener : this.mNLIapListenerList) {
            listener.onConsumeFinished(result, item);
        }
    }

    // Clears the querying bit before any listener runs, so listeners already see
    // checkActionFlag(S_IAP_ACTION_QUERYING) as false.
    private void notifyQueryFinished(Result result, List<IapReceipt> receipts, OnQueryListener singleListener) {
        LOGGER.info("notifyQueryFinished:[{}, {}, {}]", result, receipts, singleListener);
        removeActionFlag(S_IAP_ACTION_QUERYING);

        // OnQueryListener callers receive the cache snapshot, not the raw list. After a failed
        // query, that is the previous receipts.
        Receipts stat = getReceipts();
        if (singleListener != null) {
            singleListener.onQueryFinished(result, stat);
        }

        for (OnIapListener listener : this.mIapListenerList) {
            listener.onQueryFinished(result, stat);
        }

        // NL listeners get the raw list wrapped, without the validity filtering that
        // query(NLQueryListener) applies. An empty or missing list reaches them as null.
        if (receipts == null || receipts.size() == 0) {
            for (NLIapListener listener : this.mNLIapListenerList) {
                listener.onQueryFinished(result, null);
            }
            return;
        }

        ArrayList<PurchasableItem> items = new ArrayList<>();

        for (IapReceipt receipt : receipts) {
            items.add(new PurchasableItem(receipt));
        }

        for (NLIapListener listener : this.mNLIapListenerList) {
            listener.onQueryFinished(result, items);
        }

    }

    // A null argument throws NullPointerException. Otherwise the settings go into the shared
    // config helper, which every manager reads.
    public void initConfigSetting(JSONObject parameters) {
        if (parameters == null) {
            throw new NullPointerException("parameters cant be null if use purchaseManager");
        } else {
            getConfigHelper().initPurchaseSetting(parameters);
        }
    }

    // Returns the same static INSTANCE on every call and for every manager, so validity and
    // store-verification settings are process-wide.
    public NLPurchaseConfigHelper getConfigHelper() {
        return NLPurchaseConfigHelper.INSTANCE;
    }

    // Takes activity lifecycle callbacks, lets the ActivityManager base handle each one first,
    // then forwards it to the matching protected hook on the enclosing manager.
    private class ActivityManagerWrapper extends ActivityManager {

        public ActivityManagerWrapper(Context context) {
            super(context);
            LOGGER.info("ActivityManagerWrapper created:[{}]", context);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            LOGGER.info("-> onActivityCreated:[{}, {}]", activity, savedInstanceState);
            super.onActivityCreated(activity, savedInstanceState);
            BaseIapManager.this.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            LOGGER.info("-> onActivityStarted:[{}]", activity);
            super.onActivityStarted(activity);
            BaseIapManager.this.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            LOGGER.info("-> onActivityResumed:[{}]", activity);
            super.onActivityResumed(activity);
            BaseIapManager.this.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            LOGGER.info("-> onActivityPaused:[{}]", activity);
            super.onActivityPaused(activity);
            BaseIapManager.this.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            LOGGER.info("-> onActivityStopped:[{}]", activity);
            super.onActivityStopped(activity);
            BaseIapManager.this.onActivityStopped(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            LOGGER.info("-> onActivityDestroyed:[{}]", activity);
            super.onActivityDestroyed(activity);
            BaseIapManager.this.onActivityDestroyed(activity);
        }
    }

    // No-op hooks for subclasses, called from ActivityManagerWrapper after its base handling.
    protected void onActivityCreated(Activity activity, Bundle savedInstanceState){}

    protected void onActivityStarted(Activity activity){}

    protected void onActivityResumed(Activity activity){}

    protected void onActivityPaused(Activity activity){}

    protected void onActivityStopped(Activity activity){}

    protected void onActivityDestroyed(Activity activity){}


    // The manager itself is the ActivityListener, so callers reach the onActivityResult and
    // onRequestPermissionsResult methods above.
    @Override
    public ActivityListener getActivityListener() {
        return this;
    }
}
