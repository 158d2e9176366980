/*
 * Customizes the home navigation page built on HomeSiteNavigationFragment, covering its row
 * holders, its refresh behaviour and its "see all" clicks. onRefresh clears a cache after the base
 * refresh, and refreshPageUI redraws every row. A section click is tracked first and then routed
 * by navigation type: types 4 and 6 open category screens here, and other navigation types go to
 * the base handler.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataNavigation
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.navigation.HomeSiteNavigationFragment
import com.garlavo.app.core.CoreConstants
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class AppHomeFragment : HomeSiteNavigationFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The track mode is set at attach time, before any page select or unselect event can be
        // tracked.
        setTrackMode(CoreConstants.TRACK_MODE_PAGESELECT_PAGEUNSELECT)
    }

    override fun onCreateRowHolder(itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData> {
        // Row holders come from EspnItemStyleManager, which also receives the page's
        // dynamicLeadList.
        return EspnItemStyleManager.getNavigationRowHolder(requireContext(), this, itemView, viewType, dynamicLeadList)
    }

    override fun onRefresh() {
        super.onRefresh()
        // The cache is cleared only after the base refresh has run.
        clearCache()
    }

    override fun refreshPageUI() {
        super.refreshPageUI()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDefaultSectionClick(t: SectionData) {
        // A section titled "Top Games" is tracked as "home:Top Games:see all". The event is
        // tracked for every section, but sections that are not SectionDataNavigation get no
        // further handling, not even the base handler.
        trackCustomEvent(String.format("home:%s:see all", t.title))

        if (t is SectionDataNavigation) {
            // The cast throws if a navigation section's source is not an NLCNavigation.
            val navigation = t.source as NLCNavigation
            when (navigation.navigationType) {
                4 -> {
                    // This opens the category by the Solr criteria built from the navigation's
                    // query; activity!! and name!! throw if the fragment is detached or the name
                    // is null.
                    ActivityNavigationManager.linkToCategoryDetailActivityBySolrCategory(activity!!, navigation.name!!, SolrUtil.queryToSolrCriteria(navigation.solrQuery))
                }
                6 -> {
                    // This opens the category by typeId with an empty second argument; typeId!!
                    // throws when the id is null.
                    ActivityNavigationManager.linkToCategoryDetailActivityById(activity!!, navigation.typeId!!, "", navigation.name)
                }
                else -> super.onDefaultSectionClick(t)
            }
        }
    }

    override fun checkDLBannerStyle(style: String?): Boolean {
        // Returns false for every style, including null.
        return false
    }
}
