/*
 * Customizes the shared purchase screen: it fills each package row with localized text, a price
 * and a buy button, and builds the fragment from its arguments and package list. bindHolderData
 * splits rows into annual packages and all other packages. Annual rows also get light price text
 * and a red button on a transparent background, while other rows keep the layout's colors. In both
 * branches the button label uses the free-trial string when the hosting PurchaseActivity reports a
 * trial for the item's short SKU. A tap hands the item's purchasable object to the default
 * IapManager.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garlavo.app.component.accounts.purchase.NLCPurchasableItem
import com.garlavo.app.component.accounts.purchase.PackageCategory
import com.garlavo.app.component.accounts.purchase.PurchaseActivity
import com.garlavo.app.component.accounts.purchase.PurchaseFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper
import java.io.Serializable

class AppPurchaseFragment : PurchaseFragment() {

    /**
     * The host must be a PurchaseActivity, or the cast throws before any view is touched. Every
     * view lookup goes through holder?, so a null holder only runs the trial check and sets
     * nothing.
     */
    override fun bindHolderData(holder: BaseViewHolder?, data: NLCPurchasableItem) {
        val hasFreeTrial =
                (activity as PurchaseActivity).hasFreeTrial(NLPurchaseConfigHelper.getShortSku(data.sku))
        // getDescription gets true here and false in the other branch, so the description text
        // depends on whether the package is annual.
        if (isAnnualPackage(data)) {
            holder?.getView<TextView>(R.id.package_title)?.text = data.name
            holder?.getView<TextView>(R.id.package_description)?.text = getDescription(data, true)
            holder?.getView<TextView>(R.id.package_price)?.text = getPriceText(data)
            holder?.getView<TextView>(R.id.package_price)?.setTextColor(Color.parseColor("#f2f2f2"))
            holder?.getView<TextView>(R.id.purchase_button)?.text =
                    if (hasFreeTrial) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.purchase.freetrial") else
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.purchase.bannually")
            holder?.getView<TextView>(R.id.purchase_button)?.setTextColor(Color.parseColor("#dd0000"))
            holder?.getView<TextView>(R.id.purchase_button)?.setBackgroundColor(Color.parseColor("#00000000"))
            holder?.getView<TextView>(R.id.purchase_button)?.setOnClickListener {
                // Requires purchasableItem to be set on the item, because the !! throws when the
                // button is tapped, not when the row is bound.
                IapManager.getDefault().purchase(data.purchasableItem!!)
            }

        } else {
            holder?.getView<TextView>(R.id.package_title)?.text = data.name
            holder?.getView<TextView>(R.id.package_description)?.text = getDescription(data, false)
            holder?.getView<TextView>(R.id.package_price)?.text = getPriceText(data)
            holder?.getView<TextView>(R.id.purchase_button)?.text =
                    if (hasFreeTrial) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.purchase.package.purchase.freetrial") else
                        ConfigurationManager.NLConfigurations.NLLocalization.getString(
                                "nl.purchase.package.purchase.bmonthly"
                        )
            holder?.getView<TextView>(R.id.purchase_button)?.setOnClickListener {
                IapManager.getDefault().purchase(data.purchasableItem!!)
            }

        }

        // In debug mode, show the SKU of packages the store doesn't know
        if (isDebugMode() && !data.isValidFromStore) {
            // The else branch hides this view, so it shows only for unvalidated rows in debug
            // mode.
            holder?.getView<TextView>(R.id.package_info)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.package_info)?.text = "SKU Unavailable:" + data.sku
        } else holder?.getView<TextView>(R.id.package_info)?.visibility = View.GONE
    }

    companion object {
        /**
         * Only the auto-open flag and the optional payload go into the arguments Bundle. The
         * package list, page type and categories are assigned straight to fields and are not
         * stored in arguments. type defaults to "nomal" and categories defaults to null.
         */
        @JvmStatic
        fun newInstance(
            any: Serializable?,
            isAutoOpen: Boolean,
            mPackages: MutableList<NLCPurchasableItem>,
            type:String = "nomal",
            categories: List<PackageCategory>? = null
        ):
                AppPurchaseFragment {
            val args = Bundle()
            args.putBoolean("com.garlavo.android.intent.package.auto.open", isAutoOpen)
            // The payload key is written only for a non-null value, so a reader finds the key
            // absent rather than holding null.
            if (null != any) {
                args.putSerializable("com.garlavo.android.intent.package.data", any)
            }
            val fragment = AppPurchaseFragment()
            fragment.arguments = args
            fragment.mPackages = mPackages
            fragment.mPageType = type
            fragment.mPackageCategories = categories
            return fragment
        }
    }
}
