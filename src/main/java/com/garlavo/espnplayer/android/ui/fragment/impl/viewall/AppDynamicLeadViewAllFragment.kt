/*
 * Lists dynamic leads for a TV "view all" screen. All rows use one item layout from
 * EspnItemStyleManager, and focus moves into the list after each non-append load.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.viewall

import android.os.Bundle
import com.garlavo.app.component.home.viewall.DynamicLeadViewAllFragment
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.itemstyle.EspnItemStyleManager
import kotlin.jvm.JvmStatic

class AppDynamicLeadViewAllFragment : DynamicLeadViewAllFragment() {
    public override fun getLayoutId(): Int = R.layout.fragment_view_all_default_tv

    override fun setAdapterData(newDataList: List<NLCDynamicLead>?, isAppendData: Boolean) {
        super.setAdapterData(newDataList, isAppendData)

        // Focus is skipped for appended pages, and the request is deferred with post so it runs
        // after this call returns.
        if (!isAppendData) {
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return EspnItemStyleManager.getDLItemLayout("")
    }


    companion object {
        @JvmStatic
        fun newInstance(dynamicMenu: DynamicMenu?): AppDynamicLeadViewAllFragment {
            return AppDynamicLeadViewAllFragment().apply {
                arguments = Bundle().apply {
                    // The DynamicMenu is stored under this key even when it is null, and the key
                    // must match whatever reads the arguments back.
                    putSerializable("com.garlavo.android.intent.Menu", dynamicMenu)
                }
            }
        }
    }
}
