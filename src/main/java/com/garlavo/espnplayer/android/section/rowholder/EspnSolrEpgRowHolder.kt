/*
 * EPG row holder that differs from SolrEpgRowHolder only in its content layout, which
 * EspnItemStyleManager picks from the section data's itemLayoutStyle.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View

import com.garlavo.app.component.common.sectionlist.rowholder.SolrEpgRowHolder
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class EspnSolrEpgRowHolder(context: Context, itemView: View) :
    SolrEpgRowHolder(context, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getEpgItemLayoutId(mSectionData.itemLayoutStyle)
    }
}
