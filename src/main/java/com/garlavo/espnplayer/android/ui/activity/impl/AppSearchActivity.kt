/*
 * Search screen whose only change to the shared search activity is the master fragment it creates,
 * AppSearchMasterFragment.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import com.garlavo.app.component.search.SearchActivity
import com.garlavo.app.component.search.SearchMasterFragment
import com.garlavo.espnplayer.android.ui.fragment.impl.AppSearchMasterFragment

class AppSearchActivity : SearchActivity(){
    override fun createSearchFragment(): SearchMasterFragment {
        return AppSearchMasterFragment.newInstance()
    }
}
