/*
 * Personalization screen that switches the action bar's navigation icon to the back icon after the
 * base activity has set up.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.os.Bundle
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.personal.PersonalizationActivity

class AppPersonalizationActivity : PersonalizationActivity(){
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
    }
}
