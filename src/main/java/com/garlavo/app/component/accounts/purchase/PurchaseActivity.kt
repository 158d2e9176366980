/*
 * Hosts the package purchase screen. On creation it reads an auto-open flag and an optional
 * Serializable entry from the intent extras, then shows a PurchaseMasterFragment with them under a
 * localized title. As that fragment's callback, it stores the loaded packages response so
 * hasFreeTrial can look up skus. On a successful purchase it may open the landing activity, and it
 * then finishes. The start, failure and tab callbacks do nothing, and getPagerAdapter returns
 * null.
 */
package com.garlavo.app.component.accounts.purchase

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.garlavo.android.nlwidgetkit.layout.NLTabLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.services.response.NLSPackagesResponse
import java.io.Serializable

open class PurchaseActivity : BaseComponentActivity(), PurchaseMasterFragment.PurchaseCallBack {

    private var mIsAutoOpen: Boolean = true
    private var mEntry: Serializable? = null
    private var mResponse: NLSPackagesResponse? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        appcompatActionbar.setCurrNavigationIcon(2)

        // Both fields must be set before initComponents, which passes them to the fragment.
        mIsAutoOpen = autoOpen
        mEntry = purchaseObject

        initComponents()

        if (DeviceManager.getDefault().isTablet) {
            setFinishOnTouchOutside(false) //just set false for purchase
        }
    }

    private fun initComponents() {
        showPrimaryFragment(
            PurchaseMasterFragment.newInstance(
                mEntry,
                mIsAutoOpen,
                mDynamicMenu
            ), getPurchaseTitle()
        )
    }

    open fun getPurchaseTitle(): String {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.title")
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_purchase
    }

    open val autoOpen: Boolean
        get() {
            var bundle: Bundle? = intent.extras

            if (bundle == null) {
                bundle = Bundle()
            }

            // When there are no extras or no such key, the result is true. Otherwise the stored
            // boolean is returned.
            return if (bundle.containsKey("com.garlavo.android.intent.purchase.auto.open")) {
                bundle.getBoolean("com.garlavo.android.intent.purchase.auto.open", true) //default true
            } else true
        }

    open val purchaseObject: Serializable?
        get() {
            var bundle: Bundle? = intent.extras

            if (bundle == null) {
                bundle = Bundle()
            }

            // Returns null when the intent carried no entry under this key.
            return if (bundle.containsKey("com.garlavo.android.intent.purchase.video")) {
                bundle.getSerializable("com.garlavo.android.intent.purchase.video")
            } else null
        }

    override fun onTabSelected(tab: TabLayout.Tab?, tablayout: NLTabLayout?) {

    }

    override fun onPurchaseStart(purchasableItem: com.garlavo.iap.core.payment.PurchasableItem) {
    }

    override fun onPurchaseSuccess(
        result: com.garlavo.iap.core.Result?,
        purchasableItem: PurchasableItem?,
        isAutoOpen: Boolean
    ) {
        // The landing activity opens only for auto-open purchases, but the activity finishes in
        // both cases.
        if (isAutoOpen) {
            ActivityNavigationManager.linkToLandingActivity(
                this,
                PurchaseActivity::class.java.simpleName,
                false,
                null,
                null
            )
        }
        finish()
    }

    override fun onPurchaseFailed() {
    }

    override fun onPackageLoaded(response: NLSPackagesResponse?) {
        // Until this runs with a non-null response, hasFreeTrial returns false for every sku.
        mResponse = response
    }

    fun hasFreeTrial(sku: String): Boolean {

        val response = mResponse ?: return false
        val bundlePurchaseModels = response.bundlePurchaseModels ?: return false

        if (bundlePurchaseModels.isEmpty()) return false

        // skus are compared case-insensitively
        val skuCamel = sku.lowercase()
        // True only when a matching model exists and its freeTrial is non-null. For example,
        // "Gold" matches a model with sku "gold". If several models share a sku, the first match
        // decides.
        return bundlePurchaseModels.find { model -> model.sku.lowercase() == skuCamel }?.freeTrial != null
    }


    override fun getPagerAdapter(
        childFragmentManager: FragmentManager,
        packages: List<NLCPurchasableItem>,
        entry: Serializable?,
        isAutoOpen: Boolean
    ): PackagePagerAdapter? {
        // Returning null gives callers no pager adapter from this activity.
        return null
    }

}
