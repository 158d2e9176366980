/*
 * Customizes the purchase landing page with a close button that finishes the host activity and
 * with a one-second guard against binding a receipt again from repeated taps.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.garlavo.app.component.accounts.purchase.LandingFragment
import com.garlavo.espnplayer.android.R
import com.garlavo.iap.core.payment.IapReceipt

class AppLandingFragment : LandingFragment() {
    /**
     * Holds the elapsedRealtime, in milliseconds, of the last accepted bindReceipt call; it starts
     * at 0, so the first call is compared against boot time.
     */
    private var mLastClickTime: Long = 0

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView(view)
    }

    private fun initView(view: View) {
        view.findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener {
            activity?.finish()
        }
    }

    override fun bindReceiptFailed(receipt: IapReceipt, errorCode: String) {
        TextUtils.equals(errorCode, "failedgoogleplayverify")
    }

    override fun bindReceipt() {
        val nowTime: Long = SystemClock.elapsedRealtime()
        // If a call is accepted at 5000 ms, a call at 5600 ms is dropped because 600 < 1000, and a
        // call at 6100 ms goes through.
        if (nowTime - mLastClickTime < 1000) {
            return
        }
        // Only accepted calls move the timestamp, so dropped taps do not extend the one-second
        // window.
        mLastClickTime = nowTime
        super.bindReceipt()
    }
}
