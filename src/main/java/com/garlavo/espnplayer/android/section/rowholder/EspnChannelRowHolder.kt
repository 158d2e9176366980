/*
 * Adapts the shared channel row for this app. It takes the channel item layout from the section's
 * style, keeps the base section styling only for grid layouts, and always asks for current live
 * EPG channel data.
 */
package com.garlavo.espnplayer.android.section.rowholder

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.garlavo.app.component.channel.viewmodel.ChannelsListViewModel
import com.garlavo.app.component.common.sectionlist.rowholder.ChannelRowHolder
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class EspnChannelRowHolder(context: Context, fragment: Fragment, itemView: View) :
    ChannelRowHolder(context, fragment, itemView) {
    override fun getContentLayoutId(): Int {
        return EspnItemStyleManager.getChannelItemLayout(mSectionData.itemLayoutStyle)
    }

    /**
     * Non-grid sections skip the base styling call entirely.
     */
    override fun setSectionStyle() {
        if (mSectionData.isGridLayoutStyle) {
            super.setSectionStyle()
        }
    }

    /**
     * The source is fixed, so every channel row loads the current live EPG listing whatever the
     * section's settings.
     */
    override fun getChannelDateSource(): Int {
        return ChannelsListViewModel.ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG
    }
}
