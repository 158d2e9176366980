/*
 * Collects the results of linking IAP receipts: per-receipt messages in error, success and unbound
 * maps, a list of external error codes, and an overall code. Callers fill it through the add
 * methods, and the getters return the backing collections themselves.
 */
package com.garlavo.app.core.bean

import com.garlavo.iap.core.payment.IapReceipt
import java.io.Serializable
import java.util.HashMap

open class LinkResult : Serializable {
    companion object {
        const val SUCCESS = "success"
        const val DEVICELINKFAILED = "device link failed"
        const val NOAVAILABLERECEIPT = "no available receipt"
        const val ACCESSTOKENFAILED = "access token failed"
        const val BINDFAILED = "bind failed"
        /**
         * For serialization to succeed, every field, including IapReceipt keys, must also be
         * serializable.
         */
        private const val serialVersionUID = -3086696681577251820L
    }

    /**
     * Keyed by receipt, so adding the same receipt again replaces its message; lookup depends on
     * IapReceipt's equals and hashCode.
     */
    private val mErrorList = HashMap<IapReceipt, String>()
    private val mSuccessList = HashMap<IapReceipt, String>()
    private val mUnBindReceipt = HashMap<IapReceipt, String>()
    private val mExternalErrorList = ArrayList<String>()
    var code: String? = null

    fun getErrorList(): Map<IapReceipt, String> {
        return mErrorList
    }

    fun getSuccessList(): Map<IapReceipt, String> {
        return mSuccessList
    }

    fun getUnBindReceipt(): Map<IapReceipt, String> {
        return mUnBindReceipt
    }

    /**
     * Unlike the map getters, this exposes the mutable ArrayList type.
     */
    fun getExternalErrorList(): ArrayList<String> {
        return mExternalErrorList
    }

    fun addErrorData(receipt: IapReceipt, msg: String) {
        mErrorList[receipt] = msg
    }

    fun addSuccessData(receipt: IapReceipt, msg: String) {
        mSuccessList[receipt] = msg
    }

    fun addUnBindData(receipt: IapReceipt, msg: String) {
        mUnBindReceipt[receipt] = msg
    }

    fun addExternalErrorCode(code: String) {
        mExternalErrorList.add(code)
    }
}
