/*
 * Shows a dynamic-lead view-all list whose item layout comes from EspnItemStyleManager. Its
 * factory builds instances whose arguments Bundle carries the menu object.
 */
package com.garlavo.espnplayer.android.ui.fragment.viewall

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.garlavo.app.component.home.viewall.DynamicLeadViewAllFragment
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager

class AppDynamicLeadViewAllFragment : DynamicLeadViewAllFragment() {
    @LayoutRes
    override fun getAdapterLayoutId(viewType: Int): Int {
        // Returns the same layout for every viewType, so all rows share one dynamic-lead style.
        return EspnItemStyleManager.getDLItemLayout("")
    }

    companion object {
        @JvmStatic
        fun newInstance(dynamicMenu: DynamicMenu?): AppDynamicLeadViewAllFragment {
            return AppDynamicLeadViewAllFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                }
            }
        }
    }
}
