/*
 * Turns IapManager's callback-based receipt binding into a blocking call. bindReceipt registers
 * this object as listener, starts the bind and waits on a one-shot latch that onBindFinished
 * releases after storing the result, which getLinkResult then returns.
 */
package com.garlavo.app.core.assist

import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.app.core.bean.LinkResult
import com.garlavo.iap.core.payment.IapReceipt

import java.util.concurrent.CountDownLatch

/**
 * <p>同步Job
 **/
class IapSyncJob : IapManager.OnBindIapListener {
    private var mLinkResult: LinkResult? = null
    private var mIapManager: IapManager = IapManager.getDefault()
    private val mCountDownLatch = CountDownLatch(1)

    fun bindReceipt(withRefreshUserInfo: Boolean) {
        // Returns at once, without registering, when IAP is disabled or no valid receipt exists,
        // leaving getLinkResult null.
        if (!mIapManager.isEnable || !mIapManager.hasValidReceipt(true)) {
            //不支持或无有效Receipt
            return
        }
        val listener = this
        mIapManager.registerIapBindListener(listener)
        try {
            mIapManager.bindReceipt(withRefreshUserInfo)
            mCountDownLatch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The latch holds a count of one, so after this countDown any later bindReceipt on the
            // same instance does not wait.
            mCountDownLatch.countDown()
            mIapManager.unregisterIapBindListener(listener)
        }
    }

    fun getLinkResult(): LinkResult? {
        return mLinkResult
    }

    override fun onBindFinished(linkResult: LinkResult) {
        // The result is stored before the latch opens, so the waiting thread reads it once await
        // returns.
        mLinkResult = linkResult
        mCountDownLatch.countDown()
    }

    override fun onBindFailed(receipt: IapReceipt, errorCode: String) {}
}
