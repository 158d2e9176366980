/*
 * Lists programs for a TV "view all" screen, fed from an NLCSearch or from an NLCNavigation whose
 * solrQuery becomes Solr criteria with region parameters added. Unlike the game list, it adds no
 * date range and leaves the row count alone. Phone layouts use two columns except in search mode,
 * and choosing a program starts VideoPlayerActivity with a ProgramVideoItem.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.viewall

import android.os.Bundle
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.viewall.SolrProgramViewAllFragment
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.ui.player.ProgramVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity
import com.garlavo.espnplayer.android.utils.AppSolrUtils
import kotlin.jvm.JvmStatic

class AppSolrProgramViewAllFragment : SolrProgramViewAllFragment() {
    public override fun getLayoutId(): Int = R.layout.fragment_view_all_default_tv

    override fun setAdapterData(newDataList: List<NLCProgram>?, isAppendData: Boolean) {
        super.setAdapterData(newDataList, isAppendData)

        // Focus moves into the list only on a fresh load, and the request is posted so it runs
        // after this call returns.
        if (!isAppendData) {
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    override fun convertToSolrCriteriaByNlcNavigation(nlcNavigation: NLCNavigation?): SolrCriteria {
        // A null navigation passes a null query to SolrUtil, and whatever comes back is handed on
        // for region params.
        return AppSolrUtils.appendSolrProgramRegionParams(SolrUtil.queryToSolrCriteria(nlcNavigation?.solrQuery))
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // viewType is ignored, and the layout depends only on itemLayoutStyle.
        return EspnItemStyleManager.getProgramItemLayoutId(itemLayoutStyle)
    }

    override fun getPhoneShowSpanCount(): Int = if (mSourceMode != SOURCE_SEARCH) 2 else 1

    override fun openProgramDetailPage(program: NLCProgram) {
        context?.let { VideoPlayerActivity.startActivity(it, ProgramVideoItem(program.seoName, program.getNLSProgram())) }
    }


    companion object {

        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): AppSolrProgramViewAllFragment {
            return AppSolrProgramViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.search", nlcSearch)
                }
            }
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): AppSolrProgramViewAllFragment {
            return AppSolrProgramViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
                }
            }
        }
    }

}
