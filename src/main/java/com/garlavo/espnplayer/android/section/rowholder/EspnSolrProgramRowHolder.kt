/*
 * Solr program row that takes its layout from the section style and adds region parameters to the
 * base query. On search sections it uses a column count that depends on the device.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.sectionlist.rowholder.SolrProgramRowHolder
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class EspnSolrProgramRowHolder(context: Context, itemView: View) : SolrProgramRowHolder(context, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getProgramItemLayoutId(mSectionData.itemLayoutStyle)
    }

    override fun getSolrCriteria(query: String?): SolrCriteria {
        // Unlike the game row, no date-range parameters are added here; only region parameters
        // extend the base criteria.
        return AppSolrUtils.appendSolrProgramRegionParams(super.getSolrCriteria(query))
    }

    override fun getVerticalGridSpanCount(): Int {
        // Search sections get 1 column on a phone and 3 elsewhere, so a tablet shows three
        // programs per row. Other sections use the base count.
        if (mSectionData is SectionDataSearch) {
            return if (DeviceManager.getDefault().isPhone) 1 else 3
        } else {
            return super.getVerticalGridSpanCount()
        }
    }
}
