package com.garlavo.app.component.accounts.purchase

import android.text.TextUtils
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.iap.core.payment.PurchasableItem
import java.io.Serializable

/**
 * Wraps a store PurchasableItem so lists can be diffed by SKU; Serializable so it can travel in
 * fragment arguments.
 */
open class NLCPurchasableItem(purchasableItem: PurchasableItem) : Serializable, DiffDataCallback {

    private var mPurchasableItem:PurchasableItem? = purchasableItem

    fun getPurchasableItem(): PurchasableItem?{
        return mPurchasableItem
    }

    /**
     * The getters never return null: a missing item or field comes back as an empty string.
     */
    fun getName(): String {
        return if (mPurchasableItem?.purchaseName == null) "" else mPurchasableItem?.purchaseName!!
    }

    fun getPrice(): String {
        return if (mPurchasableItem?.purchasePrice == null) "" else mPurchasableItem?.purchasePrice!!
    }

    fun getDescription(): String {
        return if (mPurchasableItem?.purchaseDescription == null) "" else mPurchasableItem?.purchaseDescription!!
    }

    fun getSku(): String {
        return if (mPurchasableItem?.sku == null) "" else mPurchasableItem?.sku!!
    }

    fun getPurchaseInfo(): String {
        // Unlike the getters, a missing SKU or flag prints as "null" here.
        return StringBuilder().append("storeSku:").append(mPurchasableItem?.sku).append("\n\nstoreValid:").append(mPurchasableItem?.isValidFromAppStore).toString()
    }

    fun isValidFromStore(): Boolean {
        return mPurchasableItem?.isValidFromAppStore ?: false
    }

    /**
     * Two items count as the same only when both wrap items with equal SKUs; two null SKUs also
     * match under TextUtils.equals.
     */
    override fun isTheSame(other: DiffDataCallback): Boolean {
        if (other is NLCPurchasableItem) {
            return TextUtils.equals(mPurchasableItem?.sku, (other as NLCPurchasableItem).getPurchasableItem()?.sku)
        }
        return false
    }

}
