/*
 * Builds a pager with exactly one page, a PurchaseFragment that receives the entry object, the
 * auto-open flag and a package list. Subclasses can override getPackgeList to supply a list for
 * each position. Null entries are removed, and a null list becomes an empty one.
 */
package com.garlavo.app.component.accounts.purchase

import androidx.fragment.app.FragmentManager
import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLFragmentPagerAdapter
import java.io.Serializable

open class PackagePagerAdapter(
    fm: FragmentManager,
    private val mPackages: List<NLCPurchasableItem>,
    private val any: Serializable?,
    private val isAutoOpen: Boolean,
) :
    NLFragmentPagerAdapter(fm, ArrayList()) {
    override fun instantiatePagerFragmentItem(position: Int): PurchaseFragment {
        return PurchaseFragment.newInstance(
            any,
            isAutoOpen,
            getPackgeList(position)?.filterNotNull()?.toMutableList() ?: mutableListOf()
        )
    }

    override fun getCount(): Int {
        // The count is fixed at one, so instantiatePagerFragmentItem is asked only for position 0.
        return 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    open fun getPackgeList(position: Int): List<NLCPurchasableItem?>? {
        return mPackages
    }
}
