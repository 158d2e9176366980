/*
 * Adjusts the inherited Solr program view-all list. A navigation's Solr query is parsed into
 * criteria and extended with region parameters, and each item's layout follows the current item
 * style. Factories accept either a search or a navigation and store it in the arguments Bundle
 * under its own key.
 */
package com.garlavo.espnplayer.android.ui.fragment.viewall

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.viewall.SolrProgramViewAllFragment
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class AppSolrProgramViewAllFragment : SolrProgramViewAllFragment() {

    override fun convertToSolrCriteriaByNlcNavigation(nlcNavigation: NLCNavigation?): SolrCriteria? {
        // Unlike the game list, only region parameters are appended here; no date range is added.
        return AppSolrUtils.appendSolrProgramRegionParams(
            SolrUtil.queryToSolrCriteria(nlcNavigation?.solrQuery))
    }

    @LayoutRes
    override fun getAdapterLayoutId(viewType: Int): Int {
        return EspnItemStyleManager.getProgramItemLayoutId(itemLayoutStyle)
    }

    override fun getPhoneShowSpanCount(): Int {
        // Phones show two columns unless the list was opened from a search, in which case one
        // column is shown.
        return if (mSourceMode != SOURCE_SEARCH) 2 else 1
    }

    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): AppSolrProgramViewAllFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.android.intent.search", nlcSearch)
            }
            return AppSolrProgramViewAllFragment().apply {
                arguments = args
            }
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): AppSolrProgramViewAllFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
            }
            return AppSolrProgramViewAllFragment().apply {
                arguments = args
            }
        }
    }
}
