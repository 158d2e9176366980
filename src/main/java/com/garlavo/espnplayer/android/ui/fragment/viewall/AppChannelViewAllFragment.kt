/*
 * Shows a channel view-all list whose item layout comes from EspnItemStyleManager instead of the
 * inherited default. Its factory builds instances whose arguments Bundle carries the navigation
 * object.
 */
package com.garlavo.espnplayer.android.ui.fragment.viewall

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.garlavo.app.component.home.viewall.ChannelViewAllFragment
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class AppChannelViewAllFragment : ChannelViewAllFragment() {
    @LayoutRes
    override fun getAdapterLayoutId(viewType: Int): Int {
        // The viewType argument is ignored, so every item in the adapter uses this one channel
        // layout.
        return EspnItemStyleManager.getChannelItemLayout("")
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
