/*
 * Solr-backed category row whose only change is its content layout, which the style manager picks
 * from the section's item layout style.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.sectionlist.rowholder.SolrCategoryRowHolder
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class EspnSolrCategoryRowHolder(context: Context, itemView: View) : SolrCategoryRowHolder(context, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getCategoryItemLayoutId(mSectionData.itemLayoutStyle)
    }
}
