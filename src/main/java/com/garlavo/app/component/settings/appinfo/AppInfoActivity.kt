/*
 * Hosts the app-info screen. On creation it builds an arguments bundle from the launch extras plus
 * the push channel id, asks the overridable getAppInfoFragment for the page, and then either shows
 * it under a title or closes the activity. The title comes from a DynamicMenu passed in the
 * extras, falling back to a localized string.
 */
package com.garlavo.app.component.settings.appinfo

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

open class AppInfoActivity : BaseComponentActivity() {

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_appinfo
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The navigation icon is changed only when the device is not a TV.
        if (DeviceManager.getDefault().isTV().not())
            appcompatActionbar.setCurrNavigationIcon(2)

        // Copying the extras, or starting empty when there are none, lets the channel id be added
        // without altering the intent's own extras.
        val settingsBundle = Bundle(intent.extras ?: Bundle())
        settingsBundle.putString("appinfo_channel_id", PushNotificationManager.getAirshipChannelId())

        val settingsFragment = getAppInfoFragment(settingsBundle)
        if (settingsFragment != null) {
            showPrimaryFragment(settingsFragment, getPageTitle())

            // On tablets the activity stays open when the user touches outside its window.
            if (DeviceManager.getDefault().isTablet()) {
                setFinishOnTouchOutside(false)
            }
        } else {
            // Without a fragment there is nothing to show, so the activity closes at once.
            finish()
        }
    }

    protected open fun getAppInfoFragment(bundle: Bundle): Fragment? {
        return FragmentNavigationManager.instantiateFragment(this, "appinfo", bundle)
    }

    private fun getPageTitle(): String {
        val extras = intent.extras ?: Bundle()
        // This is the same menu extra key that DynamicMenuManager sets when it navigates by
        // router.
        if (extras.containsKey("com.garlavo.android.intent.Menu")) {
            val menu = extras.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            return menu.title
        }
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.settings.appinfo")
    }
}
