/*
 * Pager adapter for purchase packages that has a single page holding every package. That page is
 * an AppPurchaseFragment built from the entry, the auto-open flag and a new mutable list copied
 * from getPackgeList. getPackgeList returns the whole list for any position.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import androidx.fragment.app.FragmentManager
import com.garlavo.app.component.accounts.purchase.NLCPurchasableItem
import com.garlavo.app.component.accounts.purchase.PackagePagerAdapter
import com.garlavo.app.component.accounts.purchase.PurchaseFragment
import com.garlavo.espnplayer.android.ui.fragment.impl.AppPurchaseFragment
import java.io.Serializable

class EspnPurchasePagerAdapter : PackagePagerAdapter {

    /**
     * The constructor arguments go to the superclass and are also kept here for use in the
     * overrides.
     */
    val fm :FragmentManager
    val mPackages :List<NLCPurchasableItem>
    val any :Serializable?
    val isAutoOpen :Boolean
    constructor(fm: FragmentManager, mPackages: List<NLCPurchasableItem>, any: Serializable?, isAutoOpen: Boolean):
            super(fm, mPackages, any, isAutoOpen){
        this.fm = fm
        this.mPackages = mPackages
        this.any = any
        this.isAutoOpen = isAutoOpen
    }

    override fun instantiatePagerFragmentItem(position: Int): PurchaseFragment {
        return AppPurchaseFragment.newInstance(any, isAutoOpen, getPackgeList(position).toMutableList())
    }

    /**
     * Every page gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    override fun getPackgeList(position: Int): List<NLCPurchasableItem> {
        return mPackages
    }

    /**
     * With a count of 1, only position 0 is ever requested.
     */
    override fun getCount(): Int {
        return 1
    }

}
