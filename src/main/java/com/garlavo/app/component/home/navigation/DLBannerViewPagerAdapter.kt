/*
 * Supplies banner pages to the pager: each position gets a new DLPagerFragment built from the lead
 * at that index, with the shared open-player callback attached.
 */
package com.garlavo.app.component.home.navigation

import androidx.fragment.app.FragmentManager
import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLFragmentPagerAdapter
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem
import com.garlavo.app.core.bean.NLCDynamicLead

class DLBannerViewPagerAdapter(fm: FragmentManager, pagerTitleList: ArrayList<String>, mItems: List<NLCDynamicLead>, openPlayerCallback: OpenPlayerCallback) : NLFragmentPagerAdapter(fm, pagerTitleList) {
    val list: List<NLCDynamicLead> = mItems
    private val mOpenPlayerCallback = openPlayerCallback
    /**
     * position indexes list directly, so it must stay below the number of leads, the same count as
     * the title list built in DLBannerHolder.setData.
     */
    override fun instantiatePagerFragmentItem(position: Int): INLPagerItem {
        val newInstance = DLPagerFragment.newInstance(list[position])
        newInstance.setOpenPlayerCallback(mOpenPlayerCallback)
        return newInstance as INLPagerItem
    }

}
