/*
 * Settings menu click callback whose hooks do nothing and whose menu selection returns false
 * unless overridden.
 */
package com.garlavo.app.component.settings.menu

import com.garlavo.engine.application.data.DynamicMenu

interface MoreMenuCallback : OnMenuClickListener {
    fun login() {

    }

    fun logout() {

    }

    override fun onMenuSelected(menu: DynamicMenu) = false

    fun subscribe() {

    }
}
