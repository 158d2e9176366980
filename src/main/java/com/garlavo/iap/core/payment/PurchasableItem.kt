/*
 * Wraps one sku together with whichever of its store product detail and purchase receipt is known.
 * Each constructor derives the missing sku parts (short sku, code, id) or the complete sku through
 * NLPurchaseConfigHelper and sets the purchase type. A receipt is marked as bound by storing its
 * order id joined with its purchase time in a string set in the default SharedPreferences. Once
 * bound, a receipt no longer counts as valid. The display getters return store values when the
 * helper's flags allow it, and locally set values otherwise.
 */
package com.garlavo.iap.core.payment

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.garlavo.iap.core.IPurchase
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper
import com.garlavo.iap.core.listener.NLConsumeListener
import java.io.Serializable
import java.util.HashSet

class PurchasableItem : Serializable {
    /**
     * Preference key of the string set holding the marks of bound receipts; the check, add and
     * remove bind methods all share it.
     */
    private val SHARE_PREFERENCES_IAP_BINDED_SKUS = "com.garlavo.iap.bind.skus"
    /**
     * Either given directly or, in the part-based constructor, assembled from the short sku, code
     * and id.
     */
    var sku: String /*原始的 sku*/
        private set

    var shortSku: String?
        private set

    var code: String?
        private set

    var id: String?
        private set

    /**
     * Comes from the receipt, from the caller, or from the helper's subscription test on the sku.
     */
    var type: PurchaseType
        private set
    /**
     * Null means not purchased; hasPurchased, mark and storePayType all depend on it.
     */
    var receipt: IapReceipt? = null
        private set
    var productDetail: Detail? = null
        private set

    /**
     * Local fallbacks that the display getters return when store values are not used or are empty.
     */
    private var purchaseName: String? = null
    private var purchaseDescription: String? = null
    private var purchasePrice: String? = null
    private var purchaseCurrencyCode: String? = null


    /**
     * Any sku that the helper does not report as a subscription is treated as consumable.
     */
    constructor(detail: Detail) {
        this.productDetail = detail
        sku = detail.sku
        shortSku = NLPurchaseConfigHelper.getShortSku(sku)
        code = NLPurchaseConfigHelper.getCode(sku)
        id = NLPurchaseConfigHelper.getId(sku)
        if (NLPurchaseConfigHelper.isSubscriptionSku(sku)) {
            type = PurchaseType.SUBSCRIPTION
        } else type = PurchaseType.CONSUMABLE
    }

    /**
     * Here the type is copied from the receipt instead of being derived from the sku.
     */
    constructor(receipt: IapReceipt) {
        this.receipt = receipt
        sku = receipt.sku
        shortSku = NLPurchaseConfigHelper.getShortSku(sku)
        code = NLPurchaseConfigHelper.getCode(sku)
        id = NLPurchaseConfigHelper.getId(sku)
        type = receipt.purchaseType
    }

    /**
     * Neither a receipt nor a product detail is set, so hasPurchased and isValidFromAppStore both
     * start false.
     */
    constructor(sku: String, type: PurchaseType) {
        this.sku = sku
        this.type = type
        shortSku = NLPurchaseConfigHelper.getShortSku(sku)
        code = NLPurchaseConfigHelper.getCode(sku)
        id = NLPurchaseConfigHelper.getId(sku)
    }

    /**
     * Unlike the detail constructor, the subscription test here runs on the short sku, not the
     * complete sku.
     */
    constructor(shortSku: String, code: String, id: String) {
        this.shortSku = shortSku
        this.code = code
        this.id = id
        sku = NLPurchaseConfigHelper.getCompleteSku(shortSku, code, id)
        if (NLPurchaseConfigHelper.isSubscriptionSku(shortSku)) {
            type = PurchaseType.SUBSCRIPTION
        } else type = PurchaseType.CONSUMABLE
    }

    fun hasPurchased(): Boolean {
        return receipt != null
    }

    fun setReceipt(receipt: IapReceipt) {
        this.receipt = receipt
    }

    fun setDetail(detail: Detail) {
        productDetail = detail
    }

    /**
     * Checks the complete sku, while isMobileSupportSku checks the short sku.
     */
    fun canPurchase(): Boolean {
        return NLPurchaseConfigHelper.isMobileLocallySupportSku(sku)
    }

    /**
     * A null context yields null, which the bind methods treat as nothing to read or write.
     */
    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        if (context == null) {
            return null
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Order id joined with purchase time, used as the bind key; null when there is no receipt.
     */
    private val mark: String?
        private get() {
            if (receipt == null) {
                return null
            }
            return receipt!!.orderId + receipt!!.purchaseTime
        }

    /**
     * A receipt that is already bound locally is not valid.
     */
    fun isReceiptValid(context: Context): Boolean {
        // Checked in order: no receipt gives false, an already bound receipt gives false, and only
        // then does the helper decide.
        return if (receipt == null) {
            false
        } else if (checkHasReceiptBind(context)) {
            false
        } else NLPurchaseConfigHelper.isReceiptValid(receipt)
    }

    /**
     * Returns false when the context is null, there is no receipt, or the set has never been
     * stored.
     */
    fun checkHasReceiptBind(context: Context): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        val mark = mark
        if (sharedPreferences == null || mark == null) {
            return false
        }
        val set = sharedPreferences.getStringSet(SHARE_PREFERENCES_IAP_BINDED_SKUS, null)
            ?: return false
        return set.contains(mark)
    }

