/*
 * Describes a purchase category by id, code, display name and the purchasable items it offers.
 */
package com.garlavo.app.component.accounts.purchase

interface PackageCategory {
    fun getID(): String?
    fun getCode(): String?
    fun getName(): String?
    fun getSkuList(): List<NLCPurchasableItem?>?
}
