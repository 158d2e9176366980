/*
 * Hosts the fragment registered under the name webview, passing it this activity's intent extras,
 * and titles the page from those same extras. If no fragment can be created, the activity closes
 * itself. On tablets, touching outside the window does not finish it. The same title is also sent
 * as the name tracking parameter.
 */
package com.garlavo.app.component.common.widgets.webview

import android.os.Bundle
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.FragmentNavigationManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.data.DynamicMenu

open class WebViewActivity : BaseComponentActivity() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The navigation icon is changed only on non-TV devices.
        if (!DeviceManager.getDefault().isTV) {
            appcompatActionbar.setCurrNavigationIcon(2)
        }
        val fragment = FragmentNavigationManager.instantiateFragment(
            this,
            "webview",
            intent.extras
        )
        if (fragment != null) {
            showPrimaryFragment(fragment, getPageTitle())
            if (DeviceManager.getDefault().isTablet) {
                setFinishOnTouchOutside(false)
            }
        } else {
            // With no fragment there is nothing to show, so the activity finishes.
            finish()
        }
    }

    private fun getPageTitle(): String {
        // Missing extras are treated as an empty bundle, so the lookups below fall through to an
        // empty title.
        val extras = intent.extras ?: Bundle()
        // A serialized menu takes precedence over a plain title string when both extras are
        // present.
        if (extras.containsKey("com.garlavo.android.intent.Menu")) {
            val menu = extras.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            return menu.title
        }
        if (extras.containsKey("com.garlavo.android.intent.Title")) {
            return extras.getString("com.garlavo.android.intent.Title", "")
        }
        return ""
    }

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun composeCustomTrackingParams(): NLTrackingBasicParams {
        val params = NLTrackingBasicParams()
        params.put("name", getPageTitle())
        return params
    }
}
