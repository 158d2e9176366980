/*
 * Maps style strings and numeric view types to layout resource ids and section-list row holders
 * for home, navigation and search lists. Every layout lookup compares the given style with a
 * LAYOUT_STYLE styleName and falls back to a default layout when nothing matches, so null or
 * unknown styles still yield a layout. getCategoryProgramItemLayoutId picks the program or the
 * category lookup by response type. The two row-holder factories turn a view type into a holder
 * cast to the shared RowHolder<SectionData> type.
 */
package com.garlavo.app.component.home.itemstyle

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.SectionListAdapter
import com.garlavo.app.component.common.sectionlist.rowholder.CategoryRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.ChannelRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.DynamicLeadRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.ScheduleRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.SolrCategoryRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.SolrEpgRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.SolrGameRowHolder
import com.garlavo.app.component.common.sectionlist.rowholder.SolrProgramRowHolder
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.core.bean.NLCDynamicLead

@Suppress("unused")
class ItemStyleManage {
    /**
     * Incoming style strings are compared against these names with plain string equality, so
     * matching is case-sensitive.
     */
    enum class LAYOUT_STYLE(val styleName: String) {
        SMALL("small"),
        MEDIUM("medium"),
        COMPACT("compact"),
        LARGE("large"),
        BANNER("");
    }


    companion object{

        /**
         * 获取Program 的 ItemViewId
         */
        @JvmStatic
        fun getProgramItemLayoutId(style: String?): Int {
            // A null style matches no branch and takes else; only LARGE selects the live-event
            // layout, and every other value gets the small layout.
            return when (style) {
                LAYOUT_STYLE.SMALL.styleName -> R.layout.item_program_small
                LAYOUT_STYLE.LARGE.styleName -> R.layout.item_program_live_event_large_style1
                else -> R.layout.item_program_small
            }
        }

        /**
         * 获取搜索Program 的 ItemViewId
         */
        @JvmStatic
        fun getSearchProgramItemLayoutId(style: String?): Int {
            return when (style) {
                LAYOUT_STYLE.SMALL.styleName -> R.layout.item_program_small
                // Same choice as getProgramItemLayoutId, except that LARGE uses the search variant
                // of the live-event layout.
                LAYOUT_STYLE.LARGE.styleName -> R.layout.item_program_live_event_large_style1_search
                else -> R.layout.item_program_small
            }
        }


    @JvmStatic
    fun getSearchRowHolder(context: Context, itemView: View, viewType: Int): SectionListAdapter.RowHolder<SectionData> {
        // View types here are numbered differently from getNavigationRowHolder: 2 is a program
        // here but a game there, so a type number must come from the matching factory. Unknown
        // types fall back to the game holder.
        return when (viewType) {
            1 -> {
                SolrGameRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            }
            2 -> {
                SolrProgramRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            }
            3 -> {
                SolrCategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            }
            4 -> {

                SolrEpgRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            }
            else -> {
                SolrGameRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            }
        }

    }

    /**
     * 获取Game 的 ItemViewId
     */
        @JvmStatic
    fun getGameItemLayoutId(style: String?): Int {
        return when (style) {
            // SMALL and the fallback give the same layout, so every style, null included, resolves
            // to item_game_style1.
            LAYOUT_STYLE.SMALL.styleName -> R.layout.item_game_style1

            else -> R.layout.item_game_style1
        }
    }


    /**
     * 获取epg 的 ItemViewId
     */
        @JvmStatic
    fun getEpgItemLayoutId(style: String?): Int {
        // As with games, every style resolves to item_epg_style1.
        return when (style) {
            LAYOUT_STYLE.SMALL.styleName -> R.layout.item_epg_style1

            else -> R.layout.item_epg_style1
        }
    }

    /**
     * 获取Category 的 ItemViewId
     */
        @JvmStatic
    fun getCategoryItemLayoutId(style: String?): Int {
        // COMPACT is the only style that changes the result; null and unknown styles share the
        // medium layout.
        return when (style) {
            LAYOUT_STYLE.COMPACT.styleName -> R.layout.item_category_compact
            LAYOUT_STYLE.MEDIUM.styleName -> R.layout.item_category_medium
            else -> R.layout.item_category_medium
        }
    }


        @JvmStatic
    fun getDLItemLayoutId(style: String?): Int {
        // The when has only an else branch, so style is ignored and the default dynamic-lead
        // layout is always returned.
        return when (style) {


            else -> R.layout.item_dynamic_lead_style_default
        }
    }


        @JvmStatic
    fun getNavigationRowHolder(
        context: Context,
        fragment: Fragment,
        itemView: View,
        viewType: Int,
        dynamicLeadList: List<NLCDynamicLead>
    ): SectionListAdapter.RowHolder<SectionData> {
        // fragment is passed on only to ChannelRowHolder, and dynamicLeadList only to
        // DynamicLeadRowHolder; view types outside 1 to 7 get a CategoryRowHolder, the same as
        // type 6.
        return when (viewType) {
            1 -> DynamicLeadRowHolder(context, itemView, dynamicLeadList) as SectionListAdapter.RowHolder<SectionData>
            2 -> SolrGameRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            3 -> SolrProgramRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            4 -> SolrCategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            5 -> ChannelRowHolder(context, fragment, itemView) as SectionListAdapter.RowHolder<SectionData>
            6 -> CategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            7 -> ScheduleRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
            else -> CategoryRowHolder(context, itemView) as SectionListAdapter.RowHolder<SectionData>
        }
    }


    @JvmStatic
    fun getChannelItemLayoutId(style: String?): Int {
        return when (style) {
            // Every style, null included, gets the grid channel layout.
            LAYOUT_STYLE.SMALL.styleName -> R.layout.item_channel_style_grid
            else -> R.layout.item_channel_style_grid
        }
    }
    /**
     * Response type codes accepted by getCategoryProgramItemLayoutId.
     */
    const val RESPONSE_TYPE_PROGRAM = 1
    const val RESPONSE_TYPE_SUBCATEGORY = 2
    @JvmStatic
    fun getCategoryProgramItemLayoutId(style: String?, responseType: Int): Int {
        // For example, responseType 2 with style "compact" gives item_category_compact; any type
        // other than 1 or 2 returns 0 rather than a layout id.
        return when (responseType) {
            RESPONSE_TYPE_PROGRAM -> getProgramItemLayoutId(style)
            RESPONSE_TYPE_SUBCATEGORY -> getCategoryItemLayoutId(style)
            else -> 0
        }
    }

        @JvmStatic
    fun checkHomeDynamicLeadStyleIsBanner(style: String?): Boolean {
        // A null style never equals BANNER's non-null styleName, so null yields false.
        return style== LAYOUT_STYLE.BANNER.styleName
    }

    @JvmStatic
    fun isLiveEventStyle(style: String?): Boolean {
        // True exactly when getProgramItemLayoutId would pick the live-event large layout.
        return style== LAYOUT_STYLE.LARGE.styleName
    }
}}
