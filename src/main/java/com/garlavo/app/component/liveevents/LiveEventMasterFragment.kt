/*
 * Shows live-event list pages in a swipeable pager with a tab strip above it. When the view is
 * created, initComponent binds the pager to its adapter and the tab layout. It then loads the page
 * keys from the live-event menu into the adapter and puts in custom tab views when there are
 * exactly two pages. Last, it jumps to the index passed in the arguments. Page selections are
 * relayed to the tabs through onPageSelected, and the listener is detached in onDestroyView.
 */
package com.garlavo.app.component.liveevents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager
import com.garlavo.app.component.R
import com.garlavo.app.component.common.UIConstants
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.manager.ConfigurationManager

open class LiveEventMasterFragment : BaseTrackingFragment(),
    ViewPager.OnPageChangeListener {

    /**
     * Resolved on each use, which must come after onCreateView has returned a view; touching it
     * earlier throws on view!!.
     */
    private val mNLViewPager get() = view!!.findViewById<NLViewPager>(R.id.view_pager)
    private val mTabLayout get() = view!!.findViewById<TabLayout>(R.id.tab_layout)
    /**
     * Created once per fragment instance and reused if the view is recreated; it is bound to
     * childFragmentManager, so the page fragments are children of this fragment.
     */
    private val mPagerAdapter by lazy { LiveEventPagerAdapter(childFragmentManager) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_event_master, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
    }

    open fun getPageAdapter(): LiveEventPagerAdapter {
        return mPagerAdapter
    }

    override fun onDestroyView() {
        // Done before super so the view, which view!! needs, is still there.
        mNLViewPager.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    open fun initComponent(view: View) {
        mNLViewPager.addOnPageChangeListener(this)
        mNLViewPager.adapter = getPageAdapter()
        mTabLayout.setupWithViewPager(mNLViewPager, true)
        // This comes after setupWithViewPager on purpose. The data change it triggers makes the
        // auto-refreshing TabLayout rebuild its tabs, so the custom tab views below must be
        // applied only after it.
        getPageAdapter().setDateList(initPagerDate())
        // Two pages get the custom left/right tab views
        if (getPageAdapter().count == 2) {
            resetLeftTabItem()
            resetRightTabItem()
        }
        // Missing arguments or a missing key both give page 0. ViewPager clamps an index beyond
        // the pages into range and ignores the call when there are no pages.
        mNLViewPager.setCurrentItem(arguments?.getInt("com.garlavo.android.intent.extras_liveEvents_index", 0) ?: 0, false)
    }

    open fun resetLeftTabItem() {
        // The adapter's page titles are empty, so this custom view is the only place a tab label
        // comes from.
        mTabLayout.getTabAt(0)?.apply { customView = layoutInflater.inflate(R.layout.live_event_tab_left_item, null) }
        mTabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tab_item_text)?.apply {
            text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.tab.liveevent")
        }
    }

    open fun resetRightTabItem() {
        mTabLayout.getTabAt(1)?.apply { customView = layoutInflater.inflate(R.layout.live_event_tab_right_item, null) }
        mTabLayout.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tab_item_text)?.apply {
            text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.tab.replay")
        }
    }

    /**
     * Each string becomes one page: the seo names the live-events menu gives its upcoming (live)
     * page and its replay page; without that menu the pager has no pages and no tabs.
     */
    open fun initPagerDate(): List<String> {
        val menu = MenuManager.getDefault().find(UIConstants.MENU_ID_LIVE_EVENT) ?: return emptyList()
        // listOfNotNull drops a param the menu lacks. With only one key set, there is a single
        // page and the two-tab styling is skipped. The order (upcoming, then replay) matches the
        // left and right tab views.
        return listOfNotNull(menu.getParam(UIConstants.MENU_LIVE_EVENT_PARAM_KEY_SEONAME_UPCOMING),
            menu.getParam(UIConstants.MENU_LIVE_EVENT_PARAM_KEY_SEONAME_REPLAY))
    }

    private fun updateTabSelection(position: Int) {
        // Keeps the highlighted tab in step with swipes.
        mTabLayout.getTabAt(position)?.select()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
    }

    open fun getCurrentPosition(): Int {
        // Returns 0 whatever page the pager shows.
        return 0
    }
}
