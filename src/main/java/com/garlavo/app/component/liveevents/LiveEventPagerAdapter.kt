/*
 * Supplies one LiveEventListFragment per string in its list, with the page count following the
 * list size.
 */
package com.garlavo.app.component.liveevents

import androidx.fragment.app.FragmentManager

import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLFragmentPagerAdapter

open class LiveEventPagerAdapter constructor(fragmentManager: FragmentManager) : NLFragmentPagerAdapter(fragmentManager, ArrayList()) {

    private var mDateList = emptyList<String>()

    override fun instantiatePagerFragmentItem(position: Int): LiveEventListFragment {
        // The string at this position becomes the argument for that page's fragment.
        return LiveEventListFragment.newInstance(mDateList[position])
    }

    override fun getCount(): Int {
        return mDateList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Tabs show no text unless custom views are set.
        return ""
    }

    fun setDateList(list: List<String>) {
        // Notifying makes the pager, and any tabs tied to it, rebuild.
        mDateList = list
        notifyDataSetChanged()
    }
}
