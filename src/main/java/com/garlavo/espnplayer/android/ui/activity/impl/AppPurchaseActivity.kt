/*
 * Purchase screen that supplies its own pager adapter for the package list and hides the cast menu
 * icon.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import androidx.fragment.app.FragmentManager
import com.garlavo.app.component.accounts.purchase.NLCPurchasableItem
import com.garlavo.app.component.accounts.purchase.PackagePagerAdapter
import com.garlavo.app.component.accounts.purchase.PurchaseActivity
import java.io.Serializable

class AppPurchaseActivity : PurchaseActivity(){
    /**
     * Every argument is passed through unchanged to EspnPurchasePagerAdapter, which puts all
     * packages on one page.
     */
    override fun getPagerAdapter(childFragmentManager: FragmentManager, packages: List<NLCPurchasableItem>, entry: Serializable?, isAutoOpen: Boolean): PackagePagerAdapter {
        return EspnPurchasePagerAdapter(childFragmentManager, packages, entry, isAutoOpen)
    }

    override fun supportChromeCastMenuIcon(): Boolean {
        return false
    }
}
