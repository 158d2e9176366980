/*
 * Lists games for a TV "view all" screen, loaded either from an NLCSearch or from an NLCNavigation
 * whose solrQuery is turned into Solr criteria with date range and region parameters added. Search
 * loads ask for ten rows per request. Phone layouts use two columns except in search mode, and
 * choosing a game starts VideoPlayerActivity with a GameVideoItem.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.viewall

import android.os.Bundle
import com.garlavo.app.component.common.utils.SolrUtil
import com.garlavo.app.component.home.viewall.SolrGameViewAllFragment
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.ui.player.GameVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity
import com.garlavo.espnplayer.android.utils.AppSolrUtils
import kotlin.jvm.JvmStatic

class AppSolrGameViewAllFragment : SolrGameViewAllFragment() {

    public override fun getLayoutId(): Int = R.layout.fragment_view_all_default_tv

    override fun setAdapterData(newDataList: List<NLCGame>?, isAppendData: Boolean) {
        super.setAdapterData(newDataList, isAppendData)

        if (!isAppendData) {
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    public override fun loadDataBySearch(nlcSearch: NLCSearch?) {
        // This sets rows on the caller's own criteria object before delegating. If the search or
        // its criteria is null, nothing is set and the call still goes through.
        nlcSearch?.solrCriteria?.rows = 10
        super.loadDataBySearch(nlcSearch)
    }

    override fun convertToSolrCriteriaByNlcNavigation(nlcNavigation: NLCNavigation?): SolrCriteria {
        // The parsed query gets date range params first, then region params are added to that
        // result. A null navigation passes a null query to SolrUtil.
        return AppSolrUtils.appendSolrGameRegionParams(
            AppSolrUtils.appendSolrGameDateRangeParams(SolrUtil.queryToSolrCriteria(nlcNavigation?.solrQuery)))
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // viewType is ignored, and the layout depends only on itemLayoutStyle.
        return EspnItemStyleManager.getGameItemLayout(itemLayoutStyle)
    }

    override fun getPhoneShowSpanCount(): Int = if (mSourceMode != SOURCE_SEARCH) 2 else 1

    override fun openGameDetailPage(game: NLCGame) {
        context?.let { VideoPlayerActivity.startActivity(it, GameVideoItem(game.seoName, game.nLSGame)) }
    }


    companion object {
        @JvmStatic
        fun newInstance(nlcSearch: NLCSearch?): AppSolrGameViewAllFragment {
            // Each overload stores only its own argument under its own key, so a fragment is set
            // up by search or by navigation, never both.
            return AppSolrGameViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.search", nlcSearch)
                }
            }
        }

        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): AppSolrGameViewAllFragment {
            return AppSolrGameViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
                }
            }
        }
    }

}
