package com.garlavo.iap.core.helper

/**
 * @param validTime valid time for user owing
 * @param isNonConsumable whether use rules to check user have buy this
 */
data class ConsumableSKU (
    val expireDate: String?,
    val validTime: String?,
    val rule: String,
    val isNonConsumable: Boolean?
)
