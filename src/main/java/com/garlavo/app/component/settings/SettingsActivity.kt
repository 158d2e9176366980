package com.garlavo.app.component.settings

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.settings.menu.DynamicMenuManager
import com.garlavo.app.component.settings.menu.MoreMasterFragment
import com.garlavo.app.core.application.manager.MenuManager

/**
 * The settings screen (route "settings"): the rows of the settings menu (kMore) in the More list.
 * The title comes from the launch extras, else from the menu.
 */
open class SettingsActivity : BaseComponentActivity() {

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val menu = MenuManager.getDefault().find(DynamicMenuManager.NL_MENU_ID_SETTING)
        if (menu == null) {
            finish()
            return
        }
        val bundle = Bundle(intent.extras ?: Bundle())
        bundle.putSerializable("com.garlavo.android.intent.Menu", menu)
        val title = intent.getStringExtra("com.garlavo.android.intent.title")
        showPrimaryFragment(MoreMasterFragment.newInstance(bundle), if (title.isNullOrEmpty()) menu.title else title)
    }
}
