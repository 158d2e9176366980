/*
 * Chooses the row holder classes and item layout resources for navigation and search lists.
 * Numeric view types map to app-specific row holders, and any type not handled here passes to the
 * shared ItemStyleManage factory, so these rows override only the listed cases. Layout lookups
 * take a style string, but several of them return one fixed layout regardless of it.
 */
package com.garlavo.espnplayer.android.itemstyle

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.home.itemstyle.ItemStyleManage
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.section.rowholder.EspnCategoryRowHolder
import com.garlavo.espnplayer.android.section.rowholder.EspnChannelRowHolder
import com.garlavo.espnplayer.android.section.rowholder.EspnDynamicLeadRowHolder
import com.garlavo.espnplayer.android.section.rowholder.EspnSolrCategoryRowHolder
import com.garlavo.espnplayer.android.section.rowholder.EspnSolrGameRowHolder
import com.garlavo.espnplayer.android.section.rowholder.EspnSolrProgramRowHolder

class EspnItemStyleManager {

    companion object {

        /**
         * Every holder gets the same context and item view; only the dynamic lead holder receives
         * dynamicLeadList, and only the channel holder receives the fragment.
         */
        @JvmStatic
        fun getNavigationRowHolder(
            context: Context,
            fragment: Fragment,
            itemView: View,
            viewType: Int,
            dynamicLeadList: List<NLCDynamicLead>
        ): SectionListAdapter.RowHolder<SectionData> {
            // Types 1 to 6 are handled here. For example, type 5 builds the channel holder, while
            // type 7 goes to ItemStyleManage with all arguments unchanged.
            return when (viewType) {
                1 -> EspnDynamicLeadRowHolder(context, itemView, dynamicLeadList) as SectionListAdapter.RowHolder<SectionData>
                2 -> EspnSolrGameRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                3 -> EspnSolrProgramRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                4 -> EspnSolrCategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                5 -> EspnChannelRowHolder(context, fragment, itemView) as SectionListAdapter.RowHolder<SectionData>
                6 -> EspnCategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                else -> ItemStyleManage.getNavigationRowHolder(context, fragment, itemView, viewType, dynamicLeadList)
            }
        }

        @JvmStatic
        fun getGameItemLayout(style: String?): Int {
            // Only "thumbnail" picks the search layout; "grouping", null and any other value give
            // the standard game layout.
            return when (style) {
                "grouping" -> R.layout.espn_item_game
                "thumbnail" -> R.layout.espn_item_game_search
                else -> R.layout.espn_item_game
            }
        }

        @JvmStatic
        fun getCategoryProgramItemLayoutId(style: String?, responseType: Int): Int {
            // Dispatches on the response type first, and the style then picks the layout within
            // that kind.
            return when (responseType) {
                ItemStyleManage.RESPONSE_TYPE_PROGRAM -> getProgramItemLayoutId(style)
                ItemStyleManage.RESPONSE_TYPE_SUBCATEGORY -> getCategoryItemLayoutId(style)
                else -> {
                    // Zero means no layout for response types other than program or subcategory.
                    0
                }
            }
        }

        @JvmStatic
        fun getProgramItemLayoutId(style: String?): Int {
            return when (style) {
                "grouping" -> R.layout.espn_item_program
                "thumbnail" -> R.layout.espn_item_program_search
                else -> R.layout.espn_item_program
            }
        }

        @JvmStatic
        fun getCategoryItemLayoutId(style: String?): Int {
            // The style is ignored here, as it is in the channel, EPG and dynamic lead lookups
            // below.
            return R.layout.espn_item_category
        }

        @JvmStatic
        fun getChannelItemLayout(style: String?): Int {
            return R.layout.espn_item_channel
        }

        @JvmStatic
        fun getEpgItemLayoutId(style: String?): Int {
            return R.layout.espn_item_epg
        }

        @JvmStatic
        fun getDLItemLayout(style: String?): Int {
            return R.layout.espn_item_dynamic_lead
        }

        @JvmStatic
        fun getSearchRowHolder(
            context: Context,
            itemView: View,
            viewType: Int
        ): SectionListAdapter.RowHolder<SectionData> {
            // Search numbering differs from navigation: here 1 is a game row and 2 a program row,
            // whereas navigation uses 2 and 3 for those.
            return when (viewType) {
                1 -> EspnSolrGameRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                2 -> EspnSolrProgramRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
                else -> ItemStyleManage.getSearchRowHolder(context, itemView, viewType)
            }
        }
    }
}
