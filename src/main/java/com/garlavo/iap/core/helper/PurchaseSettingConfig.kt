package com.garlavo.iap.core.helper

import java.util.ArrayList

import org.json.JSONObject

/**
 * @param ppvSKUs       the format of sku for ppv
 * @param subSKUs      the format of sku for sub
 * @param freeSKUs     the format of sku for free sub
 * @param descFromStore get desc from store
 * @param priceFromStore get price from store
 * @param enableStoreVerify when true, use the store to check user buy status
 */
data class PurchaseSettingConfig(
    val isStore: Boolean,
    val mobileSupportSKUs: String?,
    val subSKUs: String?,
    val ppvSKUs: String?,
    val consumableSKUs: ArrayList<ConsumableSKU>?,
    val store: Store,
    val holderSKUs: JSONObject?,
    val freeSKUs: String?,
    val skuFormat: String?,
    val descFromStore: Boolean?,
    val priceFromStore: Boolean?,
    val enableStoreVerify: Boolean
)
