/*
 * Extends the shared site search screen so that result rows get their holders from
 * SectionHolderFactory. Before the base class's search entries are returned, each entry's Solr
 * criteria are applied through SolrCriteriaUtil.
 */
package com.garlavo.espnplayer.android.ui.search

import android.os.Bundle
import android.view.View
import com.garlavo.app.component.common.sectionlist.holder.SectionItemHolder
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.search.SiteSearchFragment
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.espnplayer.android.holder.SectionHolderFactory
import com.garlavo.espnplayer.android.util.SolrCriteriaUtil

class AppSiteSearchFragment : SiteSearchFragment() {

    companion object {
        /**
         * The arguments bundle is passed through unchanged for the base fragment to read.
         */
        fun newInstance(arg: Bundle): AppSiteSearchFragment {
            val siteVideoListFragment = AppSiteSearchFragment()
            siteVideoListFragment.arguments = arg
            return siteVideoListFragment
        }
    }

    override fun createItemHolder(itemView: View, viewType: Int): SectionItemHolder<SectionData> {
        // context!! throws if the fragment is not attached when holders are created.
        return SectionHolderFactory.createHolder(context!!, itemView, viewType)
    }

    override fun getSearchList(): MutableList<NLCSearch> {
        val list = super.getSearchList()
        for (item in list) {
            // Type 1 criteria are transformed and then applied, type 2 criteria are applied as
            // they are, and other types are left alone; solrCriteria must be non-null for types 1
            // and 2, and the same list object is returned.
            when (item.type) {
                1 -> SolrCriteriaUtil.applyTransformedCriteria(SolrCriteriaUtil.transformCriteria(item.solrCriteria!!))
                2 -> SolrCriteriaUtil.applyCriteria(item.solrCriteria!!)
            }
        }
        return list
    }
}
