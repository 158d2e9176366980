/*
 * Plugs app-specific row holders and Solr parameters into the shared site search list.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.View
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.search.SiteSearchFragment
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class AppSiteSearchFragment : SiteSearchFragment() {
    /**
     * context!! requires the fragment to be attached when row holders are created.
     */
    override fun onCreateRowHolder(itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData> {
        return EspnItemStyleManager.getSearchRowHolder(context!!,itemView, viewType)
    }

    /**
     * Walks the base list and returns that same list. Type 1 gets game date-range parameters and
     * then game region parameters, type 2 gets program region parameters, and other types are
     * skipped. The helpers' return values are discarded, so any effect comes through the criteria
     * objects passed in. A null solrCriteria on a type 1 or 2 entry throws.
     */
    override fun getSearchList(): List<NLCSearch> {
        val searchList = super.getSearchList()
        for (search in searchList){
            when (search.searchType) {
                1 -> {
                    AppSolrUtils.appendSolrGameRegionParams(
                        AppSolrUtils.appendSolrGameDateRangeParams(search.solrCriteria!!)
                    )
                }
                2 -> {
                    AppSolrUtils.appendSolrProgramRegionParams(search.solrCriteria!!)
                }
            }
        }
        return searchList
    }
    companion object {
        @JvmStatic
        fun newInstance(arg: Bundle): AppSiteSearchFragment {
            val fragment = AppSiteSearchFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
