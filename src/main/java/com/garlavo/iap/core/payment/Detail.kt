/*
 * Read-only view of a store product's sku, texts, price, type and raw object.
 */
package com.garlavo.iap.core.payment

interface Detail {
    val sku: String
    val title: String?
    val description: String?
    val price: String?
    val type: PurchaseType
    val priceCurrencyCode : String?
    val originalObj: Any?
}
