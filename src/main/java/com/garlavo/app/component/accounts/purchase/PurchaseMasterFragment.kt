/*
 * Loads the packages from the server, turns each purchase model into a store item, has the store
 * fill in its details, and shows the result as pager pages with tabs. Control runs from
 * onViewCreated through mPresenter.loadPackages to onPackageLoad, getPurchaseModels,
 * IapManager.querySkuDetails and showPackages. LoadingViewHelper switches between the loading
 * view, the content and an error message. The host activity, found in onAttach as
 * PurchaseCallBack, hears of tab changes, the loaded response and each purchase outcome, and may
 * supply the pager adapter. The fragment is IapManager's purchase listener only from onViewCreated
 * to onDestroyView, so purchase events reach it only while its view exists.
 */
package com.garlavo.app.component.accounts.purchase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.garlavo.android.nlwidgetkit.layout.NLTabLayout
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.covertPurchasableItem
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.app.core.presenter.PackagePresenter
import com.garlavo.app.core.ui.passiveview.PackagePassiveView
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.listener.NLQuerySkuDetailListener
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.bean.NLSPurchaseModel
import com.garlavo.services.response.NLSPackagesResponse
import java.io.Serializable

/**
 * The packages screen: loads the packages from the server, asks the app store for their details
 * and shows them in a pager (the host may supply the pager adapter). Purchases started on a page
 * go through IapManager; their outcome is passed on to the host.
 */
