/*
 * Handles in-app purchases by picking a Google or Amazon store backend at runtime and passing
 * purchase, SKU-query and receipt calls to it. Each dynamic configuration change, while the
 * purchase setting is enabled, loads the purchase params, builds a new backend chosen by
 * storeType, registers a listener on it and starts setup. Until that first happens, the
 * store-backed calls do nothing or return null or false. bindReceipt sends each unbound receipt to
 * the server and counts down a shared pending counter. At zero it reports one LinkResult to bind
 * listeners, after an optional delay, device link and re-authentication; purchases notify purchase
 * listeners and send tracking events.
 */
package com.garlavo.app.core.application.manager

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.amazon.device.iap.model.Receipt
import com.android.billingclient.api.Purchase
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.LinkResult
import com.garlavo.app.core.request.AmazonIapBindRequest
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.app.core.request.GoogleIapBindRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.BaseManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.iap.amazon.AmazonIapConfig
import com.garlavo.iap.amazon.AmazonIapManager
import com.garlavo.iap.core.IPurchase
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper
import com.garlavo.iap.core.listener.NLIapListener
import com.garlavo.iap.core.listener.NLQuerySkuDetailListener
import com.garlavo.iap.core.listener.NLSetupListener
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.iap.google.GoogleIapConfig
import com.garlavo.iap.google.GoogleIapManager
import com.garlavo.services.response.NLSAuthenticationResponse
import com.garlavo.services.response.NLSDeviceLinkResponse
import com.garlavo.services.response.NLSPurchaseResponse
import com.garlavo.toolkit.util.ParseUtil
import java.util.concurrent.CopyOnWriteArrayList

class IapManager : BaseManager() {

    /**
     * The active store backend: null until the first enabled configuration change, then replaced
     * by a freshly built instance on every later enabled change.
     */
    private var mRealManager: IPurchase? = null
    /**
     * Set in onCreate; the backends and the receipt-bind checks use it, so they need onCreate to
     * have run first.
     */
    internal lateinit var mAppContext: Context

    /**
     * Both lists are copy-on-write, so the notify loops walk a snapshot while listeners register
     * or unregister. Registration also locks on this, so the contains-then-add check runs as one
     * step.
     */
    private val mIapBindListeners = CopyOnWriteArrayList<OnBindIapListener>()
    private val mPurchasePackageListeners = CopyOnWriteArrayList<OnPurchasePackageListener>()

    val realManager: IPurchase?
        get() = mRealManager

    /**
     * Read from configuration on every access, so it follows dynamic changes.
     */
    val isEnable: Boolean
        get() = NLConfigurations.isEnabled("nl.service.purchase.settings")

    private val mOnSetupListener = NLSetupListener { }
    /**
     * Registered on every backend built in onCreate; only the consume callback does anything, and
     * it only logs.
     */
    private val mIapListener = object : NLIapListener {
        override fun onConsumeFinished(result: Result?, item: PurchasableItem?) {
            Log.v("iap", "result")
        }

        override fun onPurchaseFinished(result: Result?, item: PurchasableItem?) {
        }

        override fun onQueryFinished(result: Result?, item: ArrayList<PurchasableItem>?) {
        }

        override fun onSetupFinished(result: Result?) {
        }

    }

    override fun onCreate(application: Application) {
        super.onCreate(application)
        mAppContext = application.applicationContext;
        // Runs on every dynamic configuration change. When purchases are disabled it returns early
        // and leaves whatever backend was built before in place.
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener { old, new, when_ ->
            if (!isEnable) {
                return@registerOnDynamicConfigurationChangedListener
            }
            val base = new.base
            val purchaseSetting = base["nl.service.purchase.settings"]
            // Purchase params are loaded only when the setting carries raw JSON; the params object
            // itself may still be null when handed to the helper.
            if (purchaseSetting?.rawJSON() != null) {
                val params = purchaseSetting.rawJSON().optJSONObject("params")
                NLPurchaseConfigHelper.initPurchaseSetting(params);
            }

            // Only the exact storeType "google" selects Google; any other value, including a
            // missing one, selects Amazon.
            mRealManager = if (TextUtils.equals(ConfigurationManager.getDefault().getParam("nl.service.purchase.settings", "storeType"), "google")) {
                createGoogleIapManager()
            } else {
                createAmazonIapManager()
            }
            mRealManager?.registerListener(mIapListener)
            mRealManager?.setup(mOnSetupListener)
        }
    }


