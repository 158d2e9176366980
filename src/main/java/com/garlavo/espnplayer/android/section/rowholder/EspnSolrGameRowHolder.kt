/*
 * Solr game row that takes its layout from the section style and widens the base query with
 * date-range and region parameters. On search sections it uses a column count that depends on the
 * device.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.sectionlist.rowholder.SolrGameRowHolder
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionDataSearch
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class EspnSolrGameRowHolder(context: Context, itemView: View) : SolrGameRowHolder(context, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getGameItemLayout(mSectionData.itemLayoutStyle)
    }

    override fun getSolrCriteria(query: String?): SolrCriteria {
        // Date-range parameters are added to the base criteria first, and region parameters are
        // then added to that result.
        return AppSolrUtils.appendSolrGameRegionParams(AppSolrUtils.appendSolrGameDateRangeParams(super.getSolrCriteria(query)))
    }

    override fun getVerticalGridSpanCount(): Int {
        // On a search section a phone gets 1 column and any other device gets 3. Every other
        // section keeps the base count.
        if (mSectionData is SectionDataSearch) {
            return if (DeviceManager.getDefault().isPhone) 1 else 3
        }

        return super.getVerticalGridSpanCount()
    }
}
