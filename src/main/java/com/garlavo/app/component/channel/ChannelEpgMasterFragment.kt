/*
 * Shows a channel's programme guide as one pager page per configured date. Dates are navigated
 * with either previous/next arrow buttons or a date tab strip, chosen by a theme attribute that
 * also chooses the layout. A host passes the channel to changeChannel. When its seoName changes,
 * the fragment either clears and hides itself, or loads the channel's dates from
 * ChannelEpgManager, builds a ChannelEpgPagerAdapter over them and, in tab style, one custom tab
 * per date. It then opens the page for the watched programme's date or today. Page changes from
 * swipes, arrows or tabs come back through onPageSelected, and mEpgDateList is the index space
 * they all share.
 */
package com.garlavo.app.component.channel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.viewmodel.ChannelDetailViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.component.common.EndeavorThemeFactory
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.app.component.common.widgets.NLLocalTimeTextView
import com.garlavo.app.core.application.manager.ChannelEpgManager
import com.garlavo.app.core.bean.EpgDate
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.services.bean.NLSChannel
import java.util.Date

class ChannelEpgMasterFragment : BaseTrackingFragment(),
        View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Each value is the string that safeValueOf compares with the theme attribute
     * channel_detail_epg_date_style.
     */
    enum class ChannelEpgDateStyle(val value: String) {
        StyleLeftRightButton("style1"), StyleTabLayout("style2");
    }

    companion object {
        /**
         * Matches on the value string, not the enum name; any unknown or null string falls back to
         * the arrow style, e.g. "style3" gives StyleLeftRightButton.
         */
        fun safeValueOf(value: String): ChannelEpgDateStyle {
            for (style in ChannelEpgDateStyle.values()) {
                if (TextUtils.equals(style.value, value)) {
                    return style
                }
            }
            return ChannelEpgDateStyle.StyleLeftRightButton
        }
    }

    /**
     * Each style has its own layout, so only the matching views (tab strip or arrow buttons)
     * exist, which is why every view lookup below stays nullable.
     */
    override fun getFragmentLayoutId(): Int {
        return when (mChannelEpgDateStyle) {
            ChannelEpgDateStyle.StyleLeftRightButton -> R.layout.fragment_channel_epg_master_style1
            ChannelEpgDateStyle.StyleTabLayout -> R.layout.fragment_channel_epg_master_style2
        }
    }

    /**
     * Scoped to this fragment; bindChannelData reads the watched programme from it to choose the
     * opening page.
     */
    private val mChannelDetailViewModel: ChannelDetailViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProviderFactory)[ChannelDetailViewModel::class.java]
    }

    private var mNLCChannel: NLCChannel? = null
    private val mEpgDateList = mutableListOf<EpgDate>()
    private var mChannelEpgPagerAdapter: ChannelEpgPagerAdapter? = null

    /**
     * Resolved once; with no attached activity it falls back to the arrow style, and lazy keeps
     * that answer for the fragment's lifetime.
     */
    private val mChannelEpgDateStyle: ChannelEpgDateStyle by lazy {
        val activity = activity ?: return@lazy ChannelEpgDateStyle.StyleLeftRightButton

        val value = EndeavorThemeFactory.getStyle(activity,
                R.style.ChannelDetailPageStyle,
                R.attr.channel_detail_epg_date_style)
        safeValueOf(value)

    }
    /**
     * Like the other lookups, this must first be read once the view exists: lazy caches the
     * result, so a read while view is null keeps null for good.
     */
    private val mTabLayout: TabLayout? by lazy {
        view?.findViewById<TabLayout>(R.id.tab_layout)
    }
    private val mPreButton: ImageView? by lazy {
        view?.findViewById<ImageView>(R.id.pre_button)
    }
    private val mNextButton: ImageView? by lazy {
        view?.findViewById<ImageView>(R.id.next_button)
    }
    private val mViewPagerTitle: NLLocalTimeTextView? by lazy {
        view?.findViewById<NLLocalTimeTextView>(R.id.view_pager_title)
    }
    private val mNLViewPager: NLViewPager? by lazy {
        view?.findViewById<NLViewPager>(R.id.view_pager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
    }

    private fun initComponent(view: View) {
        // Stays hidden until changeChannel gets a channel with an NLS channel behind it; a first
        // call with null changes nothing, because both seoNames are null and TextUtils.equals
        // treats them as equal.
        view.setVisibility(false)

        mNLViewPager?.addOnPageChangeListener(this)

        mPreButton?.setOnClickListener(this)
        mNextButton?.setOnClickListener(this)
    }

    fun changeChannel(channel: NLCChannel?) {
        // Same seoName, including both null, skips rebinding, so repeated calls for one channel
        // keep the page the user is on.
        if (!TextUtils.equals(channel?.seoName, mNLCChannel?.seoName)) {
            mNLCChannel = channel
            val nlsChannel = mNLCChannel?.getNLSChannel()
            view?.setVisibility(nlsChannel != null)
            if (nlsChannel == null) {
                //如果频道为null，隐藏epg时间表，并清空相关数据
                clearChannelData()
            } else {
                bindChannelData(nlsChannel)
            }
        }
    }

    private fun clearChannelData() {
        mEpgDateList.clear()
        mViewPagerTitle?.text = ""
        mChannelEpgPagerAdapter = null
        mNLViewPager?.adapter = null
        mTabLayout?.removeAllTabs()
    }

    private fun bindChannelData(nlsChannel: NLSChannel) {
        //bind date
        mEpgDateList.setAll(ChannelEpgManager.getDefault().getConfigEpgDate(nlsChannel))
        //bind pager
        val channelEpgPagerAdapter = ChannelEpgPagerAdapter(childFragmentManager, nlsChannel, mEpgDateList)
        mChannelEpgPagerAdapter = channelEpgPagerAdapter
        mNLViewPager?.adapter = channelEpgPagerAdapter
        //bind Tab
        val tabLayout = mTabLayout
        // setupWithViewPager links tab clicks and pager swipes, but it fills tabs from page
        // titles, which the adapter returns empty, so they are removed and rebuilt with date
        // views.
        if (mChannelEpgDateStyle == ChannelEpgDateStyle.StyleTabLayout && tabLayout != null) {
            tabLayout.setupWithViewPager(mNLViewPager, true)
            tabLayout.removeAllTabs()
            mEpgDateList.forEach {
                val tab = tabLayout.newTab()
                tabLayout.addTab(tab)
                bindTabViewDate(tab, it)
            }
            // Reserves one tab width per date, e.g. seven dates give seven times
            // channel_detail_tab_item_width.
            tabLayout.minimumWidth = resources.getDimensionPixelOffset(R.dimen.channel_detail_tab_item_width) * mEpgDateList.size
        }
        //select the page of the watching epg, else of the current day in the channel's TimeZone
        val channelTimeZone = ChannelEpgManager.getDefault().getChannelTimeZone(nlsChannel.seoName)
        val currentDate = ChannelEpgManager.getDefault().getCurrentEpgDate(nlsChannel.seoName)
        val channelEpgCache = mChannelDetailViewModel.mWatchingChannelEpg.value
        val channelEpg = channelEpgCache?.channelEpg

        // Prefers the page whose date holds the watched programme's start time in the channel's
        // time zone; if that date is not in the list (index -1) or nothing is watched, it uses
        // today's date in that zone.
        var channelEpgIndex = -1
        if (channelEpg != null) {
            //hasChannelEpg
            channelEpgIndex = channelEpgPagerAdapter.getPageIndex(
                    EpgDate(Date(channelEpg.startTime), channelTimeZone))
            if (channelEpgIndex < 0) {
                channelEpgIndex = channelEpgPagerAdapter.getPageIndex(currentDate)
            }
        } else {
            //not hasChannelEpg
            channelEpgIndex = channelEpgPagerAdapter.getPageIndex(currentDate)
        }

        updateTabSelection(channelEpgIndex)
        // ViewPager fires no onPageSelected when the requested item is already current, so it is
        // called directly to refresh the title and arrows; otherwise the listener does it after
        // the unanimated jump.
        if (channelEpgIndex == mNLViewPager?.currentItem) {
            onPageSelected(channelEpgIndex)
        } else {
            mNLViewPager?.setCurrentItem(channelEpgIndex, false)
        }
    }

    override fun onClick(v: View) {
        val viewPager = mNLViewPager ?: return

        when (v.id) {
            // Arrows move one page and stop at the ends, e.g. with 7 dates, Next on page 6 does
            // nothing.
            R.id.pre_button -> if (viewPager.currentItem - 1 >= 0) {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
            R.id.next_button -> if (viewPager.currentItem + 1 < mEpgDateList.size) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Nothing to do
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Nothing to do
    }

    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
        // position indexes mEpgDateList, the same list the adapter was built from, so the title
        // shows the date of the visible page.
        mViewPagerTitle?.setDate(mEpgDateList[position].date,
                getString(R.string.channel_epg_page_current_day_time),
                getString(R.string.channel_epg_page_current_day_time))
        // End pages get the disabled arrow images: page 0 dims previous, the last page dims next,
        // and with a single date both are dimmed.
        if (position == 0) {
            mPreButton?.setImageResource(R.drawable.channel_detail_date_arrow_left_dis)
        } else {
            mPreButton?.setImageResource(R.drawable.channel_detail_date_arrow_left)
        }
        if (position == mEpgDateList.size - 1) {
            mNextButton?.setImageResource(R.drawable.channel_detail_date_arrow_right_dis)
        } else {
            mNextButton?.setImageResource(R.drawable.channel_detail_date_arrow_right)
        }
    }

    private fun updateTabSelection(position: Int) {
        // Does nothing in arrow style; a position with no tab also does nothing, since getTabAt
        // returns null.
        val tabLayout = mTabLayout ?: return

        val tab = tabLayout.getTabAt(position)
        tab?.select()
    }

    private fun bindTabViewDate(tab: TabLayout.Tab, date: EpgDate) {
        // Inflates the date item into the tab, then formats the same date twice: once with the
        // weekday pattern and once with the day-of-month pattern.
        tab.setCustomView(R.layout.item_epg_date_layout)
        val tabView = tab.customView ?: return

        val weekView = tabView.findViewById<NLLocalTimeTextView>(R.id.epg_date_week)
        val dayView = tabView.findViewById<NLLocalTimeTextView>(R.id.epg_date_day)
        weekView?.setDate(date.date,
                getString(R.string.channel_detail_week_time),
                getString(R.string.channel_detail_week_time))
        dayView?.setDate(date.date,
                getString(R.string.channel_detail_montyofday_time),
                getString(R.string.channel_detail_montyofday_time))
    }
}
