/*
 * Adapts an Amazon IAP Product to the Detail interface, reading the wrapped product's fields on
 * each access; originalObj returns that Product itself.
 */
package com.garlavo.iap.amazon

import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductType
import com.garlavo.iap.core.payment.Detail
import com.garlavo.iap.core.payment.PurchaseType

open class AmazonSkuDetail constructor(private val origin: Product) : Detail {

    override val sku: String get() {
        return origin.sku
    }

    override val type: PurchaseType get() {
        // Only SUBSCRIPTION maps to SUBSCRIPTION; every other Amazon product type, entitled
        // included, becomes CONSUMABLE.
        return if ((ProductType.SUBSCRIPTION == origin.productType)) PurchaseType.SUBSCRIPTION
        else PurchaseType.CONSUMABLE
    }

    override val price: String get() {
        return origin.price
    }

    override val priceCurrencyCode: String get() {
        // No currency code is taken from the Product.
        return ""
    }

    override val title: String get() {
        return origin.title
    }

    override val description: String get() {
        return origin.description
    }

    override val originalObj: Any get() {
        return origin
    }

    override fun toString(): String {
        return "AmazonSkuDetail(origin=$origin)"
    }
}
