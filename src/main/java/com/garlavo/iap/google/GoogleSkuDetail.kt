package com.garlavo.iap.google

import com.android.billingclient.api.SkuDetails
import com.garlavo.iap.core.payment.Detail
import com.garlavo.iap.core.payment.PurchaseType

/**
 * Adapts a Play Billing SkuDetails to Detail by reading through to it on every call.
 */
open class GoogleSkuDetail(private val origin: SkuDetails) : Detail {

    override fun getSku(): String {
        return origin.sku
    }

    override fun getType(): PurchaseType {
        // Only the Play Billing type string "subs" maps to SUBSCRIPTION; every other type,
        // including "inapp", is reported as CONSUMABLE.
        return if ("subs" == origin.type) PurchaseType.SUBSCRIPTION else PurchaseType.CONSUMABLE
    }

    override fun getPrice(): String {
        return origin.price
    }

    override fun getTitle(): String {
        return origin.title
    }

    override fun getDescription(): String {
        return origin.description
    }

    override fun getPriceCurrencyCode(): String {
        return origin.priceCurrencyCode
    }

    /**
     * Not derived from origin; stays null until a caller assigns it.
     */
    var shortSku: String? = null

    override fun getOriginalObj(): Any {
        return origin
    }

    override fun toString(): String {
        return "GoogleSkuDetail(origin=$origin)"
    }

}