    /**
     * Submits each eligible receipt in its own network request and gathers successes and errors
     * into one shared LinkResult, which is reported to bind listeners once every receipt is
     * accounted for.
     */
    fun bindReceipt(withRefreshUserInfo: Boolean) {
        val validReceipts = getPurchasedReceipt(true)
        val result = LinkResult()
        // The empty case reports straight away with its own code and never reaches
        // notifyBindResult.
        if (validReceipts == null || validReceipts.isEmpty()) {
            result.code = "no available receipt"
            notifyBindFinish(result);
            return
        }
        // Receipts still waiting for a bind result; the overall result is reported once this reaches zero.
        var unSubmitReceiptCount = validReceipts.size
        // Every path through one iteration must lower the counter exactly once: skipped or invalid
        // receipts do it at once, submitted ones in their listener callback. Example: three
        // receipts, one skipped, leaves 2 pending, and the result is reported only after both
        // responses arrive. If all are skipped, the last skip reaches 0 with no successes and
        // reports "bind failed".
        for (temp_purchasable in validReceipts!!) {
            // Subscription receipts are not resent while the authenticated user already has a
            // subscription.
            if (APIManager.getDefault().nlsAuthenticationResponse.isHasSubscription && temp_purchasable.isSubScription()) {
                unSubmitReceiptCount--
                notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)
                continue
            }
            if (temp_purchasable.checkHasReceiptBind(mAppContext)) {
                unSubmitReceiptCount--
                notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)
                continue
            }
            val purchasedReceipt = temp_purchasable.receipt

