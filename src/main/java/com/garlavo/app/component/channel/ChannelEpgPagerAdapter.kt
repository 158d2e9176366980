/*
 * Pager adapter that creates one ChannelEpgFragment per EPG date of a single channel, with the
 * page count taken from its own date list. The master fragment uses getPageIndex to turn a date
 * into a page position.
 */
package com.garlavo.app.component.channel

import androidx.fragment.app.FragmentManager
import com.garlavo.android.nlwidgetkit.viewpager.adapters.NLFragmentPagerAdapter
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.services.bean.NLSChannel

class ChannelEpgPagerAdapter(fm: FragmentManager, nlsChannel: NLSChannel, epgDateList: List<EpgDate>) : NLFragmentPagerAdapter(fm, ArrayList()) {

    private var mNLSChannel: NLSChannel = nlsChannel
    private val mEpgDateList: MutableList<EpgDate> = mutableListOf()

    init {
        mEpgDateList.setAll(epgDateList)
    }

    /**
     * Replaces the channel and dates together, then notifies so the pager reads count and pages
     * again.
     */
    fun setData(nlsChannel: NLSChannel, epgDateList: List<EpgDate>) {
        this.mNLSChannel = nlsChannel
        mEpgDateList.setAll(epgDateList)
        notifyDataSetChanged()
    }

    /**
     * Compares ids, not object identity, and returns the first match or -1; the outer index is
     * only that fallback, since the lambda parameter shadows it.
     */
    fun getPageIndex(epgDate: EpgDate): Int {
        val index = -1
        mEpgDateList.forEachIndexed { index, epg ->
            if (epg.id == epgDate.id) {
                return index
            }
        }
        return index
    }

    override fun instantiatePagerFragmentItem(position: Int): ChannelEpgFragment {
        return ChannelEpgFragment.newInstance(mNLSChannel, mEpgDateList[position])
    }

    override fun getCount(): Int = mEpgDateList.size

    /**
     * Titles are empty; the tab style shows dates through custom tab views instead.
     */
    override fun getPageTitle(position: Int): CharSequence = ""

}
