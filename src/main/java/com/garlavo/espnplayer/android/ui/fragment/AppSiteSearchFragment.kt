/*
 * Site-wide search screen built on SiteSearchFragment. It supplies its own layouts and row
 * holders, and adds date-range and region parameters to the Solr criteria of the searches that
 * getSearchList returns. Every game, program or channel result opens in VideoPlayerActivity.
 * EspnItemStyleManager chooses the row holder from the view type, and each result kind is wrapped
 * in its own video item together with its seoName.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.os.Bundle
import android.view.View

import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.search.SiteSearchFragment
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.ui.player.ChannelVideoItem
import com.garlavo.espnplayer.android.ui.player.GameVideoItem
import com.garlavo.espnplayer.android.ui.player.ProgramVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity
import com.garlavo.espnplayer.android.utils.AppSolrUtils.Companion.appendSolrGameDateRangeParams
import com.garlavo.espnplayer.android.utils.AppSolrUtils.Companion.appendSolrGameRegionParams
import com.garlavo.espnplayer.android.utils.AppSolrUtils.Companion.appendSolrProgramRegionParams

import kotlin.jvm.JvmStatic

/**
 * 全局搜索界面。
 */
class AppSiteSearchFragment : SiteSearchFragment() {

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_site_search
    }

    override fun getSectionContentLayout(): Int {
        return R.layout.item_section_content_search
    }

    /**
     * Section titles are drawn without their subtitle on this screen.
     */
    override var showSubTitleInSectionTitle: Boolean = false

    override fun onCreateRowHolder(
        itemView: View,
        viewType: Int
    ): SectionListAdapter.RowHolder<SectionData> {
        return EspnItemStyleManager.getSearchRowHolder(requireContext(), itemView, viewType)
    }

    override fun getSearchList(): List<NLCSearch> {
        // The same list from the base class is returned; only the solrCriteria objects inside it
        // are passed to the helpers, and their return values are discarded.
        val list = super.getSearchList()
        // 为 Solr 查询追加日期范围和区域参数
        for (search in list) {
            when (search.searchType) {
                // Type 1: the date range is appended first and region parameters are then appended
                // to that result; the non-null assertion throws if a type 1 search has no
                // criteria.
                1 -> {
                    appendSolrGameRegionParams(appendSolrGameDateRangeParams(search.solrCriteria!!))
                }
                2 -> {
                    appendSolrProgramRegionParams(search.solrCriteria!!)
                }
                else -> {
                }
            }
        }
        return list
    }

    override fun openGameDetailPage(game: NLCGame) {
        // context is null while the fragment is detached, so the player is then not opened.
        context?.let {
            VideoPlayerActivity.startActivity(it, GameVideoItem(game.seoName, game.nLSGame))
        }
    }

    override fun openProgramDetailPage(program: NLCProgram) {
        context?.let {
            VideoPlayerActivity.startActivity(it, ProgramVideoItem(program.seoName, program.getNLSProgram()))
        }
    }

    override fun openChannelDetailPage(channel: NLCChannel) {
        context?.let {
            VideoPlayerActivity.startActivity(it, ChannelVideoItem(channel.seoName, channel.getNLSChannel()))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(arg: Bundle): AppSiteSearchFragment {
            return AppSiteSearchFragment().apply {
                arguments = arg
            }
        }
    }

}
