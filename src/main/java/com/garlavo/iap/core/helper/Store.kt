/*
 * Holds a store's public key, shared secret and optional SKU rule strings.
 */
package com.garlavo.iap.core.helper

data class Store (
    val base64EncodedPublicKey: String,
    val shareSecret: String,
    val skuRulePPV: String?,
    val skuRuleSub: String?,
    val skuRule: String?,
    val validSKUs: String?
)
