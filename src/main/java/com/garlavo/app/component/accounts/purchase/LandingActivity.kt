/*
 * Shows a landing fragment and routes its callbacks to the login, register or purchase activities.
 * Launch extras are read once, at creation, into fields. The first-launch flag suppresses the
 * first purchase request. Purchase linking stays off unless a subclass overrides enablePurchase.
 */
package com.garlavo.app.component.accounts.purchase

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import java.io.Serializable

open class LandingActivity : BaseComponentActivity(), LandingFragment.LandingFragmentCallBack {

    /**
     * This starts false and is reset from the extras in onActivityCreated; openPurchasePage clears
     * it after its first use.
     */
    private var mFirstLaunch: Boolean = false
    private var mSerializable: Serializable? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fields must be set before initComponent, since the fragment may call
        // openPurchasePage straight away.
        mFirstLaunch = firstLaunch
        mSerializable = purchaseObject
        initComponent()
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_landing
    }

    private fun initComponent() {
        // The landing page is shown with an empty title.
        showPrimaryFragment(landingFragment, "")
    }

    override fun openLoginPage() {
        ActivityNavigationManager.linkToLoginActivity(this, LandingActivity::class.java.simpleName)
    }

    override fun openPurchasePage(isAutoOpen: Boolean) {
        // When the launch flag is true, the first call only clears it and returns, so neither
        // linking nor finishing happens. A second call proceeds normally.
        if (mFirstLaunch) {
            mFirstLaunch = false
            return
        }
        if (enablePurchase()) {
            ActivityNavigationManager.linkToPurchaseActivity(
                this,
                LandingActivity::class.java.simpleName,
                isAutoOpen,
                mDynamicMenu,
                mSerializable)
        }
        // Auto-open finishes the activity even when enablePurchase is false and nothing was
        // launched.
        if (isAutoOpen) {
            finish()
        }
    }

    open fun enablePurchase():Boolean = false

    override fun openRegisterPage() {
        ActivityNavigationManager.linkToRegisterActivity(this, LandingActivity::class.java.simpleName)
    }

    open val landingFragment: Fragment
        get() {
            val fragment = FragmentNavigationManager.instantiateFragment(this, "landing", intent.extras)
            return fragment ?: LandingFragment.newInstance(intent.extras ?: Bundle())
        }

    open val firstLaunch: Boolean
        get() {
            val extras = intent.extras ?: Bundle()
            if (extras.containsKey(ARG_LANDING_LAUNCH)) {
                // When the key is present, its boolean value is returned; when it is absent, the
                // result is false.
                return extras.getBoolean(ARG_LANDING_LAUNCH, false)
            }
            return false
        }

    open val purchaseObject: Serializable?
        get() {
            val extras = intent.extras ?: Bundle()
            return if (extras.containsKey(ARG_LANDING_DATA)) {
                extras.getSerializable(ARG_LANDING_DATA)
            } else null
        }

    companion object {
        const val ARG_LANDING_LAUNCH = "com.garlavo.android.intent.LANDING_LAUNCH"
        const val ARG_LANDING_DATA = "com.garlavo.android.intent.landing.data"
    }
}
