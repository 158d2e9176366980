package com.garlavo.iap.amazon

import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductType
import com.garlavo.iap.core.payment.Detail
import com.garlavo.iap.core.payment.PurchaseType

open class AmazonSkuDetail constructor(private val origin: Product) : Detail {

    override fun getSku(): String {
        return origin.sku
    }

    override fun getType(): PurchaseType {
        // Every non-subscription product type, entitlements included, is reported as consumable.
        return if ((ProductType.SUBSCRIPTION == origin.productType)) PurchaseType.SUBSCRIPTION
        else PurchaseType.CONSUMABLE
    }

    override fun getPrice(): String {
        return origin.price
    }

    /**
     * Always returns an empty string; the currency is not taken from the Amazon product.
     */
    override fun getPriceCurrencyCode(): String {
        return ""
    }

    override fun getTitle(): String {
        return origin.title
    }

    override fun getDescription(): String {
        return origin.description
    }

    override fun getOriginalObj(): Any {
        return origin
    }

    override fun toString(): String {
        return "AmazonSkuDetail(origin=$origin)"
    }
}
