/*
 * Gives category program rows their content layout, which the style manager picks from the
 * section's item layout style together with the row's response type.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import com.garlavo.app.component.common.sectionlist.rowholder.CategoryRowHolder
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class EspnCategoryRowHolder(context: Context, itemView: View) : CategoryRowHolder(context, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getCategoryProgramItemLayoutId(
            mSectionData.itemLayoutStyle,
            mResponseType
        )
    }
}
