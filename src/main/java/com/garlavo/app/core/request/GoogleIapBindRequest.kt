/*
 * Fills a Google Play purchase request at construction, using the purchase's original JSON as the
 * receipt and its signature.
 */
package com.garlavo.app.core.request

import com.android.billingclient.api.Purchase
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.services.request.NLSPurchaseRequest

open class GoogleIapBindRequest(purchase: Purchase, iapReceipt: IapReceipt) : NLSPurchaseRequest() {

    init {
        setPaytype(NLSPurchaseRequest.PayType.GOOGLEPLAY)
        receipt = purchase.originalJson
        googleplaysignature = purchase.signature
        // Types are compared by their string form. Only a subscription enables auto-renew; other
        // types keep the inherited value.
        if (iapReceipt.purchaseType.toString() == PurchaseType.SUBSCRIPTION.toString()) {
            googleplayautorenew = NLSPurchaseRequest.RenewType.ENABLE
        }
    }
}
