/*
 * Dynamic lead row whose only change is its content layout, which comes from the section's item
 * layout style. The lead list passed in goes straight to the base holder.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.sectionlist.rowholder.DynamicLeadRowHolder
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class EspnDynamicLeadRowHolder(
    context: Context,
    itemView: View,
    dynamicLeadList: List<NLCDynamicLead>
) : DynamicLeadRowHolder(context, itemView, dynamicLeadList) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getDLItemLayout(mSectionData.itemLayoutStyle)
    }
}