    fun addReceiptBind(context: Context) {
        val sharedPreferences = getSharedPreferences(context)
        val mark = mark
        if (sharedPreferences == null || mark == null) {
            return
        }
        // Copy, the set returned by SharedPreferences must not be modified
        var set = sharedPreferences.getStringSet(SHARE_PREFERENCES_IAP_BINDED_SKUS, null)?.let { HashSet(it) }
        // No set has been stored yet, so the first bind starts an empty one.
        if (set == null) {
            set = HashSet()
        }
        // Because it is a set, binding the same receipt twice leaves a single copy of its mark.
        set.add(mark)
        // commit writes synchronously and returns a success flag, which is ignored here.
        sharedPreferences.edit().putStringSet(SHARE_PREFERENCES_IAP_BINDED_SKUS, set).commit()
    }

    fun removeReceiptBind(context: Context) {
        // Each missing piece (context, receipt, or stored set) ends the call without writing
        // anything.
        val sharedPreferences = getSharedPreferences(context) ?: return
        val mark = this.mark ?: return
        // Copy, the set returned by SharedPreferences must not be modified
        val set = sharedPreferences.getStringSet(SHARE_PREFERENCES_IAP_BINDED_SKUS, null)?.let { HashSet(it) } ?: return
        set.remove(mark)
        sharedPreferences.edit().putStringSet(SHARE_PREFERENCES_IAP_BINDED_SKUS, set).commit()
    }

    fun bindReceiptWithResponseCode(
        code: String?,
        context: Context,
        manager: IPurchase?,
        listener: NLConsumeListener?
    ) {
        // Only these three codes trigger binding; any other value, including null, does nothing,
        // since TextUtils.equals accepts nulls.
        if (TextUtils.equals("subscribedsuccess", code) || TextUtils.equals(
                "failedorder",
                code
            ) || TextUtils.equals(
                "failedpayment",
                code
            )
        ) {
            // The receipt is bound before any consume attempt, so it is marked even when
            // consumption is skipped. Consumption is also skipped for subscriptions, when the
            // helper check fails, or when the manager is null.
            addReceiptBind(context)
            if (type === PurchaseType.CONSUMABLE) {
                if (NLPurchaseConfigHelper.checkConsumableSKUs(receipt, true)) {
                    manager?.consume(this, listener)
                }
            }
        }
    }

    /**
     * Null without a receipt, otherwise the receipt's pay type.
     */
    val storePayType: StorePayType?
        get() = if (receipt == null) {
            null
        } else {
            receipt?.storePayType ?: null
        }

    fun isFree(): Boolean {
        return NLPurchaseConfigHelper.isFreeSKUs(sku)
    }

    fun isValidFromAppStore(): Boolean {
        // True once a store detail has been supplied, either by the detail constructor or by
        // setDetail.
        return productDetail != null
    }

    fun setPurchaseName(name: String?) {
        this.purchaseName = name
    }

    fun setPurchaseDescription(desc: String?) {
        this.purchaseDescription = desc
    }

    fun setPurchasePrice(price: String?) {
        this.purchasePrice = price
    }

    fun setPurchaseCurrencyCode(currencyCode: String?) {
        this.purchaseCurrencyCode = currencyCode
    }

    fun getPurchaseName(): String? {
        // Prefer the store's title when configured
        if (NLPurchaseConfigHelper.isReadDescFromStore() == true) {
            if (productDetail != null && !TextUtils.isEmpty(productDetail?.title)) {
                return productDetail?.title ?: null
            }
        }

        return purchaseName
    }

    fun getPurchaseDescription(): String? {
        // Prefer the store's description when configured
        if (NLPurchaseConfigHelper.isReadDescFromStore() == true) {
            if (productDetail != null && !TextUtils.isEmpty(productDetail?.description)) {
                return productDetail?.description ?: null
            }
        }

        return purchaseDescription
    }

    fun getPurchasePrice(): String? {
        // Prefer the store's price when configured
        if (NLPurchaseConfigHelper.isReadPriceFromStore() == true) {
            if (productDetail != null && !TextUtils.isEmpty(productDetail?.price)) {
                return productDetail?.price ?: null
            }
        }

        return purchasePrice
    }

    fun getPurchaseCurrencyCode(): String? {
        // Prefer the store's currency code when configured
        if (NLPurchaseConfigHelper.isReadPriceFromStore() == true) {
            if (productDetail != null && !TextUtils.isEmpty(productDetail?.priceCurrencyCode)) {
                return productDetail?.priceCurrencyCode ?: null
            }
        }

        return purchaseCurrencyCode
    }

    /**
     * 是否为订阅型sku
     */
    fun isSubScription(): Boolean {
        // A receipt's own type takes precedence over the sku-based check.
        if (receipt != null) {
            return receipt?.purchaseType == PurchaseType.SUBSCRIPTION
        }

        return NLPurchaseConfigHelper.isSubscriptionSku(sku)
    }

    /**
     * Whether the short sku is supported locally by the app.
     */
    fun isMobileSupportSku(): Boolean {
        // A null short sku answers false without consulting the helper.
        if(shortSku == null)
            return false

        return NLPurchaseConfigHelper.isMobileLocallySupportSku(shortSku!!)
    }

    override fun toString(): String {
        return "PurchasableItem(sku='$sku', shortSku='$shortSku', code=$code, id=$id, type=$type, receipt=$receipt, productDetail=$productDetail)"
    }


}
