/*
 * Lists purchasable packages in a recycler view, optionally filtered by a category picked from a
 * spinner, and starts an in-app purchase from each row's button. newInstance puts the auto-open
 * flag and optional entry into the arguments and sets the package list, page type and categories
 * directly on the instance. onViewCreated reads the arguments, then initView sets up the list and
 * calls refreshPage. refreshPage gives the adapter the list chosen by getPackages, and binding
 * reads rows back by position from the same source. The entry's runtime type picks the row layout,
 * and price and description text come from localization and configuration.
 */
package com.garlavo.app.component.accounts.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseAdapterDelegate
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.toolkit.util.ParseUtil
import java.io.Serializable
import java.util.regex.Pattern

open class PurchaseFragment : BaseRecyclerFragment<NLCPurchasableItem>(), BaseAdapterDelegate, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Read from the arguments in onViewCreated; the key defaults to false when absent.
     */
    var mIsAutoOpen = false
    /**
     * Null means no category is chosen, so rows come from mPackages or there are none, depending
     * on mPageType.
     */
    private var mCurrentCategory: PackageCategory? = null
    /**
     * Its runtime type alone picks the row layout in getAdapterItemViewType.
     */
    var mEntry: Any? = null
    /**
     * "category" shows the spinner and "nomal" lets a null category fall back to mPackages; it
     * must be set before onViewCreated, which newInstance does, or reading it throws.
     */
    lateinit var mPageType:String
    var mPackages = mutableListOf<NLCPurchasableItem>()
    var mPackageCategories: List<PackageCategory>? = null

    /**
     * Each lazy lookup is resolved once, so a read made before the view exists would cache null
     * for good.
     */
    private val mCategoryContainer by lazy {
        view?.findViewById<View>(R.id.category_container)
    }

    private val mCategorySpinner by lazy {
        view?.findViewById<Spinner>(R.id.category_spinner)
    }

    private val contentView by lazy {
        view?.findViewById<RelativeLayout>(R.id.mContentView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_purchase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis keeps the field's value only when there are no arguments at all.
        mIsAutoOpen = arguments?.getBoolean("com.garlavo.android.intent.package.auto.open", false) ?: mIsAutoOpen
        if (arguments?.containsKey("com.garlavo.android.intent.package.data") == true) {
            mEntry = arguments?.getSerializable("com.garlavo.android.intent.package.data") as Any
        }
        // Runs after super so the view and its lazy lookups are available.
        this.initView()
    }

    override fun getLoadingContentView(): View? {
        // Throws if called before the view exists or if the layout lacks this id.
        return contentView!!
    }

    private fun initView() {
        setItemDecoration(NLRecyclerViewDivider(getDividerSpace()))
        setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        setRecyclerAdapterImpl(this, this)
        setPullRefreshEnable(false)
        if (mPageType == "category") {
            mCategoryContainer?.visibility = View.VISIBLE
            mCategorySpinner?.adapter = PackageCategoryAdapter(context, mPackageCategories?.toList())
            mCategorySpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner adapter was built from this same list, so spinner positions
                    // index it directly.
                    mCurrentCategory = mPackageCategories?.get(position)
                    refreshPage()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } else {
            mCategoryContainer?.visibility = View.GONE
        }
        // Shows the unfiltered data at first, with mCurrentCategory still null.
        refreshPage()
    }

    /**
     * Example: null category on a "nomal" page gives mPackages, null category on a "category" page
     * gives null, and a set category gives its SKU list without null entries.
     */
    fun getPackages(category: PackageCategory?): MutableList<NLCPurchasableItem>? {
        return if (category == null) {
            if (mPageType != "nomal") {
                return null
            }
            mPackages
        } else {
            category.getSkuList()?.filterNotNull()?.toMutableList()
        }
    }

    fun refreshPage() {
        setAdapterData(getPackages(mCurrentCategory), false)
    }

    open fun getDividerSpace(): Int {
        // 12 dp converted to pixels; subclasses may override the spacing.
        return dpToPx(12F)
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val data = getPurchaseableItemByPosition(position)
        data?.let {
            bindHolderData(holder, it)
        }
    }

    open fun bindHolderData(holder: BaseViewHolder?, data: NLCPurchasableItem) {
        (holder?.getView<TextView>(R.id.package_title))?.text = data.name
        (holder?.getView<TextView>(R.id.package_price))?.text = getPriceText(data)
        (holder?.getView<TextView>(R.id.purchase_button))?.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.purchase")
        (holder?.getView<TextView>(R.id.purchase_button))?.setOnClickListener {
            // Requires each bound item to have a purchasableItem, or the click throws.
            IapManager.getDefault().purchase(data.purchasableItem!!)
        }
        if (isAnnualPackage(data)) {
            (holder?.getView<TextView>(R.id.package_description))?.text = getDescription(data, true)
        } else {
            (holder?.getView<TextView>(R.id.package_description))?.text = getDescription(data, false)
        }
        // The info line appears only in debug mode and only when validity is explicitly false; a
        // null value hides it.
        if (isDebugMode() && data.isValidFromStore == false) {
            holder?.getView<TextView>(R.id.package_info)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.package_info)?.text = "SKU Unavailable:" + data.sku
        } else {
            holder?.getView<TextView>(R.id.package_info)?.visibility = View.GONE
        }

    }

    /**
     * Reads from the same source that getPackages chose, so positions must stay within that list.
     */
    open fun getPurchaseableItemByPosition(position: Int): NLCPurchasableItem? {
        return if (mCurrentCategory == null) {
            mPackages[position]
        } else {
            mCurrentCategory?.getSkuList()?.get(position)
        }
    }

    /**
     * Maps each type flag to its row layout; any other value gets the normal layout.
     */
    override fun getAdapterLayoutId(itemViewType: Int): Int {
        return when {
            itemViewType == PACKAGE_TYPE_PROGRAM -> {
                R.layout.item_package_program
            }
            itemViewType == PACKAGE_TYPE_GAME -> {
                R.layout.item_package_game
            }
            itemViewType == PACKAGE_TYPE_CHANNEL -> {
                R.layout.item_package_channel
            }
            else -> {
                R.layout.item_package_normal
            }
        }
    }

    // The view type follows the kind of entry the packages were opened for
    override fun getAdapterItemViewType(position: Int): Int {
        return when (mEntry) {
            is NLSProgram -> {
                PACKAGE_TYPE_PROGRAM
            }
            is NLSGame -> {
                PACKAGE_TYPE_GAME
            }
            is NLSChannel -> {
                PACKAGE_TYPE_CHANNEL
            }
            else -> {
                PACKAGE_TYPE_NORMAL
            }
        }
    }

    open fun getDescription(data: NLCPurchasableItem, isAnnual: Boolean): CharSequence {
        // When the setting is off or missing, the store-provided description is used as is.
        return if (!isDescFromLocal()) {
            data.description
        } else {
            // Supplies the "price" value to the localized annual or monthly template.
            val map = mapOf(Pair("price", data.price))
            if (isAnnual) {
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.bannual", map)
            } else {
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.bmonthly", map)
            }
        }
    }

    open fun getPriceText(data: NLCPurchasableItem): String {
        // A null validity is treated like false and shows the not-available text.
        return if (data.isValidFromStore == true) {
            data.price
        } else {
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.notavailable")
        }
    }

    open fun isDebugMode(): Boolean {
        return ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("debugLog"), true)
    }

    open fun isDescFromLocal(): Boolean {
        // A missing parameter gives false, and only the string "true" in any letter case gives
        // true.
        return ConfigurationManager.getDefault().getParam("nl.service.purchase.settings", "descFromLocal")?.toBoolean() ?: false
    }

    open fun isAnnualPackage(purchaseItem: NLCPurchasableItem): Boolean {
        // Leading and trailing .* turn the full match into a substring test, so "pro_Annual_01"
        // matches and "monthly" does not.
        return Pattern.compile(".*ANNUAL.*", Pattern.CASE_INSENSITIVE).matcher(purchaseItem.sku).matches()
    }

    companion object {

        /**
         * Distinct bit values, compared here only for equality.
         */
        const val PACKAGE_TYPE_NORMAL = 0x1
        const val PACKAGE_TYPE_PROGRAM = 0x2
        const val PACKAGE_TYPE_GAME = 0x4
        const val PACKAGE_TYPE_CHANNEL = 0x8


        /**
         * Default type "nomal" makes a null category show mPackages; the packages, type and
         * categories live only in fields, not in the arguments bundle.
         */
        @JvmStatic
        fun newInstance(any: Serializable?, isAutoOpen: Boolean, mPackages: MutableList<NLCPurchasableItem>, type: String = "nomal", categories: List<PackageCategory>? = null): PurchaseFragment {
            return PurchaseFragment().apply {
                val args = Bundle()
                args.putBoolean("com.garlavo.android.intent.package.auto.open", isAutoOpen)
                any?.let {
                    args.putSerializable("com.garlavo.android.intent.package.data", it)
                }
                arguments = args
                // Stores the caller's list object itself, so later changes the caller makes to it
                // show up on the next refreshPage.
                this.mPackages = mPackages
                mPageType = type
                mPackageCategories = categories
            }
        }
    }
}