open class PurchaseMasterFragment : BaseTrackingFragment(), PackagePassiveView,
    IapManager.OnPurchasePackageListener {

    /**
     * Implemented by the host activity, which onAttach looks up. Tab changes, the packages
     * response and every purchase outcome are passed on to it.
     */
    interface PurchaseCallBack {
        fun onTabSelected(tab: TabLayout.Tab?, tablayout: NLTabLayout?)
        fun onPurchaseStart(purchasableItem: PurchasableItem)
        fun onPurchaseSuccess(result: Result?, purchasableItem: PurchasableItem?, isAutoOpen: Boolean)
        fun onPurchaseFailed()
        fun onPackageLoaded(response: NLSPackagesResponse?)
        /**
         * Returning null keeps the default PackagePagerAdapter. The host receives the same
         * packages, entry and auto-open flag that the default adapter would get.
         */
        fun getPagerAdapter(
            childFragmentManager: FragmentManager,
            packages: List<NLCPurchasableItem>,
            entry: Serializable?,
            isAutoOpen: Boolean
        ): PackagePagerAdapter?
    }

    /**
     * Null when the host does not implement PurchaseCallBack; every forward below is then skipped
     * and the default adapter is used.
     */
    private var mCallBack: PurchaseCallBack? = null
    private var mEntry: Serializable? = null
    /**
     * True unless the arguments set it otherwise. It goes to the pager adapter and is passed to
     * the host with each purchase success.
     */
    private var mIsAutoOpen = true
    private var mTabLayout: NLTabLayout? = null
    private var mViewPager: NLViewPager? = null
    private var mLoadingViewHelper: LoadingViewHelper? = null
    /**
     * The fragment is the presenter's PackagePassiveView; onPackageLoad, onError and
     * onNoConnectionError below are that view's methods.
     */
    private val mPresenter = PackagePresenter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCallBack = context as? PurchaseCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_purchase_master, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEntry = arguments?.getSerializable(EXTRA_ENTRY)
        // A missing key and missing arguments both give true.
        mIsAutoOpen = arguments?.getBoolean(EXTRA_AUTO_OPEN, true) ?: true
        mTabLayout = view.findViewById(R.id.tab_layout)
        mViewPager = view.findViewById(R.id.view_pager)
        mLoadingViewHelper = LoadingViewHelper(mViewPager, view.findViewById<ViewGroup>(R.id.loading_root))
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mCallBack?.onTabSelected(tab, mTabLayout)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Paired with the unregister in onDestroyView, so a recreated view registers again after
        // the old one has unregistered and events are not delivered twice.
        IapManager.getDefault().registerPurchaseListener(this)
        mLoadingViewHelper?.showLoading()
        // The loading view stays until showPackages, showNoPackages, onError or
        // onNoConnectionError replaces it.
        mPresenter.loadPackages()
    }

    override fun onDestroyView() {
        IapManager.getDefault().unregisterPurchaseListener(this)
        super.onDestroyView()
    }

    /**
     * The host sees the raw response first, before any model is converted or the store is asked.
     */
    override fun onPackageLoad(response: NLSPackagesResponse) {
        mCallBack?.onPackageLoaded(response)
        val items = ArrayList<PurchasableItem>()
        getPurchaseModels(response).forEach { model ->
            val type = if (model.recurring.isNullOrEmpty()) PurchaseType.CONSUMABLE else PurchaseType.SUBSCRIPTION
            // The store SKU is the one IapManager.getSku maps the server's sku to.
            val item = PurchasableItem(IapManager.getDefault().getSku(model.sku), type)
            // the server's name, text and price stand until the store answers with its own
            item.setPurchaseName(model.name)
            item.setPurchaseDescription(model.desc)
            item.setPurchasePrice(model.price?.display)
            items.add(item)
        }
        // With no models there is nothing to ask the store about, so the no-content message is
        // shown at once.
        if (items.isEmpty()) {
            showNoPackages()
            return
        }
        // The store fills in name, price and whether each item can be bought; items it does not
        // know are listed as not available.
        IapManager.getDefault().querySkuDetails(items, NLQuerySkuDetailListener { _, availableItems, unavailableItems ->
            val all = ArrayList<PurchasableItem>()
            // Available items come first, in the store's order, followed by the unavailable ones
            // not already listed; a null list adds nothing.
            availableItems?.let { all.addAll(it) }
            // an item the store could not verify may be in both lists: list it once
            unavailableItems?.filter { u -> all.none { it.sku == u.sku } }?.let { all.addAll(it) }
            // The store may answer after the fragment has left its activity; isAdded then skips
            // the UI. covertPurchasableItem turns the store items into the pager's
            // NLCPurchasableItem list.
            if (isAdded) showPackages(covertPurchasableItem(all))
        })
    }

    /** The subscription bundles, then the packages of the kind of item the screen was opened for. */
    protected open fun getPurchaseModels(response: NLSPackagesResponse): List<NLSPurchaseModel> {
        val models = ArrayList<NLSPurchaseModel>()
        response.bundlePurchaseModels?.let { models.addAll(it) }
        // Only the list that matches the entry's type is added. With no entry, or an entry of
        // another type, only the bundles remain. A null list adds nothing.
        when (mEntry) {
            is NLSProgram -> response.programPurchaseModels
            is NLSGame -> response.gamePurchaseModels
            is NLSChannel -> response.linearChannelPurchaseModels
            else -> null
        }?.let { models.addAll(it) }
        return models
    }

    private fun showPackages(packages: List<NLCPurchasableItem>) {
        if (packages.isEmpty()) {
            showNoPackages()
            return
        }
        // The host's adapter wins when it returns one.
        val adapter = mCallBack?.getPagerAdapter(childFragmentManager, packages, mEntry, mIsAutoOpen)
            ?: PackagePagerAdapter(childFragmentManager, packages, mEntry, mIsAutoOpen)
        mViewPager?.adapter = adapter
        mTabLayout?.setupWithViewPager(mViewPager)
        // A single page needs no tabs, so the tab bar is shown only for two or more pages.
        mTabLayout?.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
        mLoadingViewHelper?.showContent()
    }

    private fun showNoPackages() {
        // Shown both when the server sends no models and when the store returns no items.
        mLoadingViewHelper?.showErrorMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
    }

    override fun onError(exception: Throwable?) {
        // A null exception or a null message shows an empty error text.
        mLoadingViewHelper?.showErrorMsg(exception?.message ?: "")
    }

    override fun onNoConnectionError(title: String?) {
        mLoadingViewHelper?.showErrorMsg(title ?: "")
    }

    override fun onPurchaseStart(purchasableItem: PurchasableItem) {
        mCallBack?.onPurchaseStart(purchasableItem)
    }

    /**
     * The host also receives the auto-open flag the screen was opened with.
     */
    override fun onPurchaseSuccess(result: Result?, purchasableItem: PurchasableItem) {
        mCallBack?.onPurchaseSuccess(result, purchasableItem, mIsAutoOpen)
    }

    override fun onPurchaseFailed() {
        mCallBack?.onPurchaseFailed()
    }

    companion object {
        private const val EXTRA_ENTRY = "com.garlavo.android.intent.purchase.video"
        private const val EXTRA_AUTO_OPEN = "com.garlavo.android.intent.purchase.auto.open"
        private const val EXTRA_MENU = "com.garlavo.android.intent.Menu"

        /**
         * Builds the arguments that onViewCreated reads. A null entry or menu is left out of the
         * bundle, while the auto-open flag is always stored.
         */
        @JvmStatic
        fun newInstance(entry: Serializable?, isAutoOpen: Boolean, menu: DynamicMenu?): PurchaseMasterFragment {
            return PurchaseMasterFragment().apply {
                arguments = Bundle().apply {
                    entry?.let { putSerializable(EXTRA_ENTRY, it) }
                    putBoolean(EXTRA_AUTO_OPEN, isAutoOpen)
                    menu?.let { putSerializable(EXTRA_MENU, it) }
                }
            }
        }
    }
}
