/*
 * Sets a back navigation icon and shows the fragment that FragmentNavigationManager builds for
 * MORE_MASTER_FRAGMENT from the launch extras.
 */
package com.garlavo.app.component.settings

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager

/**
 * The settings screen (route "settings"): shows the More page fragment with the title passed in
 * the launch extras.
 */
open class SettingsActivity : BaseComponentActivity() {

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)

        // intent.extras is null when the activity was started without extras, and it is passed on
        // as is.
        val fragment = FragmentNavigationManager.instantiateFragment(
            this, FragmentNavigationManager.MORE_MASTER_FRAGMENT, intent.extras
        )
        if (fragment != null) {
            // A missing title extra becomes an empty title rather than null.
            showPrimaryFragment(fragment, intent.getStringExtra("com.garlavo.android.intent.title") ?: "")
        } else {
            // Without a fragment the screen closes instead of showing an empty container.
            finish()
        }
    }
}
