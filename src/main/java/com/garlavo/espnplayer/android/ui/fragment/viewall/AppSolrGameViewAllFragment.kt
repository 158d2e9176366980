/*
 * Adjusts the inherited Solr game view-all list. Searches are capped at ten rows, and navigation
 * queries are parsed and then extended with date-range and region parameters. Items use a game
 * layout picked by the current item style. Two factories cover the two sources, storing either a
 * search or a navigation object under separate argument keys.
 */
package com.garlavo.espnplayer.android.ui.fragment.viewall

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.viewall.SolrGameViewAllFragment
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class AppSolrGameViewAllFragment : SolrGameViewAllFragment() {
    override fun loadDataBySearch(nlcSearch: NLCSearch?) {
        // Caps each search request at 10 rows. When the search or its criteria is null nothing is
        // set, and the base load still runs.
        nlcSearch?.solrCriteria?.rows = 10
        super.loadDataBySearch(nlcSearch)
    }

    override fun convertToSolrCriteriaByNlcNavigation(nlcNavigation: NLCNavigation?): SolrCriteria? {
        // The date-range parameters are appended first by the inner call, and the region
        // parameters are then added to that result.
        return AppSolrUtils.appendSolrGameRegionParams(
            AppSolrUtils.appendSolrGameDateRangeParams(
                SolrUtil.queryToSolrCriteria(nlcNavigation?.solrQuery)
            ))
    }

    @LayoutRes
    override fun getAdapterLayoutId(viewType: Int): Int {
        return EspnItemStyleManager.getGameItemLayout(itemLayoutStyle)
    }

    override fun getPhoneShowSpanCount(): Int {
        // Phone grids use two columns for navigation-sourced lists and one column for search
        // results.
        return if (mSourceMode != SOURCE_SEARCH) 2 else 1
    }

    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): AppSolrGameViewAllFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.android.intent.search", nlcSearch)
            }
            return AppSolrGameViewAllFragment().apply {
                arguments = args
            }
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): AppSolrGameViewAllFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
            }
            return AppSolrGameViewAllFragment().apply {
                arguments = args
            }
        }
    }
}