            if (purchasedReceipt == null) {
                unSubmitReceiptCount--
                notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)
                continue
            }
            var hasError = false
            var googleOriginal: Purchase? = null
            var amazonOriginal: Receipt? = null
            // The Google request needs the store's original Purchase object, so a receipt without
            // it is treated as an error.
            if (mRealManager is GoogleIapManager) {
                if (purchasedReceipt.originalObj != null) {
                    googleOriginal = purchasedReceipt.originalObj as Purchase
                } else {
                    hasError = true
                }
            } else {
                val originalReceipt = purchasedReceipt.originalObj
                // Amazon needs the original Receipt, a non-empty receiptId and the backend's user
                // data; missing any of these, or a backend of neither type, marks the receipt as
                // an error.
                if (mRealManager is AmazonIapManager && originalReceipt != null && originalReceipt is Receipt) {
                    amazonOriginal = originalReceipt
                    if (!TextUtils.isEmpty(originalReceipt.receiptId)) {
                        if ((mRealManager as AmazonIapManager).userData == null){
                            hasError = true
                        }
                    }else{
                        hasError = true
                    }
                } else {
                    hasError = true
                }
            }


            // Receipts in error count as finished but add nothing to the result's success or error
            // data.
            if(hasError){
                unSubmitReceiptCount--
                notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)

            }else{
                // The callbacks capture this iteration's receipt and the shared counter, so each
                // response lowers the same count that the loop started from.
                val listener = object : BaseRequestListener<NLSPurchaseResponse>() {
                    override fun onResponse(response: NLSPurchaseResponse?) {
                        if (response != null) {
                            val responseCode = response!!.code
                            // Any non-null response has its code recorded on the item, whether or
                            // not the bind succeeded.
                            temp_purchasable.bindReceiptWithResponseCode(responseCode, mAppContext, mRealManager, null)
                        }
                        if (response != null && response!!.isSuccess) {
                            unSubmitReceiptCount--
                            val message = if (response == null) "" else response!!.code ?: ""
                            result.addSuccessData(purchasedReceipt, message)
                            notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)

                        } else {
                            unSubmitReceiptCount--
                            result.addErrorData(purchasedReceipt, if (response == null) "[" + purchasedReceipt.orderId + "]" else response!!.code + "[" + purchasedReceipt.orderId + "]")
                            // Only a server rejection or a null response tells listeners about the
                            // single failed receipt; the network error callbacks below only add
                            // error data.
                            notifyBindFailed(purchasedReceipt, if (response == null) "" else response!!.code ?: "")
                            notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)
                        }
                    }

                    // Network failures record the localized network error message as this
                    // receipt's error.
                    override fun onError(error: VolleyError) {
                        unSubmitReceiptCount--
                        val errorMsg = NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
                        result.addErrorData(purchasedReceipt, errorMsg)
                        notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)

                    }

                    override fun onNoConnectionError(defaultMsg: String) {
                        unSubmitReceiptCount--
                        result.addErrorData(purchasedReceipt, defaultMsg)
                        notifyBindResult(result, withRefreshUserInfo, unSubmitReceiptCount)

                    }
                }
                // The Amazon request takes the original receipt plus the backend, which supplies
                // the user data checked above; the Google request takes the Purchase and the
                // receipt.
                if (mRealManager is AmazonIapManager) {
                    NLVolley.getRequestQueue().add(
                            BaseNLServiceRequest(
                                    AmazonIapBindRequest(
                                            amazonOriginal!!, mRealManager as AmazonIapManager),
                                    listener,
                                    listener))
                } else if (mRealManager is GoogleIapManager) {
                    NLVolley.getRequestQueue().add(
                            BaseNLServiceRequest(
                                    GoogleIapBindRequest(
                                            googleOriginal!!, purchasedReceipt),
                                    listener,
                                    listener))
                }
            }
        }
    }

    /**
     * Does nothing until the last pending receipt is done. One success among any number of
     * failures is enough for the overall code "success".
     */
    private fun notifyBindResult(result: LinkResult, withRefreshUserInfo: Boolean, unSubmitReceiptCount: Int) {

        if (unSubmitReceiptCount == 0) {
            if (result.getSuccessList().isEmpty()) {
                result.code = "bind failed"
                notifyBindFinish(result)
            } else {
                result.code = "success"
                if (withRefreshUserInfo) {
                    // A no-argument Handler binds to the calling thread's Looper, so the thread
                    // that reaches zero must have one.
                    Handler().postDelayed(
                            {
                                // ParseUtil is given true as the fallback, so device linking is on
                                // unless configuration turns it off.
                                if (isAutoDeviceLink) {
                                    deviceLink(result)
                                } else {
                                    notifyBindFinish(result)
                                }
                            },
                            bindReceiptDelayTime
                    )
                } else {
                    notifyBindFinish(result)
                }
            }
        }
    }
    private val isAutoDeviceLink: Boolean
        get() = ParseUtil.parseBoolean(NLConfigurations.getParam("nl.app.settings", "autoDeviceLink"), true)

    /**
     * Transient users first link the device and then authenticate; other users go straight to
     * authentication. Every branch ends in notifyBindFinish, with "device link failed" on any link
     * error.
     */
    fun deviceLink(linkResult: LinkResult) {
        if (APIManager.getDefault().nlsAuthenticationResponse.isTransientUser) {
            val deviceLinkListener = object : BaseRequestListener<NLSDeviceLinkResponse>() {
                override fun onResponse(response: NLSDeviceLinkResponse) {
                    if (response.isSuccess) {
                        autoAuthenticate(linkResult)
                    } else {
                        linkResult.code = "device link failed"
                        linkResult.addExternalErrorCode(response.code)
                        notifyBindFinish(linkResult)
                    }
                }

                override fun onNoConnectionError(defaultMsg: String) {
                    linkResult.code = "device link failed"
                    linkResult.addExternalErrorCode(defaultMsg)
                    notifyBindFinish(linkResult)
                }

                override fun onError(error: VolleyError) {
                    linkResult.code = "device link failed"
                    val defaultMsg = NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
                    linkResult.addExternalErrorCode(defaultMsg)
                    notifyBindFinish(linkResult)
                }
            }
            APIManager.getDefault().deviceLink(deviceLinkListener)
        } else {
            autoAuthenticate(linkResult)
        }
    }

    /**
     * Re-authenticates after binding; on success the result keeps the "success" code set in
     * notifyBindResult.
     */
    private fun autoAuthenticate(result: LinkResult) {
        val authListener = object : BaseRequestListener<NLSAuthenticationResponse>() {
            override fun onResponse(response: NLSAuthenticationResponse?) {

                if (response != null && response!!.isSuccess) {
                    notifyBindFinish(result)
                } else {
                    result.code = "access token failed"
                    result.addExternalErrorCode(if (response == null) "" else response!!.code ?: "")
                    notifyBindFinish(result)
                }
            }

            override fun onError(error: VolleyError) {
                result.code = "access token failed"
                val defaultMsg = NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
                result.addExternalErrorCode(defaultMsg)
                notifyBindFinish(result)
            }

            override fun onNoConnectionError(defaultMsg: String) {
                result.code = "access token failed"
                result.addExternalErrorCode(defaultMsg)
                notifyBindFinish(result)
            }

        }
        APIManager.getDefault().authenticate(authListener)
    }

    /**
     * Configured in seconds with 8 as the fallback given to ParseUtil, then converted: 8 gives
     * 8000 ms, "5" gives 5000 ms.
     */
    val bindReceiptDelayTime: Long
        get() = ParseUtil.parseLong(NLConfigurations.getParam("nl.app.settings", "bindReceiptDelayTime"), 8) * 1000

    /**
     * The Google backend is built with the public key kept by the purchase config helper.
     */
    private fun createGoogleIapManager(): GoogleIapManager? {
        val base64EncodedPublicKey = NLPurchaseConfigHelper.getBase64EncodedPublicKey()
        val config = GoogleIapConfig(base64EncodedPublicKey)
        config.setEnabled(true)
        return GoogleIapManager(mAppContext, config)
    }

    private fun createAmazonIapManager(): AmazonIapManager? {
        val config = AmazonIapConfig()
        config.setEnabled(true)
        return AmazonIapManager(mAppContext, config)
    }

    fun querySkuDetails(itemList: ArrayList<PurchasableItem>, listener: NLQuerySkuDetailListener) {
        mRealManager?.querySkuDetails(itemList,listener)
    }

    /**
     * Resolves the skuRule_android parameter of the purchase settings, with skuValue supplied
     * under the key "sku".
     */
    fun getSku(skuValue: String): String{
        val params = ConfigurationManager.ConfigurationParams()
        params.put("sku", skuValue);
        return NLConfigurations.getParam("nl.service.purchase.settings", "skuRule_android", params)
    }




    fun getPurchasedReceipt(filterBinded: Boolean): ArrayList<PurchasableItem>?{
        // Null when no backend has been built yet.
        return mRealManager?.getValidReceipts(filterBinded) ?:return null
    }

    /**
     * Passes false for filterBinded.
     */
    fun hasValidReceipt(): Boolean{
        return hasValidReceipt(false)
    }

    fun hasValidReceipt(filterBinded: Boolean): Boolean{
        val purchasedReceipt = getPurchasedReceipt(filterBinded)
        return purchasedReceipt != null && purchasedReceipt!!.isNotEmpty()
    }

    companion object {

        /**
         * The registered manager is looked up by key and cast, so a different type under that key
         * throws ClassCastException.
         */
        @JvmStatic
        fun getDefault(): IapManager{
            return BaseManager.NLManagers.getManager("app.manager.iap") as IapManager
        }
    }

    /**
     * Start is notified and tracked even when there is no backend, in which case no success or
     * failure follows. Failure covers a null result too and reports the item passed in, not the
     * one in the callback.
     */
    fun purchase(item: PurchasableItem) {
        notifyPurchaseStart(item)
        mRealManager?.purchase(item) { result, purchasableItem ->
            if (result != null && result.isSuccess){
                notifyPurchaseSuccess(result, purchasableItem)
            }else{
                notifyPurchaseFailed(result, item)
            }
        }
    }




    /**
     * Null and duplicate listeners are ignored.
     */
    fun registerIapBindListener(listener: OnBindIapListener?) {
        if (listener != null) {
            synchronized(this) {
                if (!mIapBindListeners.contains(listener)) {
                    mIapBindListeners.add(listener)
                }
            }
        }
    }


    /**
     * Null is ignored; removing a listener that was never added has no effect.
     */
    fun unregisterIapBindListener(listener: OnBindIapListener?) {
        if (listener != null) {
            synchronized(this) { mIapBindListeners.remove(listener) }
        }
    }

    /**
     * Called once per bindReceipt run that completes, from the empty check, notifyBindResult or
     * the device link and authentication callbacks.
     */
    fun notifyBindFinish(result: LinkResult) {
        for (listener in mIapBindListeners) {
            listener.onBindFinished(result)
        }
    }

    fun notifyBindFailed(receipt: IapReceipt, errorCode: String) {
        for (listener in mIapBindListeners) {
            listener.onBindFailed(receipt, errorCode)
        }
    }


    fun registerPurchaseListener(listener: OnPurchasePackageListener?) {
        if (listener != null) {
            synchronized(this) {
                if (!mPurchasePackageListeners.contains(listener)) {
                    // Purchase listeners go in at the front, so the most recently registered one
                    // is notified first; bind listeners are appended instead.
                    mPurchasePackageListeners.add(0, listener)
                }
            }
        }
    }


    fun unregisterPurchaseListener(listener: OnPurchasePackageListener?) {
        if (listener != null) {
            synchronized(this) { mPurchasePackageListeners.remove(listener) }
        }
    }

    fun notifyPurchaseStart( purchasableItem: PurchasableItem) {
        for (listener in mPurchasePackageListeners) {
            listener.onPurchaseStart(purchasableItem)
        }
        trackPurchaseSelected(purchasableItem)
    }


    fun notifyPurchaseSuccess(result: Result?, purchasableItem: PurchasableItem ) {
        for (listener in mPurchasePackageListeners) {
            listener.onPurchaseSuccess(result, purchasableItem)
        }
        trackPurchaseSuccess(purchasableItem)
    }

    /**
     * Listeners get no details; the result only reaches tracking.
     */
    fun notifyPurchaseFailed(result: Result?,  purchasableItem:PurchasableItem) {
        for (listener in mPurchasePackageListeners) {
            listener.onPurchaseFailed()
        }
        trackPurchaseFailed(result,purchasableItem)
    }



    interface OnPurchasePackageListener {
        fun onPurchaseStart( purchasableItem: PurchasableItem)

        fun onPurchaseSuccess(result: Result?, purchasableItem: PurchasableItem)

        fun onPurchaseFailed()
    }

    interface OnBindIapListener {
        fun onBindFinished(linkResult: LinkResult)

        fun onBindFailed(receipt: IapReceipt, errorCode: String)
    }

    /**
     * isPPVPackage is true only for a non-subscription SKU that the config helper marks as PPV.
     */
    fun trackPurchaseSelected(item : PurchasableItem) {
        NLTrackingHelper.trackEvent("SUCCESS",
                "PURCHASE_SELECTION",
                NLTrackingBasicParams().apply {
                    put("purchaseSku", item.sku)
                    put("purchaseName", item.getPurchaseName())
                    put("isPPVPackage", !item.isSubScription() && NLPurchaseConfigHelper.isPPVSku(item.sku))
                    put("purchasePrice", item.getPurchasePrice())
                    put("purchaseCurrency", item.getPurchaseCurrencyCode())
                })
    }

    fun trackPurchaseFailed(result: Result?, item : PurchasableItem) {
        NLTrackingHelper.trackEvent("SUCCESS",
                "PURCHASE_ERROR",
                NLTrackingBasicParams().apply {
                    // Sends the name of the result's code, or null when the result or its code is
                    // missing.
                    put("errorMessage", result?.code?.name)
                })
    }

    fun trackPurchaseSuccess(item : PurchasableItem) {
        NLTrackingHelper.trackEvent("SUCCESS",
                "PURCHASE_CONFIRMATION",
                NLTrackingBasicParams().apply {
                    put("purchaseSku", item.sku)
                    put("purchaseName", item.getPurchaseName())
                    put("isPPVPackage", !item.isSubScription() && NLPurchaseConfigHelper.isPPVSku(item.sku))
                    put("purchasePrice", item.getPurchasePrice())
                    put("purchaseCurrency", item.getPurchaseCurrencyCode())
                    // Null when the item has no receipt.
                    put("purchaseOrderId", item.receipt?.orderId)
                })
    }
}
