/*
 * Adapts a Play Billing SkuDetails to the Detail interface, reading every property from the
 * wrapped object on each access rather than caching it.
 */
package com.garlavo.iap.google

import com.android.billingclient.api.SkuDetails
import com.garlavo.iap.core.payment.Detail
import com.garlavo.iap.core.payment.PurchaseType

open class GoogleSkuDetail(private val origin: SkuDetails) : Detail {

    override val sku: String get() {
        return origin.sku
    }

    override val type: PurchaseType get() {
        // Only the exact type string "subs" maps to SUBSCRIPTION; any other value, including
        // in-app types, is reported as CONSUMABLE.
        return if ("subs" == origin.type) PurchaseType.SUBSCRIPTION else PurchaseType.CONSUMABLE
    }

    override val price: String get() {
        return origin.price
    }

    override val title: String get() {
        return origin.title
    }

    override val description: String get() {
        return origin.description
    }

    override val priceCurrencyCode: String get() {
        return origin.priceCurrencyCode
    }

    /**
     * Starts null and is set only from outside; no member here reads it.
     */
    var shortSku: String? = null

    override val originalObj: Any get() {
        return origin
    }

    override fun toString(): String {
        return "GoogleSkuDetail(origin=$origin)"
    }

}
