/*
 * Wraps a store PurchasableItem so callers get non-null strings for name, price, description and
 * sku, with an empty string returned wherever the item or that value is missing. It also
 * implements DiffDataCallback, so list diffing treats two wrappers as the same entry when their
 * skus match.
 */
package com.garlavo.app.component.accounts.purchase

import android.text.TextUtils
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.iap.core.payment.PurchasableItem
import java.io.Serializable

open class NLCPurchasableItem(purchasableItem: PurchasableItem) : Serializable, DiffDataCallback {

    private var mPurchasableItem:PurchasableItem? = purchasableItem

    val purchasableItem: PurchasableItem? get() {
        return mPurchasableItem
    }

    val name: String get() {
        return if (mPurchasableItem?.getPurchaseName() == null) "" else mPurchasableItem?.getPurchaseName()!!
    }

    val price: String get() {
        return if (mPurchasableItem?.getPurchasePrice() == null) "" else mPurchasableItem?.getPurchasePrice()!!
    }

    val description: String get() {
        return if (mPurchasableItem?.getPurchaseDescription() == null) "" else mPurchasableItem?.getPurchaseDescription()!!
    }

    val sku: String get() {
        return if (mPurchasableItem?.sku == null) "" else mPurchasableItem?.sku!!
    }

    val purchaseInfo: String get() {
        // Unlike the getters above, this does not substitute empty strings, so a missing item or
        // sku appears as the text "null" in the output.
        return StringBuilder().append("storeSku:").append(mPurchasableItem?.sku).append("\n\nstoreValid:").append(mPurchasableItem?.isValidFromAppStore()).toString()
    }

    val isValidFromStore: Boolean get() {
        return mPurchasableItem?.isValidFromAppStore() ?: false
    }

    override fun isTheSame(other: DiffDataCallback): Boolean {
        if (other is NLCPurchasableItem) {
            // TextUtils.equals returns true when both skus are null, so two wrappers without skus
            // count as the same item.
            return TextUtils.equals(mPurchasableItem?.sku, (other as NLCPurchasableItem).purchasableItem?.sku)
        }
        return false
    }

}
