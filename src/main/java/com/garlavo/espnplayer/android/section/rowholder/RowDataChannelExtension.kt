/*
 * Derives a channel's description text from row data and exposes it to Java callers through a
 * static method.
 */
package com.garlavo.espnplayer.android.section.rowholder

import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp

class RowDataChannelExtension {
    companion object {
        @JvmStatic
        fun getChannelDescription(rowDateChannel: RowDataChannel): String? {
            // A row without a channel yields an empty string instead of null.
            val nlsChannel = rowDateChannel.source.getNLSChannel() ?: return ""

            return UIChannelScheduleImp(nlsChannel).getDescription()
        }
    }
}
