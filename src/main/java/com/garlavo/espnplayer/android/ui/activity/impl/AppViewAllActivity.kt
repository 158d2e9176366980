/*
 * Overrides the fragment factory methods of ViewAllActivity so that every view-all list uses this
 * app's fragment classes. Games and programs can be built from either a search or a navigation
 * object, and both paths end in the same fragment class. Channels come only from a navigation
 * object, and the dynamic lead list comes from a DynamicMenu. Each override forwards its argument
 * unchanged to the matching newInstance.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import androidx.fragment.app.Fragment
import com.garlavo.app.component.home.viewall.ViewAllActivity
import com.garlavo.app.core.bean.NLCNavigation
import com.garlavo.app.core.bean.NLCSearch
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.espnplayer.android.ui.fragment.viewall.AppChannelViewAllFragment
import com.garlavo.espnplayer.android.ui.fragment.viewall.AppDynamicLeadViewAllFragment
import com.garlavo.espnplayer.android.ui.fragment.viewall.AppSolrGameViewAllFragment
import com.garlavo.espnplayer.android.ui.fragment.viewall.AppSolrProgramViewAllFragment

class AppViewAllActivity : ViewAllActivity(){
    override fun getSolrGameViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return AppSolrGameViewAllFragment.newInstance(nlcSearch)
    }

    override fun getSolrProgramViewAllFragmentBySearch(nlcSearch: NLCSearch): Fragment {
        return AppSolrProgramViewAllFragment.newInstance(nlcSearch)
    }

    override fun getChannelViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return AppChannelViewAllFragment.newInstance(nlcNavigation)
    }

    override fun getSolrGameViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return AppSolrGameViewAllFragment.newInstance(nlcNavigation)
    }

    override fun getSolrProgramViewAllFragmentByNavigation(nlcNavigation: NLCNavigation): Fragment {
        return AppSolrProgramViewAllFragment.newInstance(nlcNavigation)
    }

    override fun getDynamicLeadViewAllFragment(dynamicMenu: DynamicMenu): Fragment {
        return AppDynamicLeadViewAllFragment.newInstance(dynamicMenu)
    }

    /**
     * Unlike the purchase screen, this screen shows the cast menu icon.
     */
    override fun supportChromeCastMenuIcon(): Boolean {
        return true
    }
}
