/*
 * Puts the app's own site-search list fragment into the shared search master screen.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import com.garlavo.app.component.search.SearchMasterFragment
import com.garlavo.espnplayer.android.R

class AppSearchMasterFragment :SearchMasterFragment(){

    /**
     * The null check means the list fragment is created and committed once per instance. Later
     * bundles passed here are ignored and do not replace it.
     */
    override fun setSearchListFragment(bundle: Bundle) {
        if (mSiteSearchFragment == null) {
            mSiteSearchFragment = AppSiteSearchFragment.newInstance(bundle)
            childFragmentManager
                .beginTransaction().replace(
                    R.id.fragment_search_list,
                    mSiteSearchFragment as AppSiteSearchFragment
                ).commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppSearchMasterFragment {
            return AppSearchMasterFragment()
        }
    }
}
