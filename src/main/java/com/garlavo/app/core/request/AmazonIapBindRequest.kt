/*
 * Fills an Amazon purchase request at construction with the receipt id, the user id from the
 * manager's current user data, and the device flag set.
 */
package com.garlavo.app.core.request

import com.amazon.device.iap.model.Receipt
import com.garlavo.iap.amazon.AmazonIapManager
import com.garlavo.services.request.NLSPurchaseRequest

open class AmazonIapBindRequest(amazonReceipt: Receipt, purchaseManager: AmazonIapManager) : NLSPurchaseRequest() {

    init {
        val userData = purchaseManager.userData
        setPaytype(NLSPurchaseRequest.PayType.AMAZON)
        setReceipt(amazonReceipt.receiptId)
        amazonuid = userData.userId
        isDevice = true
    }
}
