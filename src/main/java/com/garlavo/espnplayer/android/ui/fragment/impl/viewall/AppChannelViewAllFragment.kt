/*
 * Lists channels for a TV "view all" screen: every row uses one channel item layout, and picking a
 * channel starts VideoPlayerActivity with a ChannelVideoItem built from its seoName and NLS
 * channel.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.viewall

import android.os.Bundle
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataChannel
import com.garlavo.app.component.home.viewall.ChannelViewAllFragment
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import com.garlavo.espnplayer.android.ui.player.ChannelVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity
import kotlin.jvm.JvmStatic

class AppChannelViewAllFragment : ChannelViewAllFragment() {
    override val layoutId: Int get() = R.layout.fragment_view_all_default_tv

    override fun setAdapterData(newDataList: List<RowDataChannel>?, isAppendData: Boolean) {
        super.setAdapterData(newDataList, isAppendData)

        // Only a fresh load moves focus into the list, and appended pages leave focus where it is.
        // post runs the request later on the UI thread, after this call has returned.
        if (!isAppendData) {
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        // viewType is ignored, so all rows share one layout.
        return EspnItemStyleManager.getChannelItemLayout("")
    }

    override fun openChannelDetailPage(channel: NLCChannel) {
        // With no context attached, the selection is dropped silently.
        context?.let { VideoPlayerActivity.startActivity(it, ChannelVideoItem(channel.seoName, channel.getNLSChannel())) }
    }


    companion object {
        @JvmStatic
        fun newInstance(nlcNavigation: NLCNavigation?): AppChannelViewAllFragment {
            return AppChannelViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.navigation", nlcNavigation)
                }
            }
        }
    }
}
