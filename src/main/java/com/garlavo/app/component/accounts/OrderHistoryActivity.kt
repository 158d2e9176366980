/*
 * Shows the order history page as the single primary fragment, supplied by
 * FragmentNavigationManager under the "orderhistory" key. If no fragment is supplied, the activity
 * closes at once. The title comes from a DynamicMenu passed in the extras, or else from a
 * localized string.
 */
package com.garlavo.app.component.accounts

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager

open class OrderHistoryActivity : BaseComponentActivity() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The icon type is fixed at 2 here, before any fragment is shown.
        appcompatActionbar.setCurrNavigationIcon(2)
        val fragment = FragmentNavigationManager.instantiateFragment(this, "orderhistory", intent.extras)
        if (fragment != null) {
            showPrimaryFragment(fragment, pageTitle)
        } else {
            finish()
        }
    }

    private val pageTitle: String
        get() {
            // With no extras, an empty Bundle makes the lookup below fall through to the localized
            // title.
            val extras = intent.extras ?: Bundle()
            if (extras.containsKey("com.garlavo.android.intent.Menu")) {
                val dynamicMenu = extras.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
                return dynamicMenu.title
            }
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.orderhistory.title")
        }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_orderhistory
    }
}
